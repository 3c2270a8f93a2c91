/*
 * Runs the video intercom screen for a camera device (called cat eye in the code). It hands two
 * surfaces to LinphoneHelper for the SIP video call, places or answers calls, and offers unlock,
 * recording, screenshot, mute and speaker controls. JSON replies from the presenter come in
 * through showData, which dispatches on the func field to rebuild the gateway lock list, finish a
 * wake-up, or track unlock results. Call events come in through the callback set in
 * addlinphoneLister and turn the controls on or off. Flags such as isFristCall, lockOpening,
 * isStartRecord, isMute and isSpeaker link taps to engine calls, and onDestroy undoes the audio
 * toggles and cancels pending timers.
 */
package com.orange.lock.linphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.bean.CatEyeState;
import com.orange.lock.database.CatEyeDBDao;
import com.orange.lock.linphone.callback.PhoneAutoAccept;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.linphone.util.Util;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean;
import com.orange.lock.mygateway.modle.bean.GatewayLockBean;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.presenter.VideoPresenterImpl;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.CountUpTimer;
import com.orange.lock.util.FileUtils;
import com.orange.lock.util.GatewayMqttUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.RingTools;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.util.UIutils;
import com.orange.lock.view.CallComingDialog;
import com.orange.lock.view.GatewayLockSelectView;
import com.orange.lock.view.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.valnerel.cmapi.CMAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.xutils.common.util.DensityUtil;

/**
 * A Basic Video Android activity. In Android, all displays are done with
 * SurfaceView.
 */
public class VideoActivity extends Activity implements View.OnClickListener, DeviceViewImp {

    /**
     * Preview and rendering surfaces are bound by ButterKnife in onCreate, and initData passes
     * them to LinphoneHelper, so the binding must happen first.
     */
    @BindView(R.id.video_preview) SurfaceView mPreviewView;
    @BindView(R.id.video_rendering) SurfaceView mRenderingView;

    @BindView(R.id.rl_unlock) RelativeLayout rlUnlock;
    @BindView(R.id.rl_video) RelativeLayout rlVideo;
    @BindView(R.id.rl_screenshot) RelativeLayout rlScreenshot;
    @BindView(R.id.rl_silent) RelativeLayout rlSilent;
    @BindView(R.id.rl_loudspeaker) RelativeLayout rlLoudSpeaker;
    @BindView(R.id.rl_call) RelativeLayout rlCall;

    @BindView(R.id.iv_unlock_bj) ImageView ivUnlockBj;
    @BindView(R.id.iv_video_bj) ImageView ivVideoBj;
    @BindView(R.id.iv_silent_bj) ImageView ivSilentBj;
    @BindView(R.id.iv_loudspeaker_bj) ImageView ivLoudSpeakerBj;
    @BindView(R.id.iv_call_bj) ImageView ivCallBj;
    @BindView(R.id.iv_call_icon) ImageView ivCallIcon;
    @BindView(R.id.iv_unlock_icon) ImageView ivUnlockIcon;

    @BindView(R.id.tv_unlock) TextView tvUnlock;
    @BindView(R.id.tv_call) TextView tvCall;

    @BindView(R.id.iv_record_circle) ImageView iv_record_circle;
    @BindView(R.id.tv_record_time) TextView tv_record_time;
    @BindView(R.id.ll_record_time) LinearLayout ll_record_time;


    /**
     * mDeviceId comes from the launch intent and is replaced by the caller name when the
     * incoming-call dialog shows. mDeviceIp is re-read from preferences before every acceptCall.
     */
    private String mDeviceId, mDeviceIp;
    /**
     * True from an unlock request until a reply, an event code 10, or the 5 s or 20 s reset clears
     * it. While true, the single-lock path refuses a new request.
     */
    private boolean lockOpening;
    private boolean isMute;
    private boolean isSpeaker;
    /**
     * Taken from the "callCome" intent extra; showCallComingDialog does nothing unless it is true.
     */
    private boolean mCallComing;
    /**
     * Read once from the "orientation" preference in initData; when true, the incoming-call dialog
     * is not shown.
     */
    private boolean mOrientation;
    private String mGatewayId;
    private VideoPresenterImpl mVideoPresenter;
    private CallComingDialog mCallComingDialog;
    /**
     * Caller name from the presenter; callCatEye uses it to find a stored device when mDeviceId is
     * empty.
     */
    private String comingCallNum;
    /**
     * mGatewayLockBeanList and mLockNameList are filled together, so entry i of the name list is
     * the device id of lock i. onStart and onStop clear both.
     */
    private ArrayList<GatewayLockBean> mGatewayLockBeanList;
    private ArrayList<String> mLockNameList;
    /**
     * The lock picked for the latest unlock request, either the only lock or the one chosen on the
     * wheel.
     */
    private GatewayLockBean mcurrentLockBean;

    private boolean mCanOPenLock;
    private LoadingDialog loadingDialog;
    private FinishVideoActivityReceiver mReceiver;
    private OrientationEventListener mOrientationHelper;
    private CatEyeDBDao mCatEyeDBDao;
    /**
     * Copied from the "myCall" intent extra; when true, onResume accepts the call directly instead
     * of showing the incoming-call dialog.
     */
    private boolean mMyCall;
    /**
     * UI-thread handler for delayed work: the unlock resets, the 200 ms delayed finish after a
     * hang-up, and the 20 s unlock timeout. Several paths clear all of its callbacks at once.
     */
    private Handler mHandler;

    TextView mTvLossratev, mTvLossratea;
    private TextView mTvframerate;
    RingTools ringTools;

    /**
     * A cancelled TimerTask cannot be scheduled again, so onStart creates a new Task each time and
     * onStop cancels it. The Timer itself is cancelled only in onDestroy.
     */
    Task task = null;
    Timer timer = new Timer();

    private List<GatewayDownDeviceBean.ReturnDataBean.DevListBean> devList = new ArrayList<>();
    /**
     * -1 until the wheel reports a selection; with -1 the select button uses the first lock.
     */
    private int mSelectedIndex = -1;
    /**
     * Holds only the 40-second wake-up timeout, so clearing it cannot affect the other delayed
     * work.
     */
    private Handler cateyeTimeOutHandler = new Handler();

