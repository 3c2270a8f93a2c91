/*
 * Runs the lock and camera actions of the video-call screen. It builds JSON requests and publishes
 * them over MQTT to either the user's gateway topic or the server topic. Replies come back through
 * EventBus, and most are handed to the view as raw strings. init must run before any publish,
 * because it loads the user id and token, gets the MQTT manager and media database, and builds the
 * gateway topic. A gateway bind-list reply fans out into one device-list request per gateway,
 * while other methods log in to the CMAPI network, name the incoming caller from the Linphone core
 * and save call snapshots.
 */
package com.orange.lock.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.database.MediaFileDBDao;
import com.orange.lock.linphone.GalleryActivity;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.linphone.linphone.ContactsManager;
import com.orange.lock.linphone.linphone.LinphoneContact;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.linphone.util.LinphoneUtils;
import com.orange.lock.linphone.util.Util;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.FileUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.protocal.ResultListener;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;

/**
 * Works for one VideoActivity and reports replies to one DeviceViewImp. MQTT replies only reach it
 * between registerOttoBus and unRegisterOttoBus.
 */
public class VideoPresenterImpl {
    private String user_token;
    private String user_id;
    private VideoActivity mContext;
    private DeviceViewImp viewImp;
    public MediaFileDBDao mMediaDBDao;
    private MqttManagerService mqttManager;
    private String mClientId;
    /**
     * Replaced by the data list of the latest gateway bind-list reply; it stays unchanged when
     * that list is null.
     */
    private List<GatewayBindListBean.DataBean> gatewayList;
    /**
     * Built in init as "/" + user_id + PUBLISH_TO_GATEWAY, so it is null until init has run. Every
     * gateway request is published here.
     */
    protected String publishToGateway;
    private LinphoneCall mCall;
    private String mPicturePath;
    private static final String TAG = "VideoPresenterImpl";
    /**
     * Request code passed to CMAPI login by both login methods.
     */
    private static final int BUILD_VPN_REQUEST = 0x0B;
    final String Tag1 = "mimi_";

    public VideoPresenterImpl(VideoActivity context, DeviceViewImp impl) {
        this.mContext = context;
        this.viewImp = impl;
    }

    /**
     * Sends one getDeviceList request per gateway in the list, keyed by that gateway's serial
     * number. An empty list sends nothing.
     */
    private void toFindLockList(List<GatewayBindListBean.DataBean> bean) {
        for (GatewayBindListBean.DataBean dataBean : bean) {
            String deviceSN = dataBean.getDeviceSN();
            Log.e("jordan", "deviceSN " + deviceSN);
            getGatewayDownDevice(deviceSN);
        }
    }

    /**
     * Dialog state shared between writePsw and its two button listeners. Each writePsw call
     * replaces it.
     */
    private Dialog addPswDialog;
    private String pswStr;
    private EditText editTextInput;
    private InputMethodManager imm;

