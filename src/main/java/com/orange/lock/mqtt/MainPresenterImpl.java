/*
 * Acts as the main screen's presenter. It loads the login flags and credentials saved through
 * SPUtils, starts the MQTT and Linphone sessions, and responds to Linphone call events. init must
 * run first, because it fills user_token, and connectMqtt, initLinphone, loginLiphone and both
 * memetnetLogin methods do nothing while that token is empty. Device data moves in a loop:
 * processData merges the server list into DeviceManager and posts LOAD_DEVICE_DATA_FINISH to
 * mHandler. The handler then sends one checkAuto request per device, and each HTTP reply posts
 * arg1 4 or 5 back to the same handler. An incoming call registers a ShowMsg callback that opens
 * VideoActivity and starts a CMAPI login, which the isLoginMimi flag throttles.
 */
package com.orange.lock.mqtt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orange.lock.ForgetPwdActivity;
import com.orange.lock.MainActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.DevicesInfo;
import com.orange.lock.domain.LocationInfo;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.linphone.callback.PhoneCallback;
import com.orange.lock.linphone.callback.RegistrationCallback;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.mqtt.model.ConnectionModel;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.presenter.main.MainPresenter;
import com.orange.lock.service.ForegroundService;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.protocal.ResultListener;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the activity reference, the values it read from preferences and the MQTT and Linphone
 * handles, so the lifecycle methods can reach the same session later.
 */
public class MainPresenterImpl extends MainPresenter.Presenter {


    private static final String TAG = "MainPresenterImpl";
    /**
     * Passed to CMAPI.login as the request code that goes with the activity.
     */
    private static final int BUILD_VPN_REQUEST = 11;

    private MainActivity mContext;
    private String mClientId;
    private String mSubscribeTopic;
    /**
     * Stays null until init runs; every guard uses TextUtils.isEmpty, so null and "" both count as
     * logged out.
     */
    private String user_token;
    private boolean isGesture;
    private MqttManagerService mqttManager;
    private ConnectionModel mConnectionModel;
    private boolean isWelcome = false;
    private Intent mqttService;
    private MqttAndroidClient mMqttClient;
    protected String user_id;
    /**
     * Written only from the checkAuto HTTP callback: true when the last reply had auto_lock "2",
     * false for "1".
     */
    private boolean need2 = false; // 读取是否自动上锁
    private LocationInfo locationInfo;

    private List<DeviceInfo> devicelist = new ArrayList<>();
    /**
     * Static snapshot of DeviceManager's list, refreshed in processData before the server entries
     * are merged.
     */
    public static List<DeviceInfo> devices = new ArrayList<>();
    /**
     * Compared with msg.arg1, and Message.obtain hands out messages whose arg1 is 0, so a posted
     * message that sets no arg1 also lands in this case.
     */
    public static final int LOAD_DEVICE_DATA_FINISH = 0; // 加载完数据


    private boolean isFromSetLag = false;
    /**
     * Set when a call triggers a CMAPI login and cleared by a 4000 ms delayed task, so calls
     * inside that window skip the login.
     */
    boolean isLoginMimi = false;
    final String Tag1 = "mimi_";

    /**
     * Reads isFromSetLag from the launching intent; when true, LoadServerlData skips the gesture
     * check screen.
     */
    public MainPresenterImpl(MainPresenter.View view, MainActivity mContext) {
        super(view);
        this.mContext = mContext;

        Intent intent = mContext.getIntent();
        if (intent != null) {
            isFromSetLag = intent.getBooleanExtra("isFromSetLag", false);
        }
    }

