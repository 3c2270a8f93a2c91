/*
 * Shows the control screen for one lock and opens it over Bluetooth. The screen is built from a
 * DeviceInfo passed in the launching intent, and buttons are shown or hidden by its admin and
 * open-permission fields. A tap on the lock image usually asks the server for open permission
 * first, then hands the Bluetooth open to the MyApplication singleton. A stored password is kept
 * in SPUtils under the device name plus "psw"; when there is none, a numeric dialog collects one.
 * Without a network, admins skip the server and open over Bluetooth directly. The flags
 * beOpenDoor, isOpen and isIvlockClick block repeat taps and leaving the screen; delayed runnables
 * on two main-thread handlers reset them, and a background thread drives the circular progress bar
 * through mHandler messages.
 */
package com.orange.lock;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.ProgressDialogUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.QMUIProgressBar;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Header, lock image and staff buttons are wired to btnClick through the AbIocView click
 * attribute. Only clockSetting is bound by ButterKnife and routed to onClick through this
 * listener.
 */
public class SwitchLockActivity extends AbActivity implements View.OnClickListener {
    /**
     * Request code for the system Bluetooth-enable prompt, used by all three open methods when the
     * adapter is off.
     */
    private int REQUEST_ENABLE_BT = 1;
    /**
     * Gates onBackPressed. setgifImagone clears it at the start of an open; it becomes true again
     * 4500 ms later or when a Bluetooth open reports success.
     */
    private boolean isOpen = true;
    /**
     * Message codes for mHandler. NEXT carries the progress value in arg1; STOP is sent once at
     * the end of a progress run and changes nothing in the handler.
     */
    public static final int STOP = 0x10000;
    public static final int NEXT = 0x10001;
    @AbIocView(id = R.id.container)
    CoordinatorLayout container;
    @AbIocView(id = R.id.circleProgressBar, click = "btnClick")
    QMUIProgressBar circleProgressBar;
    @AbIocView(id = R.id.tv_head_txt_right, click = "btnClick")
    TextView tv_head_txt_right;
    /**
     * Written by the progress thread on each step as i + 1, so it ends at 101 after a full run.
     */
    private int count;
    /**
     * Created in onCreate on the UI thread, so it runs on the main looper. It updates the progress
     * bar, shows and hides the communication dialog, and runs the delayed flag resets. onDestroy
     * and onBackPressed clear its queue.
     */
    private Handler mHandler;
    @BindView(R.id.clock_setting)
    Button clockSetting;

    /**
     * Handles no messages; it only runs the 5000 ms beOpenDoor reset, which the password dialogs'
     * cancel buttons remove.
     */
    private Handler mHandler1;
    private LoadingDialog loadingDialog;
    private DeviceInfo deviceInfo;
    /**
     * The last password dialog built; each writePsw or writePsw_No_Net call replaces it.
     */
    private Dialog addPsw;
    private Dialog mDialog;
    /**
     * Input box of the current password dialog. The OK and cancel handlers read it through this
     * field, so they always act on the newest dialog.
     */
    private EditText editTextInput;
    private TextView errorEmail;
    private InputMethodManager imm;
    private MyApplication app;
    /**
     * Password typed in the online dialog. It is separate from the local psw in btnClick, which
     * comes from preferences.
     */
    private String psw;
    @AbIocView(id = R.id.auto_unlock_btn, click = "btnClick")
    Button auto_unlock_btn;
    @AbIocView(id = R.id.view_staff_btn, click = "btnClick")
    Button view_staff_btn;
    @AbIocView(id = R.id.iv_lock, click = "btnClick")
    ImageView iv_lock;
    @AbIocView(id = R.id.iv_head_left, click = "btnClick")
    ImageView left;

