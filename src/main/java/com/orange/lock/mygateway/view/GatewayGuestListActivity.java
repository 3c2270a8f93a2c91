/*
 * Lists the guests of a gateway and lets the user approve or refuse each one. The presenter sends
 * requests and returns replies as JSON through showData. A guest-list reply rebuilds the list, an
 * approval reply reports its outcome and reloads the list on success, and an admin notice also
 * reloads it. Pull-to-refresh requests the list again and stops the spinner when the list arrives
 * or after two seconds. onCreate runs views, data and click handling in that order, and onDestroy
 * releases the event-bus registration and the view bindings.
 */
package com.orange.lock.mygateway.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.orange.lock.R;
import com.orange.lock.base.BaseActivity;
import com.orange.lock.mygateway.modle.bean.GatewayGuestBean;
import com.orange.lock.mygateway.modle.bean.GatewayGuestListBean;
import com.orange.lock.mygateway.presenter.GatewayGuestListPresenter;
import com.orange.lock.mygateway.view.viewinterface.AddGatewayViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.XListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

public class GatewayGuestListActivity extends BaseActivity implements AddGatewayViewImp, XListView.IXListViewListener {

    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTxt;
    @BindView(R.id.lv_gateway_guset_list)
    XListView lvGatewayGusetList;
    private Unbinder mButterKnife;
    private GatewayGuestListPresenter gatewayGuestListPresenter;
    private List<GatewayGuestBean> mGatewayGuestDatas;
    private GatewayGuestListAdapter adapter;
    private static String TAG = "GatewayGuestListActivity";
    private boolean IsAddGateway;
    /**
     * Timer started by onRefresh to end the refresh spinner.
     */
    private Disposable mObservable;
    /**
     * Gateway serial number from the "sn" intent extra. It is handed to the adapter when the
     * adapter is first built. A null or empty value is only logged.
     */
    String gatsn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatewayguset);
        mButterKnife = ButterKnife.bind(this);
        gatsn = getIntent().getStringExtra("sn");
        if (TextUtils.isEmpty(gatsn)) {
            Log.e("logtag1", "gatsn:" + gatsn);

        }
        initView();
        initData();
        onEvent();
    }

    /**
     * 点击事件
     */
    private void onEvent() {
        lvGatewayGusetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one against mGatewayGuestDatas: tapping position 1
                // reads index 0.
                GatewayGuestBean wifiGatewayDBBean = mGatewayGuestDatas.get(position - 1);
                showResetDialog(wifiGatewayDBBean);
            }
        });
    }

    /**
     * 审批对话框
     */
    private void showResetDialog(final GatewayGuestBean gatewayGuestBean) {
        // Both buttons send a decision to the presenter: approve passes 2 and cancel passes 3.
        // Closing the dialog any other way sends nothing.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.gateway_guset_allow_title))
                .setPositiveButton(getString(R.string.gateway_guset_allow),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                allowGatewayGuest(gatewayGuestBean, 2);
                            }
                        })
                .setNegativeButton(getString(R.string.cancelBtn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        allowGatewayGuest(gatewayGuestBean, 3);
                    }
                }).show();
    }

    /**
     * 审批客人申请
     */
    private void allowGatewayGuest(GatewayGuestBean gatewayGuestBean, int isAdd) {
        gatewayGuestListPresenter.allowGuest(gatewayGuestBean, isAdd);
    }

    private void initData() {
        gatewayGuestListPresenter = new GatewayGuestListPresenter(this, this);
        // The list must exist before registerEventBus, because a guest-list reply clears it in
        // showData.
        mGatewayGuestDatas = new ArrayList<>();
        gatewayGuestListPresenter.registerEventBus();
        gatewayGuestList();
    }

    /**
     * 初始化View
     */
    private void initView() {
        lvGatewayGusetList.setPullLoadEnable(false);            //上拉加载更多
        lvGatewayGusetList.setPullRefreshEnable(true);          //下拉刷新
        // Only onRefresh does anything, since loading more is disabled above.
        lvGatewayGusetList.setXListViewListener(this);
    }

    /**
     * 请求客人列表
     */
    private void gatewayGuestList() {
        gatewayGuestListPresenter.getGusetList();
    }

    @Override
    public void showData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "func" throws JSONException, which is only printed; nothing on screen
            // changes.
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GATEWAY_GUEST_LIST)) {
                // Cleared first so each reply replaces the list instead of appending to it.
                mGatewayGuestDatas.clear();
                receivedGatewayGuestList(data);
            } else if (func.equals(MqttURL.GATEWAY_GUEST_APPROVAL)) {
                String code = jsonObject.getString("code");
                if ("200".equals(code)) {
                    ToastUtil.showShort(this, getString(R.string.approval_success));
                    // Reloads the list 100 ms later, posted through the title view so it runs on
                    // the main thread.
                    tvHeadTxt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gatewayGuestList();
                        }
                    }, 100);
                    return;
                }
                // Each known failure code shows its own toast and returns. A code not listed here
                // shows nothing.
                if ("401".equals(code)) {
                    ToastUtil.showShort(this, R.string.wrong_data);
                    return;
                }
                if ("947".equals(code)) {
                    ToastUtil.showShort(this, R.string.mimi_bind_gateway_failure);
                    return;
                }
                if ("414".equals(code)) {

                    ToastUtil.showShort(this, "don't register user ,memenet");
                    return;
                }
                if ("816".equals(code)) {
                    ToastUtil.showShort(this, getString(R.string.wrong_failure));
                    return;
                }

            } else if (func.equals(MqttURL.ADMIN_GATEWAY_NOTFIY_GUEST)) {
                // This notice only triggers a fresh list request; its other contents are not read.
                gatewayGuestList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void receivedGatewayGuestList(String data) {
        // Ends the spinner as soon as a list reply arrives, ahead of the 2 s timer.
        onStopRefresh();
        GatewayGuestListBean gatewayGuestListBean = new Gson().fromJson(data, GatewayGuestListBean.class);
        List<GatewayGuestListBean.DataBean> gatewayGuestListBeans = gatewayGuestListBean.getData();

        // A null or empty data array leaves the list empty but still updates the adapter below.
        if (gatewayGuestListBeans != null && gatewayGuestListBeans.size() > 0) {
            for (int i = 0; i < gatewayGuestListBeans.size(); i++) {
                GatewayGuestListBean.DataBean dataBean = gatewayGuestListBeans.get(i);
                // Null entries are skipped. Each other entry becomes one GatewayGuestBean carrying
                // _id, serial, nickname, uid and username, so a data array of three entries with
                // one null yields two rows.
                if (dataBean != null) {
                    GatewayGuestBean wifiGatewayDBBean = null;
                    if (mGatewayGuestDatas.size() > 0) {
                        IsAddGateway = true;
                        for (int a = 0; a < mGatewayGuestDatas.size(); a++) {
                            if (dataBean.getDeviceSN().equals(mGatewayGuestDatas.get(a).getDeviceSN())) {
                                break;
                            }
                        }
                        if (IsAddGateway) {
                            wifiGatewayDBBean = new GatewayGuestBean();
                            wifiGatewayDBBean.set_id(dataBean.get_id());
                            wifiGatewayDBBean.setDeviceSN(dataBean.getDeviceSN());
                            wifiGatewayDBBean.setDeviceNickName(dataBean.getDeviceNickName());
                            wifiGatewayDBBean.setUid(dataBean.getUid());
                        }

                    } else if (mGatewayGuestDatas.size() == 0) {
                        wifiGatewayDBBean = new GatewayGuestBean();
                        wifiGatewayDBBean.set_id(dataBean.get_id());
                        wifiGatewayDBBean.setDeviceSN(dataBean.getDeviceSN());
                        wifiGatewayDBBean.setUid(dataBean.getUid());
                        wifiGatewayDBBean.setDeviceNickName(dataBean.getDeviceNickName());
                    }

                    wifiGatewayDBBean.setUsername(dataBean.getUsername());

                    mGatewayGuestDatas.add(wifiGatewayDBBean);
                }
            }
        }

        // The adapter is built once with the list and serial. Later calls change the same list and
        // only notify.
        if (adapter == null) {
            adapter = new GatewayGuestListAdapter(this, mGatewayGuestDatas, R.layout.item_gateway_guest2);
            adapter.setSn(gatsn);
            lvGatewayGusetList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initData and nulls the bound views; onStopRefresh
        // checks for that null list.
        gatewayGuestListPresenter.unRegisterEventBus();
        mButterKnife.unbind();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onRefresh() {
        gatewayGuestList();
        // A 2000 ms timer on the io scheduler delivers to the main thread and stops the spinner
        // even if no list reply arrives.
        mObservable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onStopRefresh();
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }

    private void onStopRefresh() {
        // The timer from onRefresh can fire after onDestroy has unbound the views, leaving this
        // field null.
        if (lvGatewayGusetList == null) {
            return;
        }
        lvGatewayGusetList.stopRefresh();
        Date date = new Date(System.currentTimeMillis());//获得系统时间.
        // The label uses the pattern yyyy/MM/dd HH:mm:ss in the default locale and time zone.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);//将时间格式化为字符串

        lvGatewayGusetList.setRefreshTime(time);
    }

    /**
     * The header back arrow only closes the screen.
     */
    @OnClick(R.id.iv_head_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
        }
    }
}
