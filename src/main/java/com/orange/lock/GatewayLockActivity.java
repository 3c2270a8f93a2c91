/*
 * Drives the open-lock screen for one Zigbee lock behind a gateway, taking the GatewayDeviceBean
 * from the "gatewayLock" extra. Tapping the lock sets lockOpening, starts a worker that queues 100
 * progress steps plus a stop on mHandler, arms a 60 s timeout on mHandler2, and asks
 * GatewayLockPresenter to open with a stored password. The presenter delivers JSON to showData,
 * which matches it to this lock's deviceId. The open icon stays for 5 s after a successful reply
 * or 10 s after a door-open event; otherwise the icon, ring and flag reset at once. Both handlers
 * are cleared and the presenter unregistered in onDestroy.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.mygateway.presenter.GatewayLockPresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.QMUIProgressBar;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * @desc 网关锁操作界面
 */
public class GatewayLockActivity extends Activity implements DeviceViewImp {
    private int count;
    /**
     * These are the what codes for mHandler: NEXT advances the progress ring, and STOP is queued
     * as the final step.
     */
    public static final int NEXT = 65537;
    public static final int STOP = 65536;

    /**
     * True from a tap on the lock until a reply, an event or the 60 s timeout resets it; the
     * progress worker and mHandler both read it.
     */
    private boolean lockOpening;
    private Handler mHandler;
    /**
     * Only the open timeout is posted here, so removeCallbacksAndMessages(null) on it cancels that
     * timeout without touching progress steps.
     */
    private Handler mHandler2;
    private LoadingDialog loadingDialog;
    private GatewayLockPresenter mGatewayLockPresenter;
    private GatewayDeviceBean mGatewayLock;
    private Disposable mSubscribe;
    private Unbinder mBind;

