/*
 * Shows the Wi-Fi network the phone is connected to and, when a router address is found, has the
 * presenter open a TCP link to bind a gateway. Each onStart replaces the presenter, requests the
 * phone-state permission, registers the presenter on the event bus and sets the bind-result
 * listener. onResume then stores the router IP in the shared TcpIpInformation singleton before
 * calling initTcp, so it relies on onStart having run first. onStop unregisters the bus, and
 * onDestroy releases the presenter and clears the handler. A bind result of 1 closes the screen;
 * any other result only shows a toast.
 */
package com.orange.lock.mygateway.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selnelor.hisilink.WiFiAdmin;
import com.orange.lock.R;
import com.orange.lock.base.BaseActivity;
import com.orange.lock.mygateway.presenter.AddGatewayPresenter;
import com.orange.lock.mygateway.view.viewinterface.AddGatewayViewImp;
import com.orange.lock.tcp.model.TcpIpInformation;
import com.orange.lock.util.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * <p>功能描述:添加网关－绑定网关界面</p>
 */

public class AddGatewayActivity extends BaseActivity implements View.OnClickListener,AddGatewayViewImp {

    /**
     * Presenter is rebuilt in every onStart, so it exists before onResume and onClick use it;
     * onStart releases the previous one, and onDestroy and the Wi-Fi settings button release it.
     */
    private AddGatewayPresenter addGatewayPresenter;
    @BindView(R.id.et_wifi_name)
    EditText etWifiName;
    private TextView tv_head;
    private Unbinder unbinder;
    Handler handler=new Handler();
    @BindView(R.id.btn_bindgetaway)
    Button mBtReStartConnect;
    private RelativeLayout rlSearch;
    /**
     * 动态获取权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    @SuppressLint("CheckResult")
    private void checkPermissions() {
        // requestEach emits one Permission per requested name, so the consumer runs once here
        // because only READ_PHONE_STATE is asked for. The outcome is only logged, and nothing on
        // this screen waits for it.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(@NonNull Permission permission) {
                if (permission.granted) {
                    // 用户已经同意该权限
                    Log.d("MainActivity", permission.name + " is granted.");
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    Log.d("MainActivity", permission.name + " is denied. More info should be provided.");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    Log.d("MainActivity", permission.name + " is denied.");
                }
            }
        });
    }

    private void initData() {
        // Must run after onStart has built the presenter. Because onStart builds a new presenter
        // each time, the listener is set again on every start.
        addGatewayPresenter.SetOnbindResultListener(new AddGatewayPresenter.OnbindResultListener() {
            @Override
            public void OnBindResult(int result) {
                // 1 means the gateway was bound, so the screen closes after the toast. 2 means the
                // gateway is already bound. Every other value, including 0 or a negative number,
                // is shown as a failure and the screen stays open.
                if (result==1){
                    ToastUtil.showShort(AddGatewayActivity.this, R.string.bind_device_success);
                        finish();
                }else if (result==2){
                    ToastUtil.showShort(AddGatewayActivity.this, R.string.bind_gateway_already);
                }else {
                    ToastUtil.showShort(AddGatewayActivity.this, R.string.bind_gateway_failure);
                }
            }
        });
    }
    /*获取wifi名称*/
    private String wifiNickName() {
        // The WifiManager is taken from the application context, so the system service does not
        // keep a reference to this activity.
        WifiManager wifi_serivce = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi_serivce.getWifiState();
        WifiInfo wifiinfo = wifi_serivce.getConnectionInfo();
        if (wifiinfo!=null){
            // getSSID wraps a valid UTF-8 network name in double quotes, which is why onResume
            // strips quote characters before showing it.
            return  wifiinfo.getSSID();

        }else {
            return  null;
        }
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgateway_new);
        // Binding here fills etWifiName and mBtReStartConnect, which the click setup below and
        // onResume rely on.
        unbinder = ButterKnife.bind(this);
        ImageView iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
        tv_head=(TextView)findViewById(R.id.tv_head_txt);
        tv_head.setText(R.string.add_gatewaytitle);
        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AddGatewayActivity.this.finish();
            }
        });
        // Clicks on the header's right area go to onClick, which opens the system Wi-Fi settings.
        rlSearch=(RelativeLayout)findViewById(R.id.rl_iv_head_right);
        rlSearch.setOnClickListener(this);
        mBtReStartConnect.setOnClickListener(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        addGatewayPresenter.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override protected void onStop() {
        super.onStop();
        addGatewayPresenter.unRegisterEventBus();
    }

    @Override protected void onResume() {
        super.onResume();
        // This is read again on every resume, so returning from the Wi-Fi settings screen picks up
        // the new network's router address. An empty result skips the TCP setup below.
        String serverTcp_ip = WiFiAdmin.getWifiRouteIPAddress(this);
        TcpIpInformation.getInstance().setServerTcp_IP(serverTcp_ip);
        // Quote characters are removed, so a name shown by the system as "Home" appears here as
        // Home.
        etWifiName.setText(wifiNickName().replace("\"", ""));
        etWifiName.setCursorVisible(false);
        Log.e("milo","serverTcp_ip "+serverTcp_ip);
        if (!TextUtils.isEmpty(serverTcp_ip)) {
            addGatewayPresenter.initTcp();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // A presenter left over from an earlier start is released before it is replaced, so coming
        // back from the background does not keep two presenters alive.
        if (addGatewayPresenter != null) {
            addGatewayPresenter.release();
        }
        addGatewayPresenter = new AddGatewayPresenter(this, this);
        checkPermissions();
        // This registration is undone in onStop, and the pair runs again on every start/stop
        // cycle.
        addGatewayPresenter.registerEventBus();
        initData();
    }

    /**
     * 显示加载，暂无
     */
    @Override public void showLoading() {

    }

    /**
     * 隐藏加载，暂无
     */
    @Override public void hideLoading() {

    }

    /**
     * 显示网关返回的数据，网关的UUID
     *
     * @param mesage 网关的UUID
     */
    @Override public void showData(final String mesage) {
        // The toast is posted with runOnUiThread, so showData can be called from any thread. The
        // log below runs directly on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                ToastUtil.showLong(AddGatewayActivity.this, mesage);
            }
        });
        if (!TextUtils.isEmpty(mesage)){
            Log.e("remy", "网关的UUID：" + mesage);
        }

    }

    /**
     * 请求失败，暂无
     *
     * @param failureMassage 请求失败原因
     */
    @Override public void showFailureMessage(String failureMassage) {

    }

    /**
     * 请求错误，暂无
     */
    @Override public void showErrorMessage() {

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Starts a fresh instance of this same screen and finishes the current one, so
            // onCreate, onStart and onResume run again with a new presenter and a new TCP attempt.
            case R.id.btn_bindgetaway:
                Intent infi1=new Intent(AddGatewayActivity.this,AddGatewayActivity.class);
                startActivity(infi1);
                finish();
                break;
            case R.id.rl_iv_head_right:
                // The presenter is released before the user leaves for the system Wi-Fi settings.
                // On return, onStart builds a new presenter and onResume reads the new network.
                addGatewayPresenter.release();
                Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
        }
    }
}