    /**
     * Needs a saved token. Opens CheckGestureActivity in mode 3 only when gesture lock and welcome
     * are both set and the screen was not reached from the language setting; init must load
     * isGesture and isWelcome before calling this.
     */
    private void LoadServerlData() {
        if (TextUtils.isEmpty((String) SPUtils.get(MyApplication.getInstance(), "token", ""))) {
            return;
        }
        if (isGesture) {
            if (isWelcome && !isFromSetLag) {
                Intent intent = new Intent(mContext, ForgetPwdActivity.CheckGestureActivity.class);
                intent.putExtra("mode", 3);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Posts user_id, token and device_name as JSON and handles the reply asynchronously. The
     * returned need2 is read before this request answers, so it reflects an earlier reply (false
     * at first). Nothing happens and false is returned when there is no network.
     */
    private boolean checkAuto(DeviceInfo deviceInfo) {
        if (NetUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams(CommonURL_new.server("http://203.0.113.10/ISE_API_lock/user/info/19/"));
            params.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            String username = (String) SPUtils.get(mContext, "user_id", "");
            String token = (String) SPUtils.get(mContext, "token", "");
            // A failed put is only printed, so the request is still sent, possibly without that
            // field.
            try {
                jsonObject.put("user_id", username);
                jsonObject.put("token", token);
                jsonObject.put("device_name", deviceInfo.getDevice_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            params.setBodyContent(json);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //下面的类是根据json生成的
                    Gson gson = new Gson();
                    locationInfo = gson.fromJson(result, LocationInfo.class);
                    // The auto_lock value picks the handler case: "1" posts arg1 5, "2" posts arg1
                    // 4, and any other value shows the raw response as a toast.
                    if ("1".equals(locationInfo.getAuto_lock())) {
                        need2 = false;
                        Message message = Message.obtain();
                        message.arg1 = 5;
                        mHandler.sendMessage(message);
                    } else if ("2".equals(locationInfo.getAuto_lock())) {
                        need2 = true;
                        Message message = Message.obtain();
                        message.arg1 = 4;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Builds a text such as "Code=500,Tag=10001,错误信息:..." from the HTTP status and
                    // message; other failures show the exception text.
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        int responseCode = httpEx.getCode();
                        String responseMsg = httpEx.getMessage();
                        String result = "Code=" + responseCode + ",Tag=10001," + "错误信息:" + responseMsg;
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            return need2;
        }
        return false;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the presenter, and the HTTP callbacks and processData reach the UI thread
     * through it.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // Reloads the list from DeviceManager rather than keeping devicelist, so the
                // automatic-lock checks cover the merged local list.
                case LOAD_DEVICE_DATA_FINISH:
                    //数据加载完成
                    devicelist = DeviceManager.getInstance().getDevices();
                    checkAutoOpenLock(devicelist);
                    break;
                // Posted when any device has auto_lock "2": starts location tracking in the
                // application and ForegroundService with an empty action.
                case 4:
                    Log.i("Tag", "有需要进行自动定位的设备");
                    MyApplication.getInstance().startLocation();
                    Intent intent1 = new Intent(mContext, ForegroundService.class);
                    intent1.setAction("");
                    mContext.startService(intent1);
                    break;
                case 5:
                    Intent intent = new Intent(mContext, ForegroundService.class);
                    break;

            }
        }
    };

    /**
     * Does nothing for a null or empty list. Otherwise it sends one request per device; replies
     * may come back in any order, and each posts its own handler message.
     */
    private void checkAutoOpenLock(List<DeviceInfo> devicelist) {

        if (devicelist == null || devicelist.size() == 0) {
            return;
        } else {
            for (int i = 0; i < devicelist.size(); i++) {
                checkAuto(devicelist.get(i));
            }
        }

    }

    /**
     * Returns early when there is no token, when CMAPI or its realtime info is missing, when the
     * status is 3 or 200, or when the un-prefixed "meUsername" or "mePassword" preference is
     * empty.
     */
    private void memetnetLogin() {
        if (TextUtils.isEmpty(user_token)) {
            return;
        }
        String userName = (String) SPUtils.get(mContext, "meUsername", "");
        String password = (String) SPUtils.get(mContext, "mePassword", "");

        if (CMAPI.getInstance() == null || CMAPI.getInstance().getRealtimeInfo() == null) {
            Log.e("Alex","memetnetLogin error____________");
            return;
        }
        int currentStatus = CMAPI.getInstance().getRealtimeInfo().getCurrentStatus();
        if (currentStatus == 3 || currentStatus == 200 || TextUtils.isEmpty(userName)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        Log.e("Alex","mainActivity memetnet Login");
        mContext.isFinishing();
    }

    public void LogoutLinphoe() {
        LinphoneHelper.deleteUser();
    }

    /**
     * requestEach emits one Permission per name. The results are only logged, so a denial does not
     * block anything later in init.
     */
    void checkAppPermission() {
        new RxPermissions(mContext)
                .requestEach(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Permission permission) {
                        if (permission.granted) {
                            Log.d(TAG, permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                        } else {
                            Log.d(TAG, permission.name + " is denied.");
                        }
                    }
                });


    }

    /**
     * 判断设置的语言
     */

    public void checkLag() {
        // With a saved choice, the stored code is mapped: "zh" to simplified Chinese, "tw" to
        // Taiwan, "tai" to Thai, and anything else, including "", to English. The result is
        // applied to the application's resources.
        boolean checklag = (boolean) SPUtils.get(mContext, "checklag", false);
        if (checklag) {
            String lag = (String) SPUtils.get(mContext, "lag", "");
            LogUtils.e("设置的语言类型:" + lag + " checklag:" + checklag);

            Resources resources = MyApplication.getInstance().getResources();//获得res资源对象
            Configuration config = resources.getConfiguration();//获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            Locale locale = null;
            if (lag.equals("zh")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (lag.equals("tw")) {
                locale = Locale.TAIWAN;
            } else if (lag.equals("tai")) {
                locale = new Locale("th");
            } else {
                locale = Locale.ENGLISH;
            }
            config.locale = locale;
            resources.updateConfiguration(config, dm);//语言更改生效
        } else {
            // Without a saved choice, the locale comes from the activity's current configuration
            // and is applied to the activity's resources. For example, zh_HK maps to simplified
            // Chinese because only country "TW" selects Taiwan, and de_DE maps to English.
            Resources resources = mContext.getResources();//获得res资源对象
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            Locale locale = null;
            String language = mContext.getResources().getConfiguration().locale.getLanguage();
            String country = mContext.getResources().getConfiguration().locale.getCountry();
            if (language.equals("zh") && !"TW".equals(country)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (language.equals("zh")) {
                locale = Locale.TAIWAN;
            } else if (language.equals("th")) {
                locale = new Locale("th");
            } else {
                locale = Locale.ENGLISH;
            }
            config.locale = locale;//系统语言
            resources.updateConfiguration(config, dm);//语言更改生效
        }
    }

    @Override //打开mqtt服务
    public void connectMqtt() {
        // Keeps the intent in mqttService so that stopMqttService can stop the same service later.
        if (!TextUtils.isEmpty(user_token)) {
            mqttService = new Intent(mContext, MqttManagerService.class);
            mContext.startService(mqttService);
        }
    }

    @Override
    public void init() {
        // Flags and credentials are read before LoadServerlData and the MQTT and Linphone setup,
        // because each of those reads them.
        isGesture = (boolean) SPUtils.get(mContext, "isGesture", false);
        isWelcome = (boolean) SPUtils.get(mContext, "welcome", false);
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        user_token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        Log.e("alex","user_token" + (TextUtils.isEmpty(user_token) ? " empty" : " set"));
        checkAppPermission();

        LoadServerlData();

        // initMqtt catches its own exceptions as well; this outer catch also logs anything thrown
        // before its inner try.
        if (!TextUtils.isEmpty(user_token)) { // 初始化mqtt功能
            try {
                initMqtt();
            } catch (Exception e) {
                LogUtils.e("初始化mqtt异常：" + e.toString());
            }
        }
        initLinphone();
        loginLiphone();
    }

    public void initLinphone() {
        if (!TextUtils.isEmpty(user_token)) {
            // Registers the SIP account with user_id as the user name on
            // CommonURL_new.LINPHONE_URL; loginLiphone later logs in with this account.
            LinphoneHelper.setAccount(user_id, "YOUR_LINPHONE_PASSWORD", CommonURL_new.LINPHONE_URL);

            final LinphoneCore lc = LinphoneManager.getLc();
            if (lc != null && lc.getDefaultProxyConfig() != null) {
                lc.getDefaultProxyConfig().isRegistered();
            }

            // Every override only calls the base class, so registration events behave exactly as
            // in RegistrationCallback.
            RegistrationCallback registrationCallback = new RegistrationCallback() {
                @Override
                public void registrationOk() {
                    super.registrationOk();
                }

                @Override
                public void registrationNone() {
                    super.registrationNone();
                }

                @Override
                public void registrationCleared() {
                    super.registrationCleared();
                }

                @Override
                public void registrationFailed() {
                    super.registrationFailed();
                }

                @Override
                public void registrationProgress() {
                    super.registrationProgress();
                }
            };
            PhoneCallback phoneCallback = new PhoneCallback() {

                @Override
                public void incomingCall(LinphoneCall linphoneCall) {
                    // Saves the arrival time and turns on the speaker, then installs a ShowMsg
                    // callback. When that callback fires, it opens VideoActivity with callCome and
                    // appCome set, but only if VideoActivity is not already running.
                    MyApplication.getInstance().setIsComingTime(System.currentTimeMillis());

                    Log.e("alex", "linphoneCall linphoneCall");
                    Log.e("wangfei1", "来电了");
                    LinphoneHelper.toggleSpeaker(true);
                    Log.e("wangfei1", "VideoActivity有没有被销毁" + MyApplication.getInstance().isVideoActivityRun());
                    MyApplication.getInstance().setShowMsg(new MyApplication.ShowMsg() {
                        @Override
                        public void showMsgMethod(String mGatewayId) {
                            if (!MyApplication.getInstance().isVideoActivityRun()) {
                                Log.e("wangfei1", "B1");
                                Intent intent = new Intent(mContext, VideoActivity.class);
                                intent.putExtra("callCome", true);
                                intent.putExtra("appCome", true);
                                SPUtils.put(mContext, "orientation", false);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // Each call that arrives while VideoActivity is not running schedules a reset
                    // 4 s later. For example, a call at 0 s logs in and sets the flag; a call at 1
                    // s skips the login; the reset posted at 0 s clears the flag at 4 s, so a
                    // later call logs in again.
                    if (!MyApplication.getInstance().isVideoActivityRun()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isLoginMimi = false;
                            }
                        }, 4000);
                        if (!isLoginMimi) {// 避免米米网短时间内重复登录
                            isLoginMimi = true;
                            // The gateway id saved under "mGatewayId" picks which prefixed
                            // credentials memetnetLogin reads.
                            String gatewayId = (String) SPUtils.get(mContext, "mGatewayId", "");
                            memetnetLogin(gatewayId);
                        }
                    }


                }


                @Override
                public void callConnected() {
                    super.callConnected();
                    LinphoneHelper.toggleSpeaker(true);
                    LinphoneHelper.toggleMicro(false);
                }

                @Override
                public void callEnd() {
                    super.callEnd();
                    Log.e("wangfei1", "MainPresenterImpl===>call=========》End...........");
                }

                @Override
                public void outgoingInit() {
                    super.outgoingInit();
                }
            };

            LinphoneHelper.addCallback(registrationCallback, phoneCallback);
        }
    }

    /**
     * Derives the session identity from user_id; for example, user_id "42" gives client id
     * "app:42" and topic "/42" followed by MqttURL.SUBSCRIBE_TO_PIC_SERVER. The token is the
     * password and "mainConnect" is the handle. The shared instance from getRxMqtt is initialised
     * and kept in mqttManager for the disconnect and unsubscribe methods.
     */
    public void initMqtt() {
        mClientId = "app:" + user_id;
        mSubscribeTopic = "/" + user_id + MqttURL.SUBSCRIBE_TO_PIC_SERVER;

        if (!TextUtils.isEmpty(user_token)) {
            try {
                mqttManager = MqttManagerService.getRxMqtt();
                mConnectionModel = new ConnectionModel();
                mConnectionModel.setUsername(user_id); // MQTT用户名为user_id
                mConnectionModel.setPassword(user_token);
                mConnectionModel.setClientId(mClientId);
                mConnectionModel.setClientHandle("mainConnect");
                mConnectionModel.setSubscribeTopic(mSubscribeTopic);

                mqttManager.init(mContext, mConnectionModel);
            } catch (Exception e) {
                Log.e("initMqtt", e.toString());
            }
        }
    }

    public void loginLiphone() {
        if (!TextUtils.isEmpty(user_token)) {
            Log.e("alex", "loginLiphone name " + ((String) SPUtils.get(mContext, "user_name", "")));
            // RxJava's delay without a scheduler argument uses the computation scheduler, so
            // LinphoneHelper.login runs about 100 ms later on a background thread, after
            // initLinphone has set the account.
            Observable.just(true).delay(100, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                            LinphoneHelper.login();
                            Log.d("alex", "" + aBoolean);
                        }
                    });
        }
    }


    /**
     * Reads the credentials under keys prefixed with the gateway id; for example, gateway "G1"
     * reads "G1meUsername" and "G1mePassword". If either is empty, both fall back to the
     * application's current push credentials.
     */
    public void memetnetLogin(String mGatewayId) {
        Log.e("wangfei1", "MainPresenterImpl===>gatewayId:+" + mGatewayId);
        if (TextUtils.isEmpty(user_token)) {
            return;
        }

        String meUsername = (String) SPUtils.get(mContext, mGatewayId + "meUsername", "");
        String mePassword = (String) SPUtils.get(mContext, mGatewayId + "mePassword", "");
        if (TextUtils.isEmpty(meUsername) || TextUtils.isEmpty(mePassword)) {
            Log.e("wangfei1", "推送通知");
            meUsername = MyApplication.getInstance().getCurrentGeTuiMimiUserName();
            mePassword = MyApplication.getInstance().getCurrentGeTuiMImiPwd();
        }
        Log.e("wangfei1", "MainPresenterImpl===>meUsername:+" + meUsername);
        if (CMAPI.getInstance() == null || CMAPI.getInstance().getRealtimeInfo() == null) {
            LogUtils.e("MainPresenterImpl", "米米网memetnet error==null");
            return;
        }
        int currentStatus = CMAPI.getInstance().getRealtimeInfo().getCurrentStatus();
        LogUtils.e("MainPresenterImpl", "米米网memetnet status " + currentStatus);
        Log.e("mimi_", "米米网memetnet status " + currentStatus);
        // Status 3 or 200, or a missing user name or password after the fallback, ends with a
        // disconnect and no login.
        if (currentStatus == 3 || currentStatus == 200
                || TextUtils.isEmpty(meUsername) || TextUtils.isEmpty(mePassword)) {
            Log.e("wangfei1", "米米网登陆失败");
            CMAPI.getInstance().disconnect();
            return;
        }
        // The existing CMAPI session is always disconnected before a new login, and the login is
        // skipped while the activity is finishing.
        if (!mContext.isFinishing()) {
            CMAPI.getInstance().disconnect();
            LogUtils.d("eric mimi 米米网登录");
            Log.e("wangfei1", "MainPrresenter Impl===>调用咪咪登录api......");
            CMAPI.getInstance().login(mContext, meUsername, mePassword, BUILD_VPN_REQUEST, resultListener);
        }
    }


    /**
     * 米米网登录结果的回调监听
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onError(int code) {
            LogUtils.e(TAG, "咪咪网connect error reason: " + code);

        }

    };


    /**
     * The null check covers the case where initMqtt never ran because there was no token.
     */
    public void mqttDisconnect() {
        if (mqttManager != null)
            mqttManager.mqttDisconnect();
    }

    public void mqttUnSubscribe() {
        if (mqttManager != null)
            mqttManager.mqttUnSubscribe();
    }

    /**
     * Receives events only between registerOttoBus and unRegisterOttoBus, and only logs them.
     */
    @Subscribe
    public void notifySubscribeMessage(MqttMessageBus mqttMessageBus) {
        Log.e("alex", "mqttmessage");
    }

    /**
     * Parses the server's device JSON. With code "200" it saves the raw text under "lockList",
     * adds each server device whose name is not yet in DeviceManager, and then lets pairDeviceInfo
     * reconcile both lists. For example, server [A,B] with cache [B] adds A. Whatever the code,
     * LOAD_DEVICE_DATA_FINISH is posted so the automatic-lock checks run on the local list.
     */
    protected void processData(String data) {
        DevicesInfo devicesInfo = new Gson().fromJson(data, DevicesInfo.class);
        if (devicesInfo.getCode().equals("200")) {
            SPUtils.put(mContext,"lockList",data);
            devicelist = devicesInfo.getData(); // devicelist是服务器返回的设备列表信息
            devices = DeviceManager.getInstance().getDevices();
            for (int i = 0; i < devicelist.size(); i++) { // 对比两个集合的数据
                DeviceInfo serverInfo = devicelist.get(i);
                serverInfo.setPower(serverInfo.getPower());
                serverInfo.setStatus(serverInfo.getStatus());
                String device_name = serverInfo.getDevice_name();
                boolean same = false;
                // Devices are matched by device_name only, not by MAC, against the snapshot taken
                // before the loop.
                for (DeviceInfo cacheInfo : devices) {
                    LogUtils.e(" 设备名称  ==" + device_name + "   " + cacheInfo.getDevice_mac());
                    LogUtils.e(" 设备名称  ==" + device_name.equals(cacheInfo.getDevice_name()));
                    if (device_name.equals(cacheInfo.getDevice_name())) {
                        same = true; // 本地已存在相同设备
                    }
                }
                if (!same) { // 相同的就不添加了
                    DeviceManager.getInstance().addMore(serverInfo); // 添加新的设备到本地
                }
            }

            DeviceManager.getInstance().pairDeviceInfo(devicelist); // 匹配本地和服务器上的信息
        } else {
            Log.i("Tag", "value不等于100");
        }
        Message message = Message.obtain();
        message.arg1 = LOAD_DEVICE_DATA_FINISH;
        mHandler.sendMessage(message);
    }

    public void registerOttoBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the service through the intent saved by connectMqtt.
     */
    public void stopMqttService() {
        mContext.stopService(mqttService);
    }

    /**
     * Pairs with registerOttoBus; after this, notifySubscribeMessage stops receiving MQTT bus
     * events.
     */
    public void unRegisterOttoBus() {
        EventBus.getDefault().unregister(this);
    }

}