    /**
     * @method name: writePsw
     * @description: 开门密码输入对话框
     */
    private void writePsw(final String gatway_id, final String devId) {

        // A new dialog is built on every call, so repeated calls overwrite the fields the
        // listeners read.
        addPswDialog = new Dialog(mContext);
        LayoutInflater inflater = mContext.getLayoutInflater();
        View v = inflater.inflate(R.layout.write_openlock_psw, null);

        //对话框无标题
        addPswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置可以被取消
        addPswDialog.setCancelable(true);
        // The dialog is shown first, then its window gets the content view and size. Width is 80%
        // and height 20% of the default display, so a 1080x1920 screen gives 864x384.
        addPswDialog.show();

        Window window = addPswDialog.getWindow();
        window.setContentView(v);

        //修改dialog大小
        WindowManager m = (WindowManager)
                mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.80);
        p.height = (int) (d.getHeight() * 0.20);
        window.setAttributes(p);     //设置生效
        window.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.add_email_shape));

        //获得输入框
        editTextInput = (EditText) v.findViewById(R.id.ed_content);
        // Restricts the input to a numeric keypad.
        editTextInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextInput.setFocusable(true);
        editTextInput.setFocusableInTouchMode(true);
        editTextInput.requestFocus();

        //自动弹出键盘
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the implicit soft-keyboard request has a focused field to
        // attach to.
        imm.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);

        Button mOk = (Button) v.findViewById(R.id.ok);
        Button mCancle = (Button) v.findViewById(R.id.cancle);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a toast and leaves the dialog open. Otherwise the open
                // command is sent with the typed PIN. Then the loading dialog is shown, the
                // activity's timeout is reset and the lock-opening flag is set. Finally the dialog
                // closes and the keyboard hides. The typed PIN is not saved anywhere here.
                pswStr = editTextInput.getText().toString();
                if (TextUtils.isEmpty(pswStr)) {
                    ToastUtil.showLong(mContext, R.string.pwd_not_null);
                    return;
                } else {
                    if (!TextUtils.isEmpty(pswStr)) {
                        gatewayDownDeviceOpen(gatway_id, devId, pswStr);
                        mContext.getLoadingDialog().show(mContext.getString(R.string.apply_open_lock));
                        mContext.timeOutReset();
                        mContext.setLockOpening(true);
                    }
                    addPswDialog.dismiss();
                    imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and hides the keyboard, so no command is sent.
                addPswDialog.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Needs mMediaDBDao, which is set in init.
     */
    public void addVideoFile(String name, String time, int duration, String filePath) {
        mMediaDBDao.add(name, String.valueOf(time), duration, filePath);
    }

    /**
     * @method name: gatewayDownDeviceOpen
     * @description: mqtt 指令：zigbee锁开门
     * @param: [deviceSn, devId, psw]
     * @return: void
     */
    public void gatewayDownDeviceOpen(String deviceSn, String devId, String psw) {
        // msgId takes the current value of the shared counter MqttURL.msgId and then raises it, so
        // consecutive requests carry increasing ids. If a put throws, the exception is printed and
        // the partly built object is still published.
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);
            object.put("msgId", MqttURL.msgId++);
            object.put("deviceId", devId);
            object.put("gwId", deviceSn);
            object.put("func", "openLock");

            JSONObject params = new JSONObject();
            params.put("optype", "unlock");
            params.put("userid", user_id);
            params.put("type", "pin");
            // The PIN travels in plain form inside params under the pin key.
            params.put("pin", psw);
            object.put("params", params);
            object.put("returnCode", "0");
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + deviceSn + " " + devId);
        MqttMessage message = new MqttMessage();
        message.setPayload(object.toString().getBytes());
        // Published as the JSON string to the gateway topic built in init. The reply comes back to
        // onEventBus under the open-lock func.
        mqttManager.publish(publishToGateway, object.toString());
    }

    /**
     * @method name: gatewayZigbeeOpenPws
     * @description: zigbee锁的开门密码获取  有密码发送开门指令  没密码弹出输入框输入密码
     * @param: [gatewayId, deviceId]
     * @return: void
     */
    public void gatewayZigbeeOpenPws(String gatewayId, String deviceId) {
        // The stored PIN is kept under the key the lock screen uses. A missing or empty entry opens
        // the input dialog instead of sending a command.
        String pwsStr = (String) SPUtils.get(mContext, deviceId + MqttURL.ZIGBEE_OPENLOCK_PSW, "");
        // With a saved PIN, the loading dialog, timeout reset and opening flag are set before the
        // command goes out. On the dialog path, the same state is set only after OK is pressed.
        if (TextUtils.isEmpty(pwsStr)) {
            writePsw(gatewayId, deviceId);
        } else {
            mContext.getLoadingDialog().show(mContext.getString(R.string.apply_open_lock));
            mContext.timeOutReset();
            mContext.setLockOpening(true);
            gatewayDownDeviceOpen(gatewayId, deviceId, pwsStr);
        }
    }

    /**
     * @method name: getBindGetawayList
     * @description: mqtt 指令：获取绑定的网关列表
     * @param: []
     * @return: void
     */
    public void getBindGetawayList() {
        try {
            // Goes to the server topic rather than the gateway topic. The reply is handled in
            // onEventBus under GATEWAY_BIND_LIST, which then requests each gateway's devices.
            JSONObject object = new JSONObject();
            object.put("func", MqttURL.GATEWAY_BIND_LIST);
            object.put("uid", user_id);
            mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, object.toString());
        } catch (Exception e) {
            LogUtils.e("videoPresenter" + e.toString());
        }

    }

    /**
     * @method name: getCallName
     * @description: 获取呼叫显示者的名字
     * @param: []
     * @return: java.lang.String
     */
    public String getCallName() {

        // Calls are searched only while the Linphone core exists. The first call in
        // IncomingReceived state is stored in mCall.
        List<LinphoneCall> calls = null;
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
            for (LinphoneCall call : calls) {
                if (LinphoneCall.State.IncomingReceived == call.getState()) {
                    mCall = call;
                    break;
                }
            }
        }
        String mAddname = null;
        // Returns null when no incoming call has been stored.
        if (mCall == null) {
            Log.e("callincoming", "Couldn't find incoming call");
            return mAddname;
        }

        LinphoneAddress address = mCall.getRemoteAddress();
        // Try to get a friend from its address
        LinphoneContact contact = ContactsManager.getInstance().findContactFromAddress(address);

        // A matching contact's full name is preferred; otherwise the display name of the remote
        // address is used.
        if (contact != null) {
            mAddname = contact.getFullName();
            return mAddname;
        } else {
            // If no friend found, use the display name of the address
            mAddname = LinphoneUtils.getAddressDisplayName(address);
            return mAddname;
        }
    }

    /**
     * @method name: getGatewayDownDevice
     * @description: 获取网关下的设备列表
     * @param: [deviceSn]
     * @return: void
     */
    public void getGatewayDownDevice(String deviceSn) {
        // The gateway serial is sent as both gwId and deviceId, with empty params. The reply is
        // passed to the view by onEventBus.
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);
            object.put("msgId", MqttURL.msgId++);
            object.put("deviceId", deviceSn);
            object.put("gwId", deviceSn);
            object.put("func", "getDeviceList");
            JSONObject param = new JSONObject();
            object.put("params", param);
            object.put("returnCode", 0);
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());
            LogUtils.e("video Presenter publish getDeviceList：" + object.toString());
            mqttManager.publish(publishToGateway, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name: init
     * @description: 初始化数据
     * @param: []
     * @return: void
     */

    public void init() {
        // Every publish method depends on the MQTT manager and topic set here, and addVideoFile
        // and toCapturePicture depend on the database.
        mMediaDBDao = MediaFileDBDao.getInstance(mContext);
        /**  mqtt**/
        mqttManager = MqttManagerService.getRxMqtt();

        // Both values default to an empty string when nothing is stored. An empty token later
        // makes both login methods do nothing.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        user_token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        mClientId = "app:" + user_id;

        // For a user id of u1, the topic becomes "/u1" followed by PUBLISH_TO_GATEWAY.
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
    }

    /**
     * @method name: memetnetGetStatus
     * @description: 获取米米网状态
     * @param: []
     * @return: void
     */
    public void memetnetGetStatus() {
        // Only logs the current status, and only when the CMAPI instance and its realtime info
        // both exist.
        if (CMAPI.getInstance() != null && CMAPI.getInstance().getRealtimeInfo() != null) {
            int status = CMAPI.getInstance().getRealtimeInfo().getCurrentStatus();
            LogUtils.e("米米网", "memetnet memetnetGetStatus  " + status);
        }
    }

    /**
     * Receives login errors from both login methods and only logs the error code.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onError(int error_code) {
            Log.e(TAG, "米米网 connect error reason: " + error_code);
        }
    };

    /**
     * @method name: memetnetLogin
     * @description: 米米网登陆
     * @param: [deviceId]
     * @return: void
     */
    public void memetnetLogin(String deviceId) {
        // Nothing happens without a stored token. Credentials are read per device under deviceId +
        // "meUsername" and deviceId + "mePassword".
        if (!TextUtils.isEmpty(user_token)) {
            String meUsername = (String) SPUtils.get(mContext, deviceId + "meUsername", "");
            String mePassword = (String) SPUtils.get(mContext, deviceId + "mePassword", "");

            Log.e("alexlee1", "Video===> meUsername:" + meUsername);

            if (CMAPI.getInstance() != null && CMAPI.getInstance().getRealtimeInfo() != null) {
                int status = CMAPI.getInstance().getRealtimeInfo().getCurrentStatus();
                LogUtils.e(TAG, "米米网memetnet status " + status);
                Log.e(Tag1, "米米网memetnet status " + status);
                // Login is refused with a call-failed toast when the status is 3 or 200, or when
                // either credential is empty.
                if (status == 3 || status == 200 || TextUtils.isEmpty(meUsername) || TextUtils.isEmpty(mePassword)) {
                    //登陆失败
                    Log.e("alexlee1", "登陆失败");
                    Toast.makeText(mContext, "呼叫失败", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!mContext.isFinishing()) {
                    // Skipped once the activity is finishing. Any existing connection is dropped
                    // before logging in again with this device's credentials.
                    CMAPI.getInstance().disconnect();
                    LogUtils.d("sam mimi 米米网登录");
                    CMAPI.getInstance().login(mContext, meUsername, mePassword, BUILD_VPN_REQUEST, resultListener);

                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread. After 3000 ms it copies the
                    // network, device and smart-node lists into new lists and only logs them.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            List<Object> networksList = new ArrayList<>();
                            networksList.addAll(CMAPI.getInstance().getNetworkList());
                            Log.e(Tag1, "sam mimi networksList " + networksList.toString());
                            Log.e(Tag1, "sam mimi networksList:" + networksList.size());

                            List<Object> devices = new ArrayList<>();
                            devices.addAll(CMAPI.getInstance().getDeviceList());
                            Log.e(Tag1, "sam mimi devices " + devices.toString());
                            Log.e(Tag1, "sam mimi networksList:" + devices.size());

                            List<Object> smartNodesList = new ArrayList<>();
                            smartNodesList.addAll(CMAPI.getInstance().getSmartNodeList());
                            Log.e(Tag1, "sam mimi smartNodesList " + smartNodesList.toString());
                            Log.e(Tag1, "sam mimi networksList:" + smartNodesList.size());

                        }
                    }, 3000);
                }
            } else {
                LogUtils.e(TAG, "米米网memetnet error==null");
            }
        }

    }

    /**
     * @method name: memetnetLogin1
     * @description: 米米网登陆
     * @param: [deviceId]
     * @return: void
     */
    public void memetnetLogin1(String deviceId) {
        // Unlike memetnetLogin, this skips the status and credential checks and logs in even with
        // empty credentials. When the CMAPI instance is null, it shows a toast and finishes the
        // activity.
        if (!TextUtils.isEmpty(user_token)) {
            String meUsername = (String) SPUtils.get(mContext, deviceId + "meUsername", "");
            String mePassword = (String) SPUtils.get(mContext, deviceId + "mePassword", "");
            if (CMAPI.getInstance() != null) {
                if (!mContext.isFinishing()) {
                    CMAPI.getInstance().disconnect();
                    LogUtils.d("sam mimi 米米网登录");
                    CMAPI.getInstance().login(mContext, meUsername, mePassword, BUILD_VPN_REQUEST, resultListener);
                }
            } else {
                LogUtils.e(TAG, "米米网memetnet error==null");
                Toast.makeText(mContext, "CMAPI.getInstance() 是空", Toast.LENGTH_SHORT).show();
                mContext.finish();
            }
        }

    }

    /**
     * @method name: onEventBus
     * @description: 接收 MqttMessageBus 消息
     * @param: [bus]
     * @return: void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus bus) {
        // Runs on the main thread. An empty message is ignored. A parse failure or a missing func
        // key is caught by the outer catch and only logged.
        LogUtils.e("jordanvideoPresenter");
        String message = bus.getMqttMessage();
        if (TextUtils.isEmpty(message)) return;
        try {
            JSONObject object = new JSONObject(message);
            String func = object.getString("func");
            // Device-list, open-lock, wakeupCamera and event-notify replies are passed to the view
            // as raw JSON strings. Any other func is ignored.
            if (func.equals("getDeviceList") || func.equals(MqttURL.GATEWAY_OPENLOCK)) {
                viewImp.showData(bus.getMqttMessage());
            } else if (func.equals(MqttURL.GATEWAY_BIND_LIST)) {
                /**  获取绑定的zigbee 网关列表  **/
                GatewayBindListBean gatewayBindListBean = new Gson().fromJson(bus.getMqttMessage(), GatewayBindListBean.class);
                try {
                    gatewayList = gatewayBindListBean.getData();
                    if (gatewayList != null) {
                        Log.e("jordan", gatewayList.size() + " size");
                        toFindLockList(gatewayList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object.getString("func").equals("wakeupCamera")) {
                viewImp.showData(bus.getMqttMessage());
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                viewImp.showData(message);
            }
        } catch (Exception e) {
            Log.e("devicePresenter ", e.toString());
        }
    }

    /**
     * @method name: registerOttoBus
     * @description: 注册
     * @param: []
     * @return: void
     */
    public void registerOttoBus() {
        // Each registration must be paired with unRegisterOttoBus, or EventBus keeps delivering to
        // this presenter.
        EventBus.getDefault().register(this);
    }

    public void toCapturePicture() {
        try {
            // The file name is the timestamp followed by the device id and ".jpeg". A timestamp of
            // 1234 and device cam1 give 1234cam1.jpeg in PICTURE_DIR, recorded in the database
            // with type 2.
            Long tsLong = System.currentTimeMillis();
            FileUtils.createFolder(Util.PICTURE_DIR);
            mPicturePath = Util.PICTURE_DIR + "/" + tsLong + mContext.getmDeviceId() + ".jpeg";
            // Throws when the Linphone core or current call is missing. The database row and the
            // success toast are then skipped.
            LinphoneManager.getLc().getCurrentCall().takeSnapshot(mPicturePath);

            mMediaDBDao.add(tsLong + mContext.getmDeviceId() + ".jpeg", String.valueOf(tsLong), 2, mPicturePath);
            Toast.makeText(mContext, "截图成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // On any failure, the file at mPicturePath is deleted if it exists.
            if (mPicturePath != null) {
                File f = new File(mPicturePath);
                if (f.exists()) {
                    f.delete();
                }
            }
            Log.e("videoPresenterImpl", e.toString());
        }

    }

    public void toReplay() {
        // Hangs up, opens the gallery, tears down the Linphone helper and finishes this activity,
        // in that order.
        LinphoneHelper.hangUp();
        Intent intent = new Intent(mContext, GalleryActivity.class);
        mContext.startActivity(intent);
        LinphoneHelper.onDestroy();
        mContext.finish();
    }

    /**
     * @method name: unRegisterOttoBus
     * @description: 反注册
     * @param: []
     * @return: void
     */
    public void unRegisterOttoBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * @method name: wakeUpCatEye
     * @description: 唤醒猫眼
     * @param: [deviceSn, id]
     * @return: void
     */

    public void wakeUpCatEye(String deviceSn, String id) {
        // Unlike the other gateway requests, msgId is fixed at 4 instead of taken from the shared
        // counter. The reply arrives in onEventBus as wakeupCamera.
        Log.e("alexlee1", "mqtt=======>gogogogogogo");
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);
            object.put("msgId", 4);
            object.put("gwId", deviceSn);
            object.put("deviceId", id);
            object.put("func", MqttURL.GATEWAY_WAKEUP_CAMERA);
            object.put("params", new JSONObject());
            object.put("returnCode", 0);
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());
            mqttManager.publish(publishToGateway, object.toString());
        } catch (Exception e) {
            LogUtils.e("videoPresenter" + e.toString());
        }

    }
}
