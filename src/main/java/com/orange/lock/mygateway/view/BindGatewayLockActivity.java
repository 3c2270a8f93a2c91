/*
 * Screen for joining a lock to a gateway. It reads the current gateway id from shared preferences
 * when created, lets the user open the zigbee add-lock screen or go back to the gateway device
 * list, and reacts to JSON messages the presenter delivers through showData. A setJoinAllow reply
 * with any code other than 200 is turned into an error text by showResult. An online event from
 * the same gateway replaces the result text with a success message. The presenter's event-bus
 * registration spans onCreate to onDestroy.
 */
package com.orange.lock.mygateway.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.AddGatewayZigbeeLockResultActivity;
import com.orange.lock.R;
import com.orange.lock.base.BaseActivity;
import com.orange.lock.mygateway.presenter.BindGatewayLockPresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceOperationViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.view.LoadingDialog;

import org.json.JSONObject;

public class BindGatewayLockActivity extends BaseActivity implements DeviceOperationViewImp {

    private Unbinder unbinder;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.pb_search)
    ProgressBar pbSearch;                  //搜索栏
    @BindView(R.id.pb_search_text)
    TextView pbSearchText;                  //搜索成功文字显示
    @BindView(R.id.pb_search_layout)
    FrameLayout pbSearchLayout;
    @BindView(R.id.lock_bind_gateway)
    TextView lock_bind_gateway;
    @BindView(R.id.show_hint_ll)
    LinearLayout showHintLl;
    @BindView(R.id.lv_bind_gateway_result)
    TextView mBindResult;
    private LoadingDialog loadingDialog;
    private BindGatewayLockPresenter bindGatewayLockPresenter;
    /**
     * Gateway id read from the preferences key "gatewayId", or an empty string when nothing is
     * stored. It is passed to the add-lock screen and compared with the gwId of incoming events.
     */
    private String gwUUid;
    /**
     * Main-thread handler created in onCreate. It holds the delayed timeout task, so an online
     * event can cancel it with removeCallbacksAndMessages(null).
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_gateway_lock);
        unbinder = ButterKnife.bind(this);
        bindGatewayLockPresenter = new BindGatewayLockPresenter(this, this);
        bindGatewayLockPresenter.registerEventBus();
        gwUUid = (String) SPUtils.get(this, "gatewayId", "");
        loadingDialog = LoadingDialog.getInstance(this);
        mHandler = new Handler();
    }

    @OnClick({R.id.back_iv, R.id.lock_bind_gateway})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                Intent intent = new Intent(BindGatewayLockActivity.this, GatewayDeviceActivity.class);
                // Writes the id back under the same key before leaving, so the key still holds
                // this screen's gateway id when GatewayDeviceActivity starts.
                SPUtils.put(this, "gatewayId", gwUUid);
                startActivity(intent);
                finish();
                break;
            case R.id.lock_bind_gateway:
                Intent intentr = new Intent(BindGatewayLockActivity.this, AddGatewayZigbeeLockResultActivity.class);
                // The add-lock screen gets the gateway id as the "gateway_id" extra. finish() is
                // not called here, so this activity stays underneath it.
                intentr.putExtra("gateway_id", gwUUid);
                startActivity(intentr);
                break;
        }
    }

    /**
     * Schedules a one-shot task 60 000 ms (1000 * 60) later that dismisses the loading dialog,
     * shows the timeout text and hides the search indicator. An online event for this gateway in
     * showData removes it first.
     */
    private void timeOutReset() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                mBindResult.setText(R.string.bind_lock_timeout);
                pbSearchLayout.setVisibility(View.INVISIBLE);
            }
        }, 1000 * 60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate.
        bindGatewayLockPresenter.unRegisterEventBus();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back arrow: it saves the gateway id, opens
        // GatewayDeviceActivity and finishes. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(BindGatewayLockActivity.this, GatewayDeviceActivity.class);
            SPUtils.put(this, "gatewayId", gwUUid);
            startActivity(intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws if "func" is missing, which lands in the catch below and dismisses
            // the dialog.
            String func = jsonObject.getString("func");
            if (func.equals("setJoinAllow")) {
                String returnCode = jsonObject.getString("returnCode");
                loadingDialog.dismiss();
                // A 200 reply only closes the dialog. Other codes are shown unless the activity is
                // already finishing.
                if (!returnCode.equals("200") && !isFinishing()) {

                    showResult(returnCode);
                }

            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                JSONObject eventParams = jsonObject.getJSONObject("eventparams");
                String event_str = eventParams.getString("event_str");
                // deviceId is read before the event check, so a notify message without it fails
                // into the catch even when it is not an online event.
                String dvoiceId = jsonObject.getString("deviceId");
                // Only an "online" event from this gateway is acted on. Other events are ignored.
                if (event_str.equals("online") && gwUUid.equals(jsonObject.optString("gwId"))) {
                    mBindResult.setText(dvoiceId + " 锁加入网关成功");
                    // Passing null clears every pending callback, including the 60 s timeout, so
                    // the timeout text cannot later overwrite the success text.
                    mHandler.removeCallbacksAndMessages(null);
                    pbSearchLayout.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            // Any parse or lookup failure closes the dialog and logs. The result text is left as
            // it was.
            loadingDialog.dismiss();
            LogUtils.e("BindGatewayLockActivity" + e.toString());
        }
    }

    /**
     * Hides the search indicator for every code, then matches the code against the nine
     * RETURN_CODE_ constants. A code matching none of them leaves the result text unchanged.
     */
    private void showResult(String returnCode) {
        pbSearchLayout.setVisibility(View.INVISIBLE);
        if (returnCode.equals(MqttURL.RETURN_CODE_404)) {
            mBindResult.setText(R.string.return_code_404);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_405)) {
            mBindResult.setText(R.string.return_code_405);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_406)) {
            mBindResult.setText(R.string.return_code_406);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_407)) {
            mBindResult.setText(R.string.return_code_407);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_408)) {
            mBindResult.setText(R.string.return_code_408);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_409)) {
            mBindResult.setText(R.string.return_code_409);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_410)) {
            mBindResult.setText(R.string.return_code_410);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_411)) {
            mBindResult.setText(R.string.return_code_411);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_412)) {
            mBindResult.setText(R.string.return_code_412);
        }

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showFailureMessage(String reason) {

    }

    @Override
    public void hideLoading() {

    }
}