    @BindView(R.id.clock_setting)
    Button btnClockSetting;
    @BindView(R.id.gateway_lock_setting)
    ImageView mLockSetting;
    @BindView(R.id.zigbee_lock_record)
    Button mBtLockRecord;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.circleProgressBar)
    QMUIProgressBar circleProgressBar;
    @BindView(R.id.iv_gateway_lock)
    ImageView mIVOpenLock;
    @BindView(R.id.iv_head_left)
    ImageView ivBack;

    @OnClick({R.id.clock_setting, R.id.gateway_lock_setting, R.id.iv_head_left, R.id.iv_gateway_lock, R.id.zigbee_lock_record})
    void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.zigbee_lock_record:
                toLockRecord();
                break;
            case R.id.gateway_lock_setting:
                toLockSetting();
                break;
            // The header arrow finishes directly, without the gatewayId save that onKeyDown
            // performs.
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.iv_gateway_lock:
                openLock();
                break;
            case R.id.clock_setting:
                // Opens ZigbeeSettingActivity with no extras and leaves this screen running.
                Intent intent = new Intent(this, ZigbeeSettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void toLockSetting() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_lock);
        mBind = ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The extra must be present. Its gateway id scopes the presenter, whose event bus
        // registration routes messages to showData until onDestroy undoes it.
        mGatewayLock = (GatewayDeviceBean) getIntent().getSerializableExtra("gatewayLock");
        mGatewayLockPresenter = new GatewayLockPresenter(this, this, mGatewayLock.getGatewayId());
        mGatewayLockPresenter.registerEventBus();
        circleProgressBar.setProgressClose(0);
        loadingDialog = LoadingDialog.getInstance(this);
        mHandler2 = new Handler();
        // Created on the UI thread, so steps queued from the worker update the ring on that
        // thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STOP:
                        break;
                    case NEXT:
                        // Steps arriving after a reset are dropped, so a ring closed to 0 does not
                        // climb again.
                        if (!Thread.currentThread().isInterrupted() && lockOpening) {
                            circleProgressBar.setProgress(msg.arg1);
                        }
                        break;
                }
            }
        };
    }

    private void toLockRecord() {
        Intent intent = new Intent(this, ZigbeeLockRecordActivity.class);
        Bundle bundle = new Bundle();
        // The bean is passed on under "mGatewayLock", not the "gatewayLock" key read here, and
        // this screen then finishes.
        bundle.putSerializable("mGatewayLock", mGatewayLock);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void showData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GATEWAY_OPENLOCK)) {//开门
                // The dialog is dismissed before any other field is read, so a reply missing
                // returnCode or deviceId still closes it before ending in the catch.
                loadingDialog.dismiss();
                String result = jsonObject.getString("returnCode");
                String deviceId = jsonObject.getString("deviceId");
                LogUtils.d("davi deviceId " + deviceId);
                // Success needs returnCode "200" and a deviceId equal to this lock's. Any other
                // reply, including a 200 for another device, resets at once and may toast a mapped
                // error.
                if (result.equals("200") && mGatewayLock.getDeviceId().equals(deviceId)) {
                    mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                    // The open icon is kept for 5 s, then the 60 s timeout is cancelled and the
                    // ring reset; steps still queued on mHandler are ignored once lockOpening is
                    // false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler2.removeCallbacksAndMessages(null);
                            mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                            circleProgressBar.setProgressClose(0);
                            lockOpening = false;
                        }
                    }, 5000);
                } else {
                    mHandler2.removeCallbacksAndMessages(null);
                    mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                    circleProgressBar.setProgressClose(0);
                    lockOpening = false;
                    if (!isFinishing()) {
                        showResult(result);
                    }
                }
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {//开门事件通知
                String deviceId = jsonObject.getString("deviceId");
                LogUtils.d("davi mGatewayLock.getDeviceId() " + mGatewayLock.getDeviceId() + " deviceId " + deviceId);
                // Events for other devices are ignored and leave the dialog showing.
                if (mGatewayLock.getDeviceId().equals(deviceId)) {
                    //是这个锁的回复，是通知的消息
                    loadingDialog.dismiss();
                    JSONObject eventParams = jsonObject.getJSONObject("eventparams");
                    int eventCode = eventParams.getInt("devecode");
                    LogUtils.e("howardeventCode = " + eventCode);
                    if (eventCode == 2) {//门打开了
                        mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                        // A door-open event holds the open icon for 10 s, twice as long as a
                        // successful open reply.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler2.removeCallbacksAndMessages(null);
                                mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                                circleProgressBar.setProgressClose(0);
                                lockOpening = false;
                            }
                        }, 10000);
                    } else if (eventCode == 1 || eventCode == 10) {//门关闭
                        mHandler2.removeCallbacksAndMessages(null);
                        mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                        circleProgressBar.setProgressClose(0);
                        lockOpening = false;
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or malformed JSON is only logged; a func matching neither constant
            // does nothing.
            LogUtils.e("gatewayLockActivity" + e.toString());
        }
    }

    @Override
    public void showFailureMessage(String message) {
    }

    @Override
    public void showErrorMessage() {
    }


    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    private void openLock() {
        // A second tap during an open is refused, so only one request and one timeout are pending
        // at a time.
        if (lockOpening) {
            Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
        } else {
            loadingDialog.show(getString(R.string.apply_open_lock));
            // lockOpening must be true before sendProgress, because the worker checks it only when
            // it starts; if it were false, no steps would be queued.
            lockOpening = true;
            sendProgress();
            timeOutReset();
            // The password is read from preferences under deviceId plus ZIGBEE_OPENLOCK_PSW and is
            // an empty string when none is stored.
            mGatewayLockPresenter.openZigbeeLock(mGatewayLock.getDeviceId(), (String) SPUtils.get(MyApplication.getInstance(), mGatewayLock.getDeviceId() + MqttURL.ZIGBEE_OPENLOCK_PSW, ""));
        }
    }

    private void timeOutReset() {
        // After 60 s with no reply or close event, this dismisses the dialog and resets the icon,
        // ring and flag; every reset path in showData removes it first.
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (mIVOpenLock != null) {
                            mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                        }
                        if (circleProgressBar != null) {
                            circleProgressBar.setProgressClose(0);
                        }
                        lockOpening = false;
                    }
                });
            }
        }, 60000);
    }

    private void showResult(String result) {
        String showString = "";
        int id = 0;
        // Only the listed codes map to strings, with 409 using return_code_409_1; any other code
        // returns without a toast.
        if (result.equals(MqttURL.RETURN_CODE_404)) {
            id = R.string.return_code_404;
        } else if (result.equals(MqttURL.RETURN_CODE_405)) {
            id = R.string.return_code_405;
        } else if (result.equals(MqttURL.RETURN_CODE_406)) {
            id = R.string.return_code_406;
        } else if (result.equals(MqttURL.RETURN_CODE_407)) {
            id = R.string.return_code_407;
        } else if (result.equals(MqttURL.RETURN_CODE_408)) {
            id = R.string.return_code_408;
        } else if (result.equals(MqttURL.RETURN_CODE_409)) {
            id = R.string.return_code_409_1;
        } else if (result.equals(MqttURL.RETURN_CODE_410)) {
            id = R.string.return_code_410;
        } else if (result.equals(MqttURL.RETURN_CODE_411)) {
            id = R.string.return_code_411;
        } else if (result.equals(MqttURL.RETURN_CODE_412)) {
            id = R.string.return_code_412;
        } else {
            return;
        }
        showString = getString(id);

        Toast.makeText(this, showString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshData() {

    }

    public void sendProgress() {
        // Progress sent is i + 1, one step every 100 ms, so the ring fills in 10 s.
        count = 0;
        // Step i is queued with a delay of 100*i ms and carries i+1, so i = 99 arrives at 9.9 s
        // showing 100, and STOP at i = 100 follows at 10 s.
        Thread NotificationMgrThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // lockOpening is checked once before the loop. Clearing it later makes the handler
                // ignore the steps still queued.
                if (lockOpening) {
                    for (int i = 0; i <= 100; i++) {
                        try {
                            count = i + 1;
                            Message msg;
                            // The last pass sends STOP, which the handler ignores.
                            if (i == 100) {
                                msg = new Message();
                                msg.what = GatewayLockActivity.STOP;
                                mHandler.sendMessageDelayed(msg, 100L * i);
                            } else {
                                msg = new Message();
                                msg.what = GatewayLockActivity.NEXT;
                                msg.arg1 = count;
                                mHandler.sendMessageDelayed(msg, 100L * i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        });
        NotificationMgrThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("davi onDestroy");
        // Pending resets, progress steps and the timeout are dropped so none of them touch views
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler2.removeCallbacksAndMessages(null);
        mGatewayLockPresenter.unRegisterEventBus();
        if (mBind != null) {
            mBind.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key stores this lock's gateway id under "gatewayId" before finishing; other
            // keys fall through to the default handling.
            SPUtils.put(this, "gatewayId", mGatewayLock.getGatewayId());
            LogUtils.d("davi onKeyDown");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