    /**
     * Starts as "1" and is replaced by the device's is_admin value only when the device name
     * equals the currently connected device.
     */
    public String admin = "1";
    /**
     * False while an open animation runs, which blocks lock taps and the header back button. Set
     * false by setgifImagone; set true after 7000 ms, or 11000 ms after a successful Bluetooth
     * result.
     */
    boolean isIvlockClick = true;
    /**
     * Debounce for lock taps. It is set on each accepted tap and cleared after 5000 ms by
     * mHandler1, by a dialog cancel, or when a non-admin has no network.
     */
    boolean beOpenDoor = false;
    /**
     * Password typed in the offline dialog. A local psw1 in btnClick shadows it.
     */
    String psw1 = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.switch_lock2);
        ButterKnife.bind(this);
        ActivityCollector.addActivity(this);
        ActivityControl.addActivty(this);
        app = (MyApplication) getApplication();
        // The intent must carry a DeviceInfo under "deviceInfo"; the next line dereferences it and
        // its device name.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        if (deviceInfo.getDevice_name().equals(app.connectionDevice)) {
            admin = deviceInfo.getIs_admin();
        }
        initView();
        initClick();
        // Codes 0x1233 and 0x234 show and dismiss mDialog, and NEXT moves the progress bar. The
        // interrupted check tests the main thread, not the progress thread.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {

                    case 0x1233:
                        mDialog.show();
                        break;
                    case NEXT:
                        if (!Thread.currentThread().isInterrupted()) {
                            circleProgressBar.setProgress(msg.arg1);
                        }
                        break;
                    case 0x234:
                        mDialog.dismiss();
                        break;
                    case STOP:
                        break;
                    default:
                        break;
                }
            }
        };

        // Its handleMessage adds nothing to the base class, so the handler is only a queue for
        // postDelayed.
        mHandler1 = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }

        };

    }

    private void initClick() {
        clockSetting.setOnClickListener(this);
    }

    /**
     * The title uses the nickname unless it is empty, in which case it uses the device name.
     * getDevice_nickname must not return null.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_head_txt)).setText(deviceInfo.getDevice_nickname().equals("") ? deviceInfo.getDevice_name() : deviceInfo.getDevice_nickname());
        loadingDialog = LoadingDialog.getInstance(this);
        tv_head_txt_right.setVisibility(View.VISIBLE);
        tv_head_txt_right.setText(R.string.record);
        mDialog = ProgressDialogUtil.getDialog(getString(R.string.communicationsing), this);
        LogUtils.e("获取开锁权限:" + deviceInfo.getOpen_purview() + " 管理员权限:" + deviceInfo.getIs_admin());
        // Opening and closing right away creates lock.db in private storage if it does not exist
        // yet.
        openOrCreateDatabase("lock.db", MODE_PRIVATE, null).close();
        // Case table: is_admin "0" with purview not "3" hides both buttons; "0" with "3" shows
        // auto-unlock and hides staff; "1" shows staff. Any other is_admin leaves layout defaults.
        if (deviceInfo.getIs_admin().equals("0") && !deviceInfo.getOpen_purview().equals("3")) {
            auto_unlock_btn.setVisibility(View.GONE);
            view_staff_btn.setVisibility(View.GONE);
        } else if (deviceInfo.getIs_admin().equals("0") && deviceInfo.getOpen_purview().equals("3")) {
            auto_unlock_btn.setVisibility(View.VISIBLE);
            view_staff_btn.setVisibility(View.GONE);
        } else if (deviceInfo.getIs_admin().equals("1")) {
            view_staff_btn.setVisibility(View.VISIBLE);
        }

        // Runs after every branch, so auto_unlock_btn ends up hidden in all cases. Only
        // view_staff_btn keeps the branch result.
        auto_unlock_btn.setVisibility(View.GONE);
    }

    /**
     * Handles clicks for every AbIocView-annotated view and dispatches on the view id.
     */
    public void btnClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.auto_unlock_btn:
                // Prompts for a password only when none is stored for this device and the device
                // has a non-empty password2. Otherwise it goes straight to LocationActivity.
                String psw1 = (String) SPUtils.get(this, deviceInfo.getDevice_name() + "psw", "");
                if (psw1.equals("") && !TextUtils.isEmpty(deviceInfo.password2)) {
                    writePsw(true);
                } else {
                    intent = new Intent(this, LocationActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.view_staff_btn:
                intent = new Intent(this, UserManangeActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceInfo);
                Log.e("mac", deviceInfo.getDevice_mac());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Passes the record screen its name, nickname, admin flag and MAC as separate string
            // extras instead of the whole DeviceInfo.
            case R.id.tv_head_txt_right: //查看开锁记录
                intent = new Intent(this, OpenLockRecordActivity.class);
                intent.putExtra("devName", deviceInfo.getDevice_name());
                intent.putExtra("devNickName", deviceInfo.getDevice_nickname());
                intent.putExtra("isAdmin", deviceInfo.getIs_admin());
                intent.putExtra("devMac", deviceInfo.getDevice_mac());
                startActivity(intent);
                break;
            case R.id.iv_lock:
                // When the application reports isNeedPwd and this is the connected lock, it goes
                // straight to applayOpenLock1 with a fixed literal. That path skips the debounce,
                // the connection check and the password lookup.
                String mConnectionDevice = MyApplication.getInstance().connectionDevice;
                if (MyApplication.getInstance().isNeedPwd && mConnectionDevice.equals(deviceInfo.getDevice_name())) {
                    applayOpenLock1("123456");
                    return;
                }
                // The normal path needs this device to be the connected one and iConnet to be
                // non-zero; otherwise a "not connected" snackbar is shown.
                if (mConnectionDevice.equals(deviceInfo.getDevice_name()) && MyApplication.getInstance().iConnet != 0) {//判断蓝牙有没有扫到并且是点开的那个锁
                    // A second tap within 5000 ms of an accepted one only shows a toast. The
                    // delayed reset clears the flag whether or not the open worked.
                    if (beOpenDoor) {
                        Toast.makeText(SwitchLockActivity.this, getText(R.string.be_open_lock) + "...", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        beOpenDoor = true;
                        mHandler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                beOpenDoor = false;
                            }
                        }, 5000);
                        // Stored password for this device, or "" when none has been saved yet.
                        String psw = (String) SPUtils.get(this, deviceInfo.getDevice_name() + "psw", "");
                        LogUtils.d("lock deviceInfo " + deviceInfo.toString());
                        // beOpenDoor is already set here, so a tap that meets a running animation
                        // still locks out further taps until the 5000 ms reset.
                        if (isIvlockClick) {
                            Log.e("lockdebug", "是否为管理员:" + deviceInfo.getIs_admin());
                            // Offline: admins get the password dialog and then a direct Bluetooth
                            // open. Everyone else gets a toast, and beOpenDoor is cleared so they
                            // can retry at once.
                            if (!NetUtil.isNetworkAvailable(this)) {
                                if (null != deviceInfo && deviceInfo.getIs_admin().equals("1")) {
                                    writePsw_No_Net(false);
                                } else {
                                    Toast.makeText(SwitchLockActivity.this, getResources().getString(R.string.noNet), Toast.LENGTH_SHORT).show();
                                    beOpenDoor = false;
                                }
                            } else {
                                // Online: a new-BLE lock with no stored password prompts first.
                                // Any other case requests permission with the stored value; for
                                // example, an old lock with "" stored calls applayOpenLock("").
                                if (psw.equals("") && MyApplication.getInstance().isNewBle()) {
                                    writePsw(false);
                                    LogUtils.e("writePsw 读取SPUtils 是否正确:" + psw.equals(""));
                                } else {
                                    applayOpenLock(psw);
                                    LogUtils.e("applayOpenLock 读取SPUtils 是否正确:" + psw.equals("") + " lockname:" + deviceInfo.getDevice_name());
                                }
                            }

                        } else {
                            Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    Snackbar.make(container, R.string.set_no_conn, Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_head_left:
                // The header back button checks isIvlockClick, while system back checks isOpen.
                // Between 4500 ms and 7000 ms after an open starts, system back works but this
                // button does not.
                if (isIvlockClick) {
                    setResult(1, new Intent());
                    finish();
                } else {
                    Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Clears mHandler's queue before leaving, so pending flag resets and progress updates are
     * dropped. It sets result code 1 like the header back button.
     */
    @Override
    public void onBackPressed() {
        if (isOpen) {
            mHandler.removeCallbacksAndMessages(null);
            setResult(1, new Intent());
            super.onBackPressed();
            finish();
        } else {
            Snackbar.make(container, getString(R.string.opening_wiat), Snackbar.LENGTH_SHORT).show();
        }
    }


    /**
     * True only when deviceInfo exists and password2 is non-empty, the same test btnClick applies
     * inline for auto-unlock.
     */
    private boolean isNewDoorLock() {
        if (deviceInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(deviceInfo.password2)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 输入开关锁密码
     */
    private void writePsw(final boolean isStratLoaction) {
        addPsw = new Dialog(this);
        View view1 = getLayoutInflater().inflate(R.layout.write_openlock_psw, null);
        addPsw.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPsw.setCancelable(false);
        addPsw.setCanceledOnTouchOutside(false);
        addPsw.show();
        Window window = addPsw.getWindow();
        window.setContentView(view1);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高度
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
        window.setAttributes(p);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_email_shape));
        editTextInput = (EditText) view1.findViewById(R.id.ed_content);
        editTextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        errorEmail = (TextView) view1.findViewById(R.id.error);
        editTextInput.setFocusable(true);
        editTextInput.setFocusableInTouchMode(true);
        editTextInput.requestFocus();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);

        Button okBtn = (Button) view1.findViewById(R.id.ok);
        Button cancelBtn = (Button) view1.findViewById(R.id.cancle);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or shorter-than-6 entry shows a toast and returns, leaving the dialog
                // open for another try.
                psw = editTextInput.getText().toString();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtil.showLong(SwitchLockActivity.this, R.string.pwd_not_null);
                    return;
                } else if (psw.length() < 6) {
                    Toast.makeText(SwitchLockActivity.this,
                            getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For an open, the password is passed on unverified; it is saved to preferences
                // only inside the Bluetooth success callback of applayOpenLock.
                if (!(TextUtils.isEmpty(psw)) && !isStratLoaction) {
                    applayOpenLock(psw);
                }

                if (TextUtils.isEmpty(psw) && !isStratLoaction) {
                    ToastUtil.showLong(SwitchLockActivity.this, R.string.input_psw);
                    return;
                }

                if (isStratLoaction) {
                    Intent intent = new Intent(SwitchLockActivity.this, LocationActivity.class);//不开锁直接跳转位置页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // The dialog closes right after the request is sent, before any server or lock
                // result is known.
                addPsw.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (isStratLoaction) {
                    // In the location path the typed password is stored without checking it
                    // against the lock. Later taps then skip the dialog and use this value.
                    SPUtils.put(SwitchLockActivity.this, deviceInfo.getDevice_name() + "psw", psw);
                }
            }
        });
        // Cancel drops the pending 5000 ms reset and clears beOpenDoor directly, so the lock can
        // be tapped again at once.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler1.removeCallbacksAndMessages(null);
                beOpenDoor = false;
                addPsw.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * 输入开关锁密码
     */
    private void writePsw_No_Net(final boolean isStratLoaction) {
        addPsw = new Dialog(this);
        View view1 = getLayoutInflater().inflate(R.layout.write_openlock_psw, null);
        addPsw.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addPsw.setCancelable(false);
        addPsw.setCanceledOnTouchOutside(false);
        addPsw.show();
        Window window = addPsw.getWindow();
        window.setContentView(view1);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高度
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
        window.setAttributes(p);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_email_shape));
        editTextInput = (EditText) view1.findViewById(R.id.ed_content);
        editTextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        errorEmail = (TextView) view1.findViewById(R.id.error);
        editTextInput.setFocusable(true);
        editTextInput.setFocusableInTouchMode(true);
        editTextInput.requestFocus();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);

        Button okBtn = (Button) view1.findViewById(R.id.ok);
        Button cancelBtn = (Button) view1.findViewById(R.id.cancle);


        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                psw1 = editTextInput.getText().toString();
                if (TextUtils.isEmpty(psw1)) {
                    ToastUtil.showLong(SwitchLockActivity.this, R.string.pwd_not_null);
                    return;
                } else if (psw1.length() < 6) {
                    Toast.makeText(SwitchLockActivity.this,
                            getResources().getString(R.string.input_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!(TextUtils.isEmpty(psw1)) && !isStratLoaction) {
                    Log.e("lockdebug", "无网络开锁");
                    applayOpenLock_No_Net(psw1);
                }

                if (TextUtils.isEmpty(psw1) && !isStratLoaction) {
                    ToastUtil.showLong(SwitchLockActivity.this, R.string.input_psw);
                    return;
                }

                if (isStratLoaction) {
                    Intent intent = new Intent(SwitchLockActivity.this, LocationActivity.class);//不开锁直接跳转位置页面
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                addPsw.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler1.removeCallbacksAndMessages(null);
                beOpenDoor = false;
                addPsw.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * 请求开锁
     */
    private void applayOpenLock(final String mPsw) {
        if (!MyApplication.getInstance().mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        }
        loadingDialog.show(getString(R.string.apply_open_lock));
        String user_id = (String) SPUtils.get(this, "user_id", "");
        RequestParams params = new RequestParams(CommonURL_new.USER_OPEN_LOCK_AUTHORITY);
        JSONObject json_all = new JSONObject();
        try {
            json_all.put("user_id", user_id);
            // Admins send open_type "100" and others "7". If a put fails, the exception is printed
            // and whatever was already added is still sent.
            json_all.put("open_type", deviceInfo.getIs_admin().equals("1") ? "100" : "7");
            json_all.put("is_admin", deviceInfo.getIs_admin());
            json_all.put("devname", deviceInfo.getDevice_name());
            LogUtils.e("开锁请求参数:" + json_all.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetWorkUtils.addHead(params);
        params.setBodyContent(json_all.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogUtils.d("result " + result);
                loadingDialog.dismiss();
                try {
                    JSONObject json_all = new JSONObject(result);
                    // On code 200 the animation and progress start before bOpening is checked, so
                    // a refused connect still shows a progress run.
                    if (json_all.optString("code").equals("200")) {//申请成功
                        setgifImagone();
                        sendProgress();
                        if (MyApplication.getInstance().bOpening) {//正在开锁就不连接
                            return;
                        }

                        if (MyApplication.getInstance().isNewBle()) {//新门锁
                            // On a true result the password is saved for future taps and the image
                            // shows open for 11000 ms. A false result changes nothing, so the
                            // flags return only through setgifImagone's timers.
                            MyApplication.getInstance().newOpenLock(mPsw, new MyApplication.BluetoothOpenDoorResultListener() {
                                @Override
                                public void bluetoothOpenDoorResult(Boolean flag) {
                                    if (flag) {//新蓝牙开锁结果
                                        SPUtils.put(SwitchLockActivity.this, deviceInfo.getDevice_name() + "psw", mPsw);
                                        isOpen = true;
                                        iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isIvlockClick = true;
                                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                                            }
                                        }, 11000);
                                    }
                                }
                            });
                            // Runs 3000 ms after the open request whatever its outcome, on a fresh
                            // Handler that removeCallbacksAndMessages never reaches.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.getInstance().updataLockTime(null);//校验完密码使用时间校验功能更新门锁时间
                                }
                            }, 3000);
                        } else {//老门锁
                            MyApplication.getInstance().wakeUp();
                        }
                    } else if (json_all.optString("code").equals("422")) {
                        Snackbar.make(container, R.string.open_lock_no_permissions, Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("444")) {
                        Snackbar.make(container, "没有登录", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("401")) {
                        Snackbar.make(container, "数据参数不对", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("501")) {
                        Snackbar.make(container, "业务处理失败", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("509")) {
                        Snackbar.make(container, "服务器请求超时", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(container, result, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(container, R.string.open_lock_error, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onfailed(String result) {
                Snackbar.make(container, R.string.open_lock_error, Snackbar.LENGTH_SHORT).show();
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * Same permission request as applayOpenLock. It differs in three ways: it opens through
     * newOpenLock1, saves no password on success, and a parse failure is only printed with no
     * message to the user.
     */
    private void applayOpenLock1(final String mPsw) {
        if (!MyApplication.getInstance().mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        }
        loadingDialog.show(getString(R.string.apply_open_lock));
        String user_id = (String) SPUtils.get(this, "user_id", "");
        RequestParams params = new RequestParams(CommonURL_new.USER_OPEN_LOCK_AUTHORITY);
        JSONObject json_all = new JSONObject();
        try {
            json_all.put("user_id", user_id);
            json_all.put("open_type", deviceInfo.getIs_admin().equals("1") ? "100" : "7");
            json_all.put("is_admin", deviceInfo.getIs_admin());
            json_all.put("devname", deviceInfo.getDevice_name());
            LogUtils.e("开锁请求参数:" + json_all.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetWorkUtils.addHead(params);
        params.setBodyContent(json_all.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogUtils.d("result " + result);
                loadingDialog.dismiss();
                try {
                    JSONObject json_all = new JSONObject(result);
                    if (json_all.optString("code").equals("200")) {//申请成功
                        setgifImagone();
                        sendProgress();
                        if (MyApplication.getInstance().bOpening) {//正在开锁就不连接
                            return;
                        }

                        if (MyApplication.getInstance().isNewBle()) {//新门锁
                            MyApplication.getInstance().newOpenLock1(mPsw, new MyApplication.BluetoothOpenDoorResultListener() {
                                @Override
                                public void bluetoothOpenDoorResult(Boolean flag) {
                                    if (flag) {//新蓝牙开锁结果
                                        isOpen = true;
                                        iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isIvlockClick = true;
                                                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                                            }
                                        }, 11000);
                                    }
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.getInstance().updataLockTime(null);//校验完密码使用时间校验功能更新门锁时间
                                }
                            }, 3000);
                        } else {//老门锁
                            MyApplication.getInstance().wakeUp();
                        }
                    } else if (json_all.optString("code").equals("422")) {
                        Snackbar.make(container, R.string.open_lock_no_permissions, Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("444")) {
                        Snackbar.make(container, "没有登录", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("401")) {
                        Snackbar.make(container, "数据参数不对", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("501")) {
                        Snackbar.make(container, "业务处理失败", Snackbar.LENGTH_SHORT).show();
                    } else if (json_all.optString("code").equals("509")) {
                        Snackbar.make(container, "服务器请求超时", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(container, result, Snackbar.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String result) {
                Snackbar.make(container, R.string.open_lock_error, Snackbar.LENGTH_SHORT).show();
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * 无网络时直接蓝牙开锁
     */
    private void applayOpenLock_No_Net(final String mPsw) {
        if (!MyApplication.getInstance().mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        loadingDialog.show(getString(R.string.apply_open_lock));
        String user_id = (String) SPUtils.get(this, "user_id", "");
        loadingDialog.dismiss();
        try {
            setgifImagone();
            sendProgress();
            if (MyApplication.getInstance().bOpening) {//正在开锁就不连接
                return;
            }

            if (MyApplication.getInstance().isNewBle()) {//新门锁
                MyApplication.getInstance().newOpenLock(mPsw, new MyApplication.BluetoothOpenDoorResultListener() {
                    @Override
                    public void bluetoothOpenDoorResult(Boolean flag) {
                        Log.e("lockdebug", "SwitchLockActivity开锁结果flag:" + flag);
                        if (flag) {//新蓝牙开锁结果
                            SPUtils.put(SwitchLockActivity.this, deviceInfo.getDevice_name() + "psw", mPsw);
                            isOpen = true;
                            iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isIvlockClick = true;
                                    iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
                                }
                            }, 11000);
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().updataLockTime(null);//校验完密码使用时间校验功能更新门锁时间
                    }
                }, 3000);
            } else {//老门锁
                MyApplication.getInstance().wakeUp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the lock for its info, then reads bleInfo once after 500 ms without waiting for a
     * reply. An empty value shows a toast; otherwise the button shows the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clock_setting:
                MyApplication.getInstance().readBleInfoChar();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(MyApplication.getInstance().bleInfo) == true) {
                            ToastUtil.showLong(SwitchLockActivity.this, "获取失败");
                        } else {
                            clockSetting.setText(MyApplication.getInstance().bleInfo);
                        }
                    }
                }, 500);
                break;
            default:
                break;

        }
    }

    /**
     * Clears only mHandler; the ActivityControl registration made in onCreate is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityControl.removeActivity(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning to the screen clears the application-wide bAppStop flag if it was set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;

        }
    }

    //圆形进度条相关
    public void sendProgress() {
        count = 0;
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i <= 100; i++) {
                    try {
                        count = i + 1;
                        if (i == 100) {
                            Message msg1 = new Message();
                            msg1.what = STOP;
                            mHandler.sendMessage(msg1);
                        } else {
                            Message msg = new Message();
                            msg.what = NEXT;
                            msg.arg1 = count;
                            mHandler.sendMessage(msg);
                        }
                        Thread.sleep(40);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Timeline from the start of an open: isOpen becomes true after 4500 ms, just after the
     * roughly 4000 ms progress run ends. At 7000 ms lock taps are allowed again and the bar resets
     * to 0.
     */
    void setgifImagone() {
        isOpen = false;
        isIvlockClick = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOpen = true;
            }
        }, 4500);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isIvlockClick = true;
                circleProgressBar.setProgress(0);
            }
        }, 7000);
    }

    /**
     * Same effect as the success branch of the open callbacks, without saving a password: the
     * image shows open, and after 11000 ms taps are allowed and the closed image returns.
     */
    public void setgifImagtwo() {
        isOpen = true;
        iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_open_lock));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isIvlockClick = true;
                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));
            }
        }, 11000);
        Log.e("lockanim", "执行开锁动画开锁标记:" + isOpen);
    }

    /**
     * Posts to the UI thread, so callers may invoke it from any thread, such as a Bluetooth
     * callback.
     */
    public void closeImage() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                iv_lock.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_lock));

            }

        });

    }

}