    /**
     * Created along with the activity, so its messages run on the UI thread. That lets the Timer
     * thread hand over stats updates safely.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the what value 2 that Task sends is handled. Argument 1 is read as video and 0
            // as audio, matching the labels, each followed by its total loss rate in brackets.
            if (msg.what == 2) {
                mTvLossratev.setText("video loss rate " + LinphoneHelper.getStatus(1) + "(" + LinphoneHelper.getTotalLossRate(1) + ")");
                mTvLossratea.setText("audio loss rate " + LinphoneHelper.getStatus(0) + "(" + LinphoneHelper.getTotalLossRate(0) + ")");
                mTvframerate.setText("frame rate " + LinphoneHelper.getReceivedFramerate());
            }
        }
    };

    /**
     * When true, the next tap on the call button starts a call; when false, it hangs up.
     * callConnected and the first tap clear it, and the hang-up path sets it again.
     */
    private boolean isFristCall = true;
    /**
     * Starts at -1 so the first real sensor reading always differs from it and is applied.
     */
    private int mAlwaysChangingPhoneAngle = -1;


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showFailureMessage(String str) {

    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Every presenter reply is parsed here and routed by its func field. Any exception, including
     * a missing field or a null value, is logged and swallowed, so one bad message does not affect
     * the screen.
     */
    @Override
    public void showData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GATEWAY_DEVICE_LIST)) {
                showGatewayList(data);
            } else if (func.equals(MqttURL.GATEWAY_OPENLOCK)) {//网关开锁
                gatewayOpen(jsonObject);
            } else if (func.equals(MqttURL.GATEWAY_WAKEUP_CAMERA)) {
                // The wake-up reply has arrived, so the 40-second timeout toast posted by
                // cateyeTimeOut is cancelled before the reply is handled.
                cateyeTimeOutHandler.removeCallbacksAndMessages(null);
                wakeUpCateye(data, jsonObject);
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                gatewayOpenLockNotify(jsonObject);
            }
        } catch (Exception e) {
            LogUtils.e("videoActivity Exception:" + e.toString());
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Uses the same lock-merge steps as showGatewayList, but it does not check that the reply is
     * for mGatewayId and it skips a null device list. It then reports the returnCode through
     * GatewayMqttUtil and closes the loading dialog opened by callCatEye.
     */
    private void wakeUpCateye(String data, JSONObject jsonObject) throws JSONException {
        GatewayDownDeviceBean gatewayDownDeviceBean = new Gson().fromJson(data, GatewayDownDeviceBean.class);
        String gatewayId = gatewayDownDeviceBean.getGwId();
        // Replaces the devList field with the list from this reply; showGatewayList also replaces
        // it.
        devList = gatewayDownDeviceBean.getReturnData().getDevList();
        if (devList != null) {
            for (GatewayDownDeviceBean.ReturnDataBean.DevListBean devListBean : devList) {
                String deviceType = devListBean.getDeviceType();
                String deviceId = devListBean.getDeviceId();
                LogUtils.e("alderdeviceId = " + deviceId);
                LogUtils.e("aldermCatEyeBeanList size = " + mGatewayLockBeanList.size());
                // Only devices of type "kdszblock" go into the lock list; other types are skipped.
                if (deviceType.equals("kdszblock")) {//同步时 有锁存在的话 加上此判断
                    if (mGatewayLockBeanList.size() > 0) {
                        // found stays true only when no listed lock has this id, and true is the
                        // case that adds it. For example, with locks A and B listed, id C adds a
                        // third entry and id A adds nothing.
                        boolean found = true;
                        for (int i = 0; i < mGatewayLockBeanList.size(); i++) {
                            // An incoming id counts as already listed only when it equals a
                            // known lock id.
                            if (deviceId.equals(mGatewayLockBeanList.get(i).getDeviceId())) {
                                found = false;
                                break;
                            }
                        }
                        // New locks go into both in-memory lists and into the database. An
                        // existing row with the same id is updated, otherwise a row is added, so
                        // repeated replies do not duplicate rows.
                        if (found) {
                            LogUtils.e("alderadd" + "---------");
                            GatewayLockBean bean = new GatewayLockBean();
                            bean.setGatewayId(gatewayId);
                            bean.setDeviceId(deviceId);
                            bean.setDeviceType(deviceType);
                            bean.setJoinTime(devListBean.getJoinTime());
                            mGatewayLockBeanList.add(bean);
                            mLockNameList.add(deviceId);
                            if (mCatEyeDBDao.findItemByDeviceId(deviceId) != null) {
                                mCatEyeDBDao.updateCatEyeInfo(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                            } else {
                                mCatEyeDBDao.add(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                            }
                        }
                    } else {
                        // With an empty list, any non-null id is added without a duplicate check.
                        // Later ids in the same loop then go through the non-empty branch above.
                        if (mGatewayLockBeanList.size() == 0 && deviceId != null) {
                            GatewayLockBean bean = new GatewayLockBean();
                            bean.setGatewayId(gatewayId);
                            bean.setDeviceId(deviceId);
                            bean.setDeviceType(deviceType);
                            bean.setJoinTime(devListBean.getJoinTime());
                            mGatewayLockBeanList.add(bean);
                            mLockNameList.add(deviceId);
                            if (mCatEyeDBDao.findItemByDeviceId(deviceId) != null) {
                                mCatEyeDBDao.updateCatEyeInfo(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                            } else {
                                mCatEyeDBDao.add(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                            }
                        }
                    }
                }
            }
        }

        // The returnCode is read after the merge, so a reply missing it throws only after the
        // locks have been stored. showData then logs it, and the loading dialog stays open.
        String returnCode = jsonObject.getString("returnCode");
        GatewayMqttUtil.getInstance().showResult(this, returnCode);
        loadingDialog.dismiss();
    }

    //开锁中状态
    public void setLockOpening(boolean lockOpening) {
        this.lockOpening = lockOpening;
    }

    /**
     * Handles gateway event notifications. Event code 2 is ignored. Event code 10 ends the
     * unlocking state at once.
     */
    private void gatewayOpenLockNotify(JSONObject jsonObject) throws JSONException {
        loadingDialog.dismiss();
        loadingDialog.dismiss();
        JSONObject jsonObjectEvent = jsonObject.getJSONObject("eventparams");
        int eventCode = jsonObject.getInt("eventcode");
        LogUtils.e("alder" + "eventCode = " + eventCode);

        if (eventCode == 2) {
            return;
        } else if (eventCode == 10) {
            // This clears every pending runnable on mHandler, including the 5 s and 20 s unlock
            // resets and any delayed finish that is waiting.
            mHandler.removeCallbacksAndMessages(null);
            ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
            lockOpening = false;
        }
    }

    /**
     * Handles the unlock reply. Code 200 greys the button for 5 seconds and stores the pin. Code
     * 407 shows the timeout toast. Any other code drops the stored pin and shows the error toast.
     * All three end with lockOpening false, the 200 case after the delay.
     */
    private void gatewayOpen(JSONObject jsonObject) throws JSONException {
        loadingDialog.dismiss();
        String returnCode = jsonObject.getString("returnCode");
        if (returnCode.equals("200")) {
            ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_grey_bj);
            // This 5-second reset runs alongside the 20-second one from timeOutReset; the first to
            // run restores the button.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLockOpening(false);
                    ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
                }
            }, 5000);
            // Keeps the pin from the reply params under the key the lock screen uses.
            SPUtils.put(this, jsonObject.getString("deviceId") + MqttURL.ZIGBEE_OPENLOCK_PSW, jsonObject.getJSONObject("params").getString("pin"));

        } else if (returnCode.equals("407")) {
            // On a 407 the button is restored at once, without waiting for either delayed reset.
            ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
            setLockOpening(false);
            Toast.makeText(this, getString(R.string.open_lock_timeout), Toast.LENGTH_SHORT).show();
        } else {
            // The key is the device id plus the ZIGBEE_OPENLOCK_PSW suffix, the same key written
            // on success.
            SPUtils.remove(this, jsonObject.getString("deviceId") + MqttURL.ZIGBEE_OPENLOCK_PSW);
            Toast.makeText(this, getString(R.string.open_lock_error), Toast.LENGTH_SHORT).show();
            setLockOpening(false);
        }

    }

    /**
     * Merges kdszblock devices from a device-list reply into the lock lists and the database.
     * Replies for any gateway other than mGatewayId are ignored.
     */
    private void showGatewayList(String data) {
        GatewayDownDeviceBean gatewayDownDeviceBean = new Gson().fromJson(data, GatewayDownDeviceBean.class);
        String gatewayId = gatewayDownDeviceBean.getGwId();
        // getGwId() is called on before comparing, so a reply with no gateway id throws, and
        // showData catches it.
        if (!gatewayId.equals(mGatewayId)) {
            return;
        }
        // Unlike wakeUpCateye, devList is not null-checked here; a null list throws at size(), and
        // showData catches it.
        devList = gatewayDownDeviceBean.getReturnData().getDevList();
        LogUtils.e("aldergatewayId " + gatewayId);
        LogUtils.e("alderdevList size " + devList.size());
        for (GatewayDownDeviceBean.ReturnDataBean.DevListBean devListBean : devList) {
            String deviceType = devListBean.getDeviceType();
            String deviceId = devListBean.getDeviceId();
            LogUtils.e("alderdeviceId = " + deviceId);
            LogUtils.e("aldermCatEyeBeanList size ：" + mGatewayLockBeanList.size());
            // The merge below repeats the steps in wakeUpCateye, so any change to the lock-list
            // rules must be made in both places.
            if (deviceType.equals("kdszblock")) {
                if (mGatewayLockBeanList.size() > 0) {
                    boolean found = true;
                    for (int i = 0; i < mGatewayLockBeanList.size(); i++) {
                        if (deviceId.equals(mGatewayLockBeanList.get(i).getDeviceId())) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        LogUtils.e("alderadd" + "---------");
                        GatewayLockBean bean = new GatewayLockBean();
                        bean.setGatewayId(gatewayId);
                        bean.setDeviceId(deviceId);
                        bean.setDeviceType(deviceType);
                        bean.setJoinTime(devListBean.getJoinTime());
                        mGatewayLockBeanList.add(bean);
                        mLockNameList.add(deviceId);
                        if (mCatEyeDBDao.findItemByDeviceId(deviceId) != null) {
                            mCatEyeDBDao.updateCatEyeInfo(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                        } else {
                            mCatEyeDBDao.add(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                        }
                    }
                } else {
                    if (mGatewayLockBeanList.size() == 0 && deviceId != null) {
                        LogUtils.e("alderadd");
                        GatewayLockBean bean = new GatewayLockBean();
                        bean.setGatewayId(gatewayId);
                        bean.setDeviceId(deviceId);
                        bean.setDeviceType(deviceType);
                        bean.setJoinTime(devListBean.getJoinTime());
                        mGatewayLockBeanList.add(bean);
                        mLockNameList.add(deviceId);
                        if (mCatEyeDBDao.findItemByDeviceId(deviceId) != null) {
                            mCatEyeDBDao.updateCatEyeInfo(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                        } else {
                            mCatEyeDBDao.add(deviceType, deviceType, gatewayId, deviceId, devListBean.getJoinTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * Set in onCreate, so instance() returns null and isInstanciated() returns false until the
     * first VideoActivity has been created.
     */
    private static VideoActivity instance;

    public static VideoActivity instance() {
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Back hangs up the SIP call, disconnects CMAPI and finishes, so leaving this screen always
     * ends the session. Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinphoneHelper.hangUp();
            CMAPI.getInstance().disconnect();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Registers the call-state callbacks. Connected and streaming states enable the controls,
     * finish and release states disable them, and an incoming call is accepted at once with the
     * stored device IP.
     */
    private void addlinphoneLister() {
        LinphoneHelper.addAutoAcceptCallBack(new PhoneAutoAccept() {

            //电话接听并且双方可以视频了
            @Override
            public void Streaming() {
                // Video is flowing: the controls become usable and isConnected tells onResume not
                // to show the incoming-call dialog again.
                Log.e("birch1", "猫眼 Streaming.........");
                callSuccess(true);
                LogUtils.e("猫眼   Streaming  ");
                isConnected = true;

            }

            //电话接听
            @Override
            public void callConnected() {
                // The call button switches to hang-up, and isFristCall is cleared so the next tap
                // on it ends the call.
                Log.e("birch1", "猫眼  callConnected.........");
                isSpeaker = false;
                callStatus(false);
                callSuccess(true);
                isFristCall = false;
                LogUtils.e("猫眼   callConnected  ");
                isConnected = true;
            }

            // The 200 ms delay lets the hang-up finish before CMAPI disconnects and the activity
            // closes.
            @Override
            public void callFinish() {
                Log.e("birch1", "猫眼 callFinish.........");
                callSuccess(false);
                if (mCallComingDialog != null) {
                    mCallComingDialog.dismiss();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CMAPI.getInstance().disconnect();
                        VideoActivity.this.finish();
                    }
                }, 200);

                LogUtils.e("猫眼   callFinish  ");
                isConnected = false;
            }

            // A recording still running is stopped here, so its file is moved and registered
            // before the call goes away.
            @Override
            public void callReleased() {
                Log.e("birch1", "猫眼  callReleased.........");
                callSuccess(false);
                LogUtils.e("猫眼   callReleased  ");
                if (isStartRecord) {
                    stopRecordVideo();
                }
                isConnected = false;
            }

            // Accepts without user input, using the stored device IP, and closes the loading
            // dialog opened by callCatEye.
            @Override
            public void incomingCall(LinphoneCall linphoneCall) {
                Log.e("birch1", "猫眼  incomingCall.........");
                isSpeaker = false;
                callStatus(false);
                callSuccess(true);
                mDeviceIp = (String) SPUtils.get(VideoActivity.this, "deviceIp", "");
                LinphoneHelper.acceptCall(mDeviceIp);
                comingCallNum = mVideoPresenter.getCallName();
                loadingDialog.dismiss();
                LogUtils.e("猫眼   incomingCall  ");
                isConnected = false;
            }
        });
    }

    /**
     * cateState starts as true; the intent can set it only when the screen was opened from the two
     * controllers checked in onCreate, and onEventBus updates it later.
     */
    boolean cateState = true;
    /**
     * True only when opened from those controllers; the call button then checks cateState before
     * calling.
     */
    boolean isComeLast = false;
    /**
     * Taken from the "appCome" intent extra. When true, initData rings locally instead of logging
     * in, and the accept button and onDestroy stop the ring.
     */
    boolean appCome = false;
    final String Tag = "birch1";

    /**
     * Order matters here: window features must be requested before setContentView, ButterKnife
     * must bind before initData uses the surfaces, and the controls start disabled until a call
     * connects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int ori = this.getResources().getConfiguration().orientation; //获取屏幕方向
        setContentView(R.layout.activity_linphone_video_new);

        // Marks the video screen as running in the application object; onDestroy resets it.
        MyApplication.getInstance().setVideoActivityRun(true);
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        ringTools = new RingTools(this);
        // Binds the @BindView fields declared above; the loss-rate and frame-rate views are looked
        // up by hand just below.
        ButterKnife.bind(this);

        mTvLossratev = findViewById(R.id.tv_videolossrate);
        mTvLossratea = findViewById(R.id.tv_audiolossrate);
        mTvframerate = findViewById(R.id.tv_framerate);

        // A null or empty extra leaves cateState true and isComeLast false.
        String fromController = getIntent().getStringExtra("fromController");
        if ((!TextUtils.isEmpty(fromController) && fromController.equals("CatEyeFragment_new")) || (!TextUtils.isEmpty(fromController) && fromController.equals("GatewayDeviceActivity"))) {
            cateState = getIntent().getBooleanExtra("cateState", true);
            isComeLast = true;
        }
        Log.e("cateway_info", "fromController:" + fromController + "  cateState:" + cateState);
        initData();
        rlUnlock.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        rlScreenshot.setOnClickListener(this);
        rlSilent.setOnClickListener(this);
        rlLoudSpeaker.setOnClickListener(this);
        rlCall.setOnClickListener(this);

        // The five call controls stay unclickable until a connected, streaming or incoming-call
        // callback enables them; the call button itself is always clickable.
        callSuccess(false);
        callStatus(true);
        instance = this;
        // The red dot blinks from the start, but its container is hidden until recording begins.
        startFlick(iv_record_circle);
        ll_record_time.setVisibility(View.GONE);
        new RxPermissions(this).requestEach("android.permission.RECORD_AUDIO").subscribe(new Consumer<Permission>() {
            @Override
            public void accept(@NonNull Permission permission) {
                if (permission.granted) {
                } else if (permission.shouldShowRequestPermissionRationale) {
                } else {

                }
            }
        });

    }



    /**
     * Created in the instance initializer below, so it exists before onCreate. onDestroy cancels
     * it.
     */
    private CountUpTimer countUpTimer;
    private long startRecordTime = 0;
    /**
     * Formatted in GMT+0 so that elapsed milliseconds read as a duration. For example, 65000 ms
     * shows as 00:01:05 rather than being shifted by the local offset.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    {
        // Ticks every 1000 ms. The null check is needed because this object is built before the
        // views are bound.
        countUpTimer = new CountUpTimer(1000) {
            @Override
            public void onTick(long elapsedTime) {
                if (tv_record_time != null) {
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    tv_record_time.setText(formatter.format(new Date(elapsedTime)));
                }
            }
        };
    }

    /**
     * With several locks, a wheel dialog picks one. With one lock, the request goes out at once
     * unless an unlock is already pending. With none, a toast says no lock exists.
     */
    private void toOpenLock() {
        Log.e("alder", " mGatewayLockBeanList.size() = " + mGatewayLockBeanList.size());
        if (mGatewayLockBeanList.size() > 1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View inflate = View.inflate(this, R.layout.item_wheel_view, null);
            GatewayLockSelectView wheelView = (GatewayLockSelectView) inflate.findViewById(R.id.wheel_view_wv);
            Button bt_wv_select = (Button) inflate.findViewById(R.id.bt_wv_select);
            Button bt_wv_canlce = (Button) inflate.findViewById(R.id.bt_wv_canlce);
            // The offset of 2 set here is subtracted again in the select handler to turn the wheel
            // index into a list position.
            wheelView.setOffset(2);
            wheelView.setItems(mLockNameList);
            wheelView.setSeletion(0);
            wheelView.setOnWheelViewListener(new GatewayLockSelectView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    LogUtils.e("alder" + "selectedIndex " + selectedIndex);
                    mSelectedIndex = selectedIndex;
                }
            });
            builder.setView(inflate);
            final AlertDialog show = builder.show();
            // The dialog is three quarters of the screen width; on a 1080-pixel-wide screen it is
            // 810 pixels wide.
            int width = DensityUtil.getScreenWidth();
            final Window window = show.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width * 3 / 4;
            window.setAttributes(attributes);
            bt_wv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCanOPenLock = true;
                    if (mSelectedIndex == -1) {
                        mcurrentLockBean = mGatewayLockBeanList.get(0);
                    } else {
                        // The wheel index includes the offset of 2, so a reported index of 3 picks
                        // the lock at list position 1.
                        mcurrentLockBean = mGatewayLockBeanList.get(mSelectedIndex - 2);
                    }
                    mVideoPresenter.gatewayZigbeeOpenPws(mcurrentLockBean.getGatewayId(), mcurrentLockBean.getDeviceId());
                    show.dismiss();
                }
            });
            bt_wv_canlce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show.dismiss();
                }
            });
        } else if (mGatewayLockBeanList.size() == 1) {
            // The lockOpening guard and the 20-second fallback reset apply only on this
            // single-lock path.
            mcurrentLockBean = mGatewayLockBeanList.get(0);
            if (mcurrentLockBean != null) {
                if (lockOpening) {
                    Toast.makeText(this, getString(R.string.opening_wiat), Toast.LENGTH_SHORT).show();
                    return;
                }
                setLockOpening(true);
                // Starts the 20-second fallback that restores the unlock button if no reply or
                // event comes back.
                timeOutReset();
                mVideoPresenter.gatewayZigbeeOpenPws(mcurrentLockBean.getGatewayId(), mcurrentLockBean.getDeviceId());
            }
        } else {
            ToastUtil.showLong(this, R.string.no_zigbee_lock);
        }

    }

    /**
     * Handles the six bottom controls. Speaker and mute change the button look from local flags
     * but toggle the engine from its own current state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call:
                // A screen opened from elsewhere always tries to call. One opened from the two
                // controllers first checks cateState, which onEventBus keeps up to date.
                if (!isComeLast) {
                    callCatEye();
                } else {
                    //进来的时候设备不在线，给出提示
                    if (!cateState) {
                        Toast.makeText(this, getResources().getString(R.string.device_offline), Toast.LENGTH_SHORT).show();
                    } else {
                        callCatEye();

                    }
                }
                break;
            case R.id.rl_loudspeaker://hand free
                // isSpeaker tracks only the button look; onDestroy uses it to undo a speaker
                // toggle left on.
                if (isSpeaker) {
                    ivLoudSpeakerBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
                    isSpeaker = false;
                } else {
                    ivLoudSpeakerBj.setBackgroundResource(R.drawable.cat_eye_intercom_grey_bj);
                    isSpeaker = true;
                }
                // The new speaker state is the inverse of what the engine reports now, not of
                // isSpeaker.
                LinphoneHelper.toggleSpeaker(!LinphoneHelper.getLC().isSpeakerEnabled());
                break;
            case R.id.rl_unlock:
                toOpenLock();
                break;
            case R.id.rl_video:
                toRecordVideo();
                break;
            case R.id.rl_screenshot:
                Log.e("alder", "getStatus " + LinphoneHelper.getStatus(1));
                mVideoPresenter.toCapturePicture();
                break;
            case R.id.rl_silent:
                // Same pattern as the speaker: isMute drives the button look and the undo in
                // onDestroy, and the engine mic state is simply inverted.
                if (isMute) {
                    ivSilentBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
                    isMute = false;
                } else {
                    ivSilentBj.setBackgroundResource(R.drawable.cat_eye_intercom_grey_bj);
                    isMute = true;
                }
                LinphoneHelper.toggleMicro(!LinphoneHelper.getLC().isMicMuted());
                break;
        }

    }


    /**
     * Set true by the connected and streaming callbacks and false by finish, release and
     * incoming-call callbacks. While false, onResume shows the incoming-call dialog.
     */
    private boolean isConnected = false;
    /**
     * Set false when the incoming-call dialog is declined.
     */
    boolean ismCallComing = true;
    final String Tag1 = "mimi2_";
    // polls the network lists every second and gives up after the third attempt
    Handler handler = new Handler() {
        // msg.what doubles as the attempt number: each miss posts a new message with what plus
        // one. A miss when what is 3 shows the failure toast, hangs up and closes the screen.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message = Message.obtain();
            List<Object> networksList = new ArrayList<>();
            networksList.addAll(CMAPI.getInstance().getNetworkList());
            Log.e(Tag1, "cedar mimi networksList " + networksList.toString());
            Log.e(Tag1, "cedar mimi networksList:" + networksList.size());

            List<Object> myDevices = new ArrayList<>();
            myDevices.addAll(CMAPI.getInstance().getDeviceList());
            Log.e(Tag1, "cedar mimi devices " + myDevices.toString());
            Log.e(Tag1, "cedar mimi networksList:" + myDevices.size());

            List<Object> smartNodesList = new ArrayList<>();
            smartNodesList.addAll(CMAPI.getInstance().getSmartNodeList());
            Log.e(Tag1, "cedar mimi smartNodesList " + smartNodesList.toString());
            Log.e(Tag1, "cedar mimi networksList:" + smartNodesList.size());


            // The dialog appears only when CMAPI reports at least one smart node and at least one
            // network.
            if (smartNodesList.size() > 0 && networksList.size() > 0) {
                handler.removeMessages(msg.what);
                showCallComingDialog();//这里不需要使用isFinishing()判断
            } else {
                if (msg.what == 3) {
                    Toast.makeText(VideoActivity.this, "呼叫失败,请重新呼叫", Toast.LENGTH_LONG).show();
                    LinphoneHelper.hangUp();
                    CMAPI.getInstance().disconnect();
                    VideoActivity.this.finish();
                } else {
                    message.what = msg.what + 1;
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    /**
     * The first tap wakes the camera through the gateway and shows the calling dialog with a
     * 40-second timeout toast; the next tap hangs up and closes. memetnetGetStatus runs on every
     * tap.
     */
    private void callCatEye() {
        mVideoPresenter.memetnetGetStatus();
        mDeviceIp = (String) SPUtils.get(this, "deviceIp", "");
        // The flag is cleared before any checks, so even a first tap that sends nothing makes the
        // next tap a hang-up.
        if (isFristCall) {
            Log.e("birch1", "if==> isFristCall.........");
            isFristCall = false;
            // With a device id but no gateway id, the tap does nothing but clear the flag, so the
            // next tap hangs up.
            if (!TextUtils.isEmpty(mDeviceId) && TextUtils.isEmpty(mGatewayId)) {

            } else {
                // Without a device id, the caller name is looked up in the database. The wake-up
                // is sent only when a stored row exists; otherwise nothing is sent.
                if (TextUtils.isEmpty(mDeviceId)) {
                    Log.e("birch1", "if ==>mDeviceId 是空.........");
                    if (!TextUtils.isEmpty(comingCallNum)) {
                        CatEyeBean bean = mCatEyeDBDao.findItemByDeviceId(comingCallNum);
                        if (bean != null) {
                            loadingDialog.show(getString(R.string.linphone_calling));
                            callStatus(false);
                            Log.e("alder", "wakeUpCatEye");
                            cateyeTimeOut();
                            mVideoPresenter.wakeUpCatEye(bean.getGatewayId(), bean.getDeviceId());
                        }
                    }
                } else {
                    Log.e("birch1", "else ==>isFristCall.........");
                    loadingDialog.show(getString(R.string.linphone_calling));
                    Log.e("alder", "wakeUpCatEye 11");
                    cateyeTimeOut();
                    mVideoPresenter.wakeUpCatEye(mGatewayId, mDeviceId);
                }
                // Records in preferences that this side started the call.
                SPUtils.put(this, "myCall", true);
            }
        } else {
            Log.e("birch1", "猫眼 !isFristCall,不是第一次呼叫.........");
            //断开连接
            if (isStartRecord) {
                try {
                    toRecordVideo();
                } catch (Exception e) {
                }
            }
            isFristCall = true;
            LinphoneHelper.hangUp();
            CMAPI.getInstance().disconnect();
            finish();
        }
    }

    /**
     * Shows the 407 timeout toast 40 seconds after a wake-up request unless a wake-up reply or
     * onDestroy clears cateyeTimeOutHandler first. The toast does not end the call.
     */
    private void cateyeTimeOut() {
        cateyeTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(VideoActivity.this, R.string.return_code_407);
            }
        }, 40000);
    }

    /**
     * true shows the call look of the call button, false shows the hang-up look.
     */
    public void callStatus(boolean status) {
        if (status) {
            ivCallBj.setBackgroundResource(R.drawable.telephone_call_bj);
            ivCallIcon.setImageResource(R.drawable.telephone_call_icon);
            tvCall.setText(R.string.call);
        } else {
            ivCallBj.setBackgroundResource(R.drawable.telephone_hang_up_bj);
            ivCallIcon.setImageResource(R.drawable.telephone_hang_up_icon);
            tvCall.setText(R.string.hang_up);
        }
    }

    /**
     * true restores the ring background of the unlock button, false greys it out as busy.
     */
    public void unlockStatus(boolean status) {
        if (status) {
            ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
        } else {
            ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_grey_bj);
        }
    }

    /**
     * Sets whether five controls respond to taps. The call button is left out, so calling or
     * hanging up stays possible in every state.
     */
    public void callSuccess(boolean status) {
        rlUnlock.setClickable(status);
        rlVideo.setClickable(status);
        rlScreenshot.setClickable(status);
        rlSilent.setClickable(status);
        rlLoudSpeaker.setClickable(status);
    }


    /**
     * Builds the shared objects, registers the receiver, hands the surfaces to the video engine,
     * starts the presenter, reads the launch extras, and registers the call callbacks last.
     */
    private void initData() {
        // Marks the video screen as open in preferences; onDestroy writes false.
        SPUtils.put(this, "videoActivity", true);
        mHandler = new Handler();

        mCatEyeDBDao = CatEyeDBDao.getInstance(this);
        mGatewayLockBeanList = new ArrayList<>();
        mLockNameList = new ArrayList<>();
        loadingDialog = LoadingDialog.getInstance(this);

        // Read once here; the accept paths read it again just before use.
        mDeviceIp = (String) SPUtils.get(this, "deviceIp", "");
        mOrientation = (boolean) SPUtils.get(this, "orientation", false);
        Log.e("alder", "mOrientation" + " " + mOrientation);
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_finish_video_activity");
        mReceiver = new FinishVideoActivityReceiver();
        registerReceiver(mReceiver, filter);

        // The video engine draws remote video on mRenderingView and the local preview on
        // mPreviewView.
        LinphoneHelper.setAndroidVideoWindow(new SurfaceView[]{mRenderingView}, new SurfaceView[]{mPreviewView});
        mVideoPresenter = new VideoPresenterImpl(this, this);
        mVideoPresenter.init();

        // mGatewayId comes from preferences, not from the intent; showGatewayList ignores replies
        // for any other gateway.
        mCallComing = getIntent().getBooleanExtra("callCome", false);
        mGatewayId = (String) SPUtils.get(this, "mGatewayId", "");
        appCome = getIntent().getBooleanExtra("appCome", false);

        // A call started from the app rings locally; any other launch logs in through the
        // presenter with the stored gateway id.
        if (appCome) {
            Log.e("birch1", "app呼叫过来的");
            ringTools.startRinging();
        } else {
            Log.e("birch1", "VideoActivity ===>调用咪咪登录api......");
            mVideoPresenter.memetnetLogin(mGatewayId);
        }
        // The stored "mDeviceId" value is read only when getIntent() returns null; otherwise the
        // extra is used, which may itself be null.
        mDeviceId = getIntent() != null ? getIntent().getStringExtra("mDeviceId") : (String) SPUtils.get(this, "mDeviceId", "");
        mMyCall = getIntent().getBooleanExtra("myCall", false);

        // Registered after the presenter is created, because the incoming-call callback uses it
        // for the caller name.
        addlinphoneLister();
    }

    /**
     * Runs on the UI thread and updates the online flags only for events about the current device.
     * "online" and "offline" set both flags; any other status leaves them unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CatEyeState event) {//猫眼状态更新了
        try {
            // A null device id in the event throws here, and the catch just logs it.
            if (event.getDeviceid().equals(mDeviceId)) {
                if (event.getStatus().equals("online")) {
                    isOnline = true;
                    cateState = true;
                } else if (event.getStatus().equals("offline")) {
                    isOnline = false;
                    cateState = false;
                }
            }
        } catch (Exception e) {
            Log.e("birch3", e.toString());
        }
    }


    /**
     * Written by onEventBus alongside cateState.
     */
    boolean isOnline = true;

    /**
     * Shows the accept/decline dialog for an incoming call, reusing one dialog instance. It also
     * replaces mDeviceId with the caller name so later recording and cleanup use that id.
     */
    private void showCallComingDialog() {
        LogUtils.d("cedar 来电弹出框");
        // Needs an incoming launch, a live activity, and mOrientation false.
        if (mCallComing && !isFinishing() && mOrientation != true) {
            if (mCallComingDialog == null) {
                mCallComingDialog = new CallComingDialog(this);
            }
            mCallComingDialog.setCanceledOnTouchOutside(false);
            mCallComingDialog.show();
            comingCallNum = mVideoPresenter.getCallName();
            mDeviceId = comingCallNum;

            if (!TextUtils.isEmpty(comingCallNum)) {
                mCallComingDialog.setCallName(comingCallNum);
            }
            mCallComingDialog.accept(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local ring started in initData is stopped only for app-originated calls.
                    if (appCome && ringTools != null) {
                        ringTools.stopRinging();
                    }
                    mDeviceIp = (String) SPUtils.get(VideoActivity.this, "deviceIp", "");
                    LinphoneHelper.acceptCall(mDeviceIp);
                    mCallComingDialog.dismiss();
                }
            });
            mCallComingDialog.cancel(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining hangs up first and, 200 ms later, disconnects CMAPI and closes the
                    // screen, the same delay used in callFinish.
                    ismCallComing = false;
                    LinphoneHelper.hangUp();
                    mCallComingDialog.dismiss();
                    VideoActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CMAPI.getInstance().disconnect();
                            VideoActivity.this.finish();

                        }
                    }, 200);
                }
            });
            // The next VideoActivity reads true for mOrientation in initData and skips this
            // dialog. This instance's field is not changed, so later calls here can still show it.
            SPUtils.put(this, "orientation", true);
        }
    }

    public VideoActivity() {
    }


    private synchronized void startOrientationSensor() {

        if (mOrientationHelper == null) {
            mOrientationHelper = new LocalOrientationEventListener(this);
        }
        mOrientationHelper.enable();
    }


    /**
     * Maps raw sensor degrees to 0, 90, 180 or 270 and resizes the rendering surface only when the
     * bucket changes.
     */
    private class LocalOrientationEventListener extends OrientationEventListener {

        public LocalOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            // Buckets: above 315 or below 45 gives 0, 45–134 gives 90, 135–224 gives 180, and
            // 225–315 gives 270. For example, 300 degrees becomes 270.
            int newPhoneRotation = 0;
            if (degrees > 315 || degrees < 45) {
                newPhoneRotation = 0;
            } else if (degrees >= 45 && degrees < 135) {
                newPhoneRotation = 90;
            } else if (degrees >= 135 && degrees < 225) {
                newPhoneRotation = 180;
            } else if (degrees >= 225 && degrees <= 315) {
                newPhoneRotation = 270;
            }


            // Small tilts inside the same bucket do nothing, so layouts are not rebuilt for every
            // sensor update.
            if (mAlwaysChangingPhoneAngle == newPhoneRotation) {
                return;
            }


            mAlwaysChangingPhoneAngle = newPhoneRotation;
            // Reverses the angle: a phone angle of 90 gives rotation 270, 270 gives 90, and 0 and
            // 180 map to themselves. A rotation of 180 matches no branch, so the layout is left as
            // it is.
            int rotation = (360 - mAlwaysChangingPhoneAngle) % 360;
            // Upright: the video and its surface become a square the width of the screen, for
            // example 1080 by 1080.
            if (0 == rotation) {
                LinphoneHelper.setVideoSize(UIutils.getScreenWidth(VideoActivity.this), UIutils.getScreenWidth(VideoActivity.this));
                LogUtils.e("视频的高度：" + LinphoneHelper.getVideoHeight() + "视屏宽度：" + LinphoneHelper.getVideoWidth());

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIutils.getScreenWidth(VideoActivity.this), UIutils.getScreenWidth(VideoActivity.this));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                mRenderingView.setLayoutParams(layoutParams);

            } else if (90 == rotation) {
                // Sideways in either direction, the rendering surface fills its parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mRenderingView.setLayoutParams(layoutParams);
            } else if (270 == rotation) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mRenderingView.setLayoutParams(layoutParams);
            }

            LogUtils.e("alder" + "orientation" + " " + "rotation to " + rotation);


        }
    }

    /**
     * Forwards the VPN permission result to CMAPI before the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        CMAPI.getInstance().onVpnPrepareResult(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Same shutdown as the back key: hang up, disconnect CMAPI, finish.
     */
    public void linphone_back_click(View v) {
        LinphoneHelper.hangUp();
        CMAPI.getInstance().disconnect();
        finish();
    }


    /**
     * The video engine is paused and resumed together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LinphoneHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinphoneHelper.onResume();
        // A call this side started is accepted on every resume, and the stored "myCall" flag is
        // reset. Without it, an unconnected session shows the incoming-call dialog.
        if (mMyCall) {
            SPUtils.put(this, "myCall", false);
            mDeviceIp = (String) SPUtils.get(this, "deviceIp", "");
            LinphoneHelper.acceptCall(mDeviceIp);
        } else if (!isConnected) {
            showCallComingDialog();
        }
    }

    /**
     * Each time the screen becomes visible, both lock lists are emptied and refetched. The reply
     * rebuilds them through showData and showGatewayList. The stats task then starts at once and
     * runs every second.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mVideoPresenter.registerOttoBus();
        try {
            mGatewayLockBeanList.clear();
            mLockNameList.clear();
            mVideoPresenter.getBindGetawayList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh task is needed because onStop cancels the previous one, and a cancelled
        // TimerTask cannot be scheduled again.
        task = new Task();
        LogUtils.d("cedar task " + task);
        timer.schedule(task, 0, 1000);
    }

    /**
     * Stops the stats updates and drops the lock lists; onStart rebuilds them, so the unlock
     * button has no locks until a new reply arrives.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (task != null) {
            task.cancel();
        }
        mGatewayLockBeanList.clear();
        mLockNameList.clear();
        mVideoPresenter.unRegisterOttoBus();
    }

    /**
     * Releases everything set up here: dialogs, ring, timers, handlers, audio toggles, receiver,
     * engine and event bus. The order of these steps does not depend on one another, apart from
     * the flags read below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("birch1", "VideoActivity 死了");


        MyApplication.getInstance().setVideoActivityRun(false);
        if (mCallComingDialog != null && mCallComingDialog.isShowing()) {
            mCallComingDialog.dismiss();
            mCallComingDialog = null;
        }
        if (appCome) {
            ringTools.stopRinging();
        }

        // Removes a pending last attempt of the network-poll handler so it cannot hang up or toast
        // after the screen is gone.
        handler.removeMessages(3);
        if (task != null) {
            task.cancel();
        }


        // Cancelling the Timer stops its thread; the field is created once per activity, so no
        // Task can be scheduled after this.
        if (timer != null) {
            timer.cancel();
        }


        // Clears the wake-up timeout, the unlock resets and any delayed finish so none runs after
        // destruction.
        cateyeTimeOutHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        countUpTimer.cancel();
        LogUtils.e("视频 onDestroy");
        SPUtils.put(this, "videoActivity", false);

        // A mic or speaker toggle left on is flipped back once more, so the next call does not
        // start muted or on speaker.
        if (isMute) {
            isMute = false;
            LinphoneHelper.toggleMicro(!LinphoneHelper.getLC().isMicMuted());
        }

        if (isSpeaker) {
            isSpeaker = false;
            LinphoneHelper.toggleSpeaker(!LinphoneHelper.getLC().isSpeakerEnabled());
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Removes the preference whose key is the current device id; this may be the caller name
        // set by the incoming-call dialog.
        SPUtils.remove(this, mDeviceId);
        LinphoneHelper.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public String getmDeviceId() {
        return mDeviceId;
    }


    /**
     * Runs on the Timer thread and only posts message 2 to mHandler2, which updates the stats
     * views on the UI thread.
     */
    class Task extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            mHandler2.sendMessage(message);
        }
    }



    private boolean isStartRecord = false;
    private boolean isCall = true;

    /**
     * The first tap starts recording the current call and shows the running timer. A later tap
     * stops it only after more than 5 seconds. For example, a tap 4 s after the start shows the
     * minimum-length toast, while a tap at 6 s saves the file.
     */
    public void toRecordVideo() {
        if (!isStartRecord) {
            Log.e("alder", "start record video");
            LogUtils.d("cedar getLc " + LinphoneManager.getLc().toString() + "sip port " + LinphoneManager.getLc().getSipTransportPort());
            try {
                // No current call makes this throw. The catch only logs it, and the timer and time
                // display are then not started.
                LinphoneManager.getLc().getCurrentCall().startRecording();
                startRecordTime = System.currentTimeMillis();

                ll_record_time.setVisibility(View.VISIBLE);
                countUpTimer.start();
            } catch (Exception e) {
                LogUtils.d("cedar 记录视频 " + e);
            }
            // The button and isStartRecord change whether or not the try block succeeded, so the
            // next tap takes the stop branch.
            ivVideoBj.setBackgroundResource(R.drawable.cat_eye_intercom_grey_bj);
            isStartRecord = !isStartRecord;
        } else {
            //结束
            if (System.currentTimeMillis() - startRecordTime > 5000) {
                stopRecordVideo();
            } else {
                ToastUtil.showShort(this, R.string.video_must_record_5_seconds);
            }
        }
    }

    /**
     * Stops the recording, moves the fixed recording file into the video folder under a new name,
     * and registers it with the presenter. It also flips isStartRecord back so the next tap starts
     * again.
     */
    private void stopRecordVideo() {
        ll_record_time.setVisibility(View.GONE);
        LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
        if (currentCall != null) {
            currentCall.stopRecording();
        }
        ivVideoBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
        Log.e("alder", "stop record video");
        // The engine always records to the same path, so each stop moves that file away before the
        // next recording.
        File sourceFile = new File(Util.RECORD_VIDEO_PATH);
        long timeMillis = System.currentTimeMillis();
        FileUtils.createFolder(Util.VIDEO_DIR);
        // The name is the current milliseconds followed by the device id, for example
        // <millis><deviceId>.mkv, so two recordings of one device never share a name.
        String newFilePath = Util.VIDEO_DIR + "/" + timeMillis + mDeviceId + ".mkv";
        LogUtils.d("cedar newFilePath " + newFilePath);

        File newFile = new File(newFilePath);
        String newFileName = newFile.getName();
        boolean b = sourceFile.renameTo(newFile);
        // The presenter gets the file name, the timestamp as text, the fixed value 1 and the full
        // path.
        mVideoPresenter.addVideoFile(newFileName, String.valueOf(timeMillis), 1, newFile.getAbsolutePath());

        isStartRecord = !isStartRecord;
    }

    /**
     * Fallback for the single-lock unlock: after 20 seconds without a result, it closes the
     * loading dialog, restores the button and clears lockOpening. Event code 10 and onDestroy
     * cancel it.
     */
    public void timeOutReset() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ivUnlockBj.setBackgroundResource(R.drawable.cat_eye_intercom_ring);
                setLockOpening(false);
            }
        }, 20000);
    }


    public class FinishVideoActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * A null view is ignored.
     */
    private void startFlick(View view) {
        if (null == view) {
            return;
        }

        // Fades from fully visible to invisible over 500 ms, then reverses, forever, so one blink
        // takes 1 second.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);//闪烁频率
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(alphaAnimation);
    }
}
