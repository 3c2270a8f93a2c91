/*
 * Controls a Zigbee lock reached through a gateway. The lock bean arrives as the "gatewayLock"
 * intent extra, and a GatewayLockPresenter registered on the event bus sends open commands and
 * feeds replies back through showData. Tapping the lock image opens it with the password cached in
 * preferences, or asks for one in a dialog. While an open runs, the shared lockOpening flag blocks
 * further opens and leaving the screen, and a worker thread animates the circular progress bar.
 * The flag is cleared by the reply, by a lock event or by a 10-second timeout.
 */
package com.orange.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.QMUIProgressBar;
import com.orange.lock.view.heads_up.HeadsUp;
import com.orange.lock.view.heads_up.HeadsUpManager;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SwitchGatewayLockActivity extends Activity implements DeviceViewImp {
    /**
     * "what" codes for the progress handler: NEXT is 65537 and STOP is 65536, so the two never
     * collide.
     */
    public static final int NEXT = 1 << 16 | 1;
    public static final int STOP = 1 << 16;
    private int count;
    @BindView(R.id.iv_head_left)
    ImageView ivBack;
    @BindView(R.id.tv_head_txt)
    TextView tvTitle;
    @BindView(R.id.iv_gateway_lock)
    ImageView mIVOpenLock;
    @BindView(R.id.clock_setting)
    Button btnClockSetting;
    @BindView(R.id.zigbee_lock_record)
    Button mBtLockRecord;
    @BindView(R.id.gateway_lock_setting)
    ImageView mLockSetting;
    @BindView(R.id.circleProgressBar)
    QMUIProgressBar circleProgressBar;
    private GatewayDeviceBean mGatewayLock;
    private GatewayLockPresenter mGatewayLockPresenter;
    /**
     * True from the start of an open until a reply, lock event or timeout resets it. It guards
     * openLock, the back arrow, the lock image and the back key.
     */
    private boolean lockOpening;
    /**
     * Main-thread handler for the progress messages and for the delayed resets after a successful
     * open or a lock event.
     */
    private Handler mHandler;
    /**
     * Holds only the 10-second timeout reset. Calling removeCallbacksAndMessages on it cancels the
     * timeout without touching the progress messages on mHandler.
     */
    private Handler mHandler2;
    @BindView(R.id.container)
    CoordinatorLayout container;
    private Unbinder mBind;

    private Dialog addPswDialog;
    private EditText editTextInput;
    private InputMethodManager imm;
    /**
     * Password of the current open attempt; it is written to preferences only after a "200" reply.
     */
    private String pswStr;
    private Disposable mSubscribe;

    private void getBleVersion() {

    }

    /**
     * Runs from onCreate on the main thread, so both handlers bind to the main looper and their
     * callbacks may touch views. It expects the "gatewayLock" extra to hold a GatewayDeviceBean,
     * and uses the bean's gateway id to build the presenter.
     */
    @SuppressLint("HandlerLeak")
    private void initData() {
        mGatewayLock = (GatewayDeviceBean)getIntent().getSerializableExtra("gatewayLock");
        if (!TextUtils.isEmpty(mGatewayLock.getDeviceId())) {
            tvTitle.setText(mGatewayLock.getDeviceId());
        }
        mGatewayLockPresenter = new GatewayLockPresenter(this, this, mGatewayLock.getGatewayId());
        mGatewayLockPresenter.registerEventBus();
        circleProgressBar.setProgressClose(0);
        mHandler2 = new Handler();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NEXT:
                        // NEXT messages that arrive after a reset are dropped, so the bar stays
                        // closed once an attempt has ended.
                        if (Thread.currentThread().isInterrupted() || !lockOpening) {
                            break;
                        }
                        circleProgressBar.setProgress(msg.arg1);
                        break;
                    case STOP:
                        break;
                }
            }
        };
    }
    /**
     * The flag is set before sendProgress because the progress thread posts only while it is true.
     * The timeout is armed before the command goes out, so an attempt that never gets a reply
     * still ends after 10 s.
     */
    private void openLock(String psw) {
        if (lockOpening) {
            Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
            return;
        }
        lockOpening = true;
        pswStr = psw;
        sendProgress();
        timeOutReset();
        mGatewayLockPresenter.openZigbeeLock(mGatewayLock.getDeviceId(),psw);
    }

    /**
     * Maps a return code matching one of the listed MqttURL constants to its string resource and
     * shows it as a toast; code 409 reuses the generic open-failure text. Codes matching none of
     * them return without a toast.
     */
    private void showResult(String returnCode) {
        int result = -1;
        if (returnCode.equals(MqttURL.RETURN_CODE_404)) {
            result = R.string.return_code_404;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_405)) {
            result = R.string.return_code_405;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_406)) {
            result = R.string.return_code_406;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_407)) {
            result = R.string.return_code_407;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_408)) {
            result = R.string.return_code_408;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_409)) {
            result = R.string.open_lock_error;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_410)) {
            result = R.string.return_code_410;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_411)) {
            result = R.string.return_code_411;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_412)) {
            result = R.string.return_code_412;
        } else {
            return;
        }
        Toast.makeText(this, getString(result), Toast.LENGTH_SHORT).show();
    }

    /**
     * After 10 s, the same span as the progress run, this restores the closed icon, empties the
     * bar and clears lockOpening. The null checks cover views that ButterKnife has already cleared
     * by unbinding in onDestroy.
     */
    private void timeOutReset() {
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIVOpenLock!=null) {
                    mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                }
                if (circleProgressBar!=null) {
                    circleProgressBar.setProgressClose(0);
                }
                lockOpening = false;
            }
        }, 10000);
    }

    /**
     * Passes the lock bean as "mGatewayLock" and closes this screen, so returning from the record
     * screen does not land here.
     */
    private void toLockRecord() {
        Intent intentRecord = new Intent(this, ZigbeeLockRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mGatewayLock",mGatewayLock);
        intentRecord.putExtras(bundle);
        startActivity(intentRecord);
        finish();
    }

    
    private void toLockSetting() {
    }

    /**
     * Builds a titleless, cancelable dialog sized from the display; for example, a 1080×1920
     * display gives a 864×384 window. Its numeric field takes focus and raises the soft keyboard.
     */
    private void writePsw() {
        addPswDialog = new Dialog(this);
        View addEmailView = getLayoutInflater().inflate(R.layout.write_openlock_psw,null);
        addPswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPswDialog.setCancelable(true);
        addPswDialog.show();
        Window dialogWindow = addPswDialog.getWindow();
        dialogWindow.setContentView(addEmailView);
        //设置dialog大小
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_email_shape));
        editTextInput = (EditText)addEmailView.findViewById(R.id.ed_content);
        editTextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextInput.setFocusable(true);
        editTextInput.setFocusableInTouchMode(true);
        editTextInput.requestFocus();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);

        Button addOk = (Button)addEmailView.findViewById(R.id.ok);
        Button addCancel = (Button)addEmailView.findViewById(R.id.cancle);

        addOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Empty input and input shorter than 6 characters, such as "12345", show a
                    // toast and keep the dialog open. Accepted input goes to openLock before the
                    // dialog and the keyboard are dismissed.
                    pswStr = editTextInput.getText().toString();
                if (TextUtils.isEmpty(pswStr)) {
                    ToastUtil.showLong(SwitchGatewayLockActivity.this, R.string.pwd_not_null);
                    return;
                }
                if (TextUtils.isEmpty(pswStr)) {
                    ToastUtil.showLong(SwitchGatewayLockActivity.this, R.string.input_psw);
                    return;
                }
                if (pswStr.length() < 6) {
                    ToastUtil.showLong(SwitchGatewayLockActivity.this, R.string.input_bluetooth_password);
                    return;
                }
                if (!TextUtils.isEmpty(pswStr)) {
                    openLock(pswStr);
                }
                addPswDialog.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
        });
        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPswDialog.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }
    @OnClick({R.id.iv_gateway_lock,R.id.zigbee_lock_record,R.id.gateway_lock_setting,R.id.iv_head_left,R.id.clock_setting})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                // Leaving is refused while an open runs, so the running attempt's reply is still
                // handled here. Otherwise the result code 1 is returned to the caller.
                if (!lockOpening) {
                    setResult(1, new Intent());
                    finish();
                } else {
                    Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.zigbee_lock_record:
                toLockRecord();
                break;
            case R.id.gateway_lock_setting:
                // The settings screen receives the same lock bean, under the key "gateway_device".
                Intent intentZigbeeSetting = new Intent(this, ZigbeeSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gateway_device",mGatewayLock);
                intentZigbeeSetting.putExtras(bundle);
                startActivity(intentZigbeeSetting);
                break;
            case R.id.iv_gateway_lock:
                // The cache key is the device id followed by ZIGBEE_OPENLOCK_PSW, so each lock
                // keeps its own password. An empty value means none is stored, so the dialog asks
                // for one; otherwise the lock opens without a prompt.
                String lockNumber = (String)SPUtils.get(MyApplication.getInstance(),mGatewayLock.getDeviceId()+MqttURL.ZIGBEE_OPENLOCK_PSW,"");
                if (!lockOpening) {
                    if (TextUtils.isEmpty(lockNumber)){
                        writePsw();
                    }else {
                        openLock(lockNumber);
                    }
                } else {
                    Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_lock);
        // Binding must come before initData, which reads the bound tvTitle and circleProgressBar.
        mBind = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending progress messages and delayed resets posted to mHandler. Unregistering
        // stops the presenter's event-bus delivery to this activity.
        mHandler.removeCallbacksAndMessages(null);
        mGatewayLockPresenter.unRegisterEventBus();
        if (mBind!=null) {
            mBind.unbind();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Follows the same rule as the back arrow: leave with result 1 unless an open is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!lockOpening) {
                setResult(1, new Intent());
                super.onBackPressed();
                finish();
            } else {
                Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
            }
            // The gateway id is stored under "gatewayId" on every back press, even when leaving
            // was refused.
            SPUtils.put(this,"gatewayId",mGatewayLock.getGatewayId());
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Posts all 101 messages up front from a worker thread, each delayed by 100 ms × i. For i from
     * 0 to 99 it sends NEXT with arg1 = i + 1, so the bar shows 1% at 0 ms and 100% at 9.9 s; a
     * STOP follows at 10 s. If lockOpening is already false when the thread starts, nothing is
     * posted.
     */
    public void sendProgress() {
        count = 0;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (lockOpening) {
                    for (int i = 0; i <= 100; i++) {
                        try {
                            count = i + 1;
                            Message message;
                            if (i == 100) {
                                message = new Message();
                                message.what = STOP;
                                mHandler.sendMessageDelayed(message, 100L * i);
                            } else {
                                message = new Message();
                                message.what = NEXT;
                                message.arg1 = count;
                                mHandler.sendMessageDelayed(message, 100L * i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Parses the presenter's JSON and dispatches on its "func" field. A missing field or parse
     * error is only logged, leaving lockOpening and the views unchanged.
     */
    @Override
    public void showData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GATEWAY_OPENLOCK)) {
                // A "200" reply shows the open icon and keeps it for 5 s, after which the timeout
                // is cancelled and the view reset. The password that worked is cached, so later
                // taps skip the dialog.
                if (jsonObject.getString("returnCode").equals("200")) {
                    mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler2.removeCallbacksAndMessages(null);
                            if (mIVOpenLock!=null) {
                                mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                            }
                            circleProgressBar.setProgressClose(0);
                            lockOpening = false;

                        }
                    },5000);
                    SPUtils.put(MyApplication.getInstance(),mGatewayLock.getDeviceId()+MqttURL.ZIGBEE_OPENLOCK_PSW,pswStr);
                } else {
                    // Any other reply resets at once. The cached password is removed only while
                    // the activity is not finishing, so the next tap prompts for it again.
                    if (mIVOpenLock!=null) {
                        mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                    }
                    circleProgressBar.setProgressClose(0);
                    lockOpening = false;
                    if (!this.isFinishing()){
                        Toast.makeText(this,getResources().getString(R.string.open_lock_error),Toast.LENGTH_SHORT).show();
                        SPUtils.remove(MyApplication.getInstance().getApplicationContext(), mGatewayLock.getDeviceId() + MqttURL.ZIGBEE_OPENLOCK_PSW);
                    }
                }
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                // For event notifications, the "devecode" field chooses the action. Code 2 shows
                // the open icon and resets 10 s later, cancelling the timeout then; codes 1 and 10
                // cancel the timeout and reset immediately; other codes change nothing.
                JSONObject itemParams = jsonObject.getJSONObject("eventparams");
                int eventCode = itemParams.getInt("devecode");
                LogUtils.e("howardeventCode = " + eventCode);
                if (eventCode == 2) {
                    if (mIVOpenLock!=null) {
                        mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler2.removeCallbacksAndMessages(null);
                            if (mIVOpenLock!=null) {
                                mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                            }
                            circleProgressBar.setProgressClose(0);
                            lockOpening = false;
                        }
                    },1000*10);
                } else if (eventCode == 1 || eventCode == 10) {
                    mHandler2.removeCallbacksAndMessages(null);
                    if (mIVOpenLock!=null) {
                        mIVOpenLock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                    }
                    circleProgressBar.setProgressClose(0);
                    lockOpening = false;
                }
            }
        } catch (Exception e) {
            LogUtils.e("gatewayLockActivity" + e.toString());
        }
    }

    @Override
    public void showErrorMessage() {

    }

    /**
     * Id passed to the heads-up manager. It is incremented after each call, so successive
     * notifications get different ids.
     */
    private int NOTIFY_CODE;
    private Runnable hideRunnable;
    /**
     * Shows a heads-up notification with sound and lights and no tap action, without activating
     * the status bar. Any hide still pending from an earlier call is removed first.
     */
    public void showEventThing(String content){
        HeadsUpManager manage = HeadsUpManager.getInstant(MyApplication.getInstance().getApplicationContext());
        HeadsUp.Builder builder = new HeadsUp.Builder(MyApplication.getInstance().getApplicationContext());
        builder.setContentTitle(MyApplication.getInstance().getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.logo)
                .setContentText(content)
                .setContentIntent(null)
                .setFullScreenIntent(null, false);
        final HeadsUp headsUp = builder.buildHeadUp();
        headsUp.setActivateStatusBar(false);
        mHandler.removeCallbacks(hideRunnable);
        // Posted to the main handler so the previous heads-up is dismissed before the new one is
        // shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HeadsUpManager.getInstant(MyApplication.getInstance()).dismiss();
                manage.notify(NOTIFY_CODE, headsUp);
            }
        });
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                HeadsUpManager.getInstant(MyApplication.getInstance()).cancel(NOTIFY_CODE);
            }
        };
        // The hide runs 1.5 s after the notification is posted and cancels through the manager
        // using the NOTIFY_CODE field.
        mHandler.postDelayed(hideRunnable, 1500);
        NOTIFY_CODE++;
    }


    @Override
    public void showFailureMessage(String errorMsg) {

    }

    @Override
    public void showLoading() {

    }


}
