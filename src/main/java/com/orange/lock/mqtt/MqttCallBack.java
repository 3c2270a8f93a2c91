/*
 * Turns incoming MQTT traffic about gateways, cat-eyes and locks into toasts, system
 * notifications, stored state, EventBus posts and FTP downloads. messageArrived parses each
 * payload as JSON and runs getPortAndrIp at once on the MQTT client thread. It then posts
 * showNotifyMsg and showErrorMsg to mhandler. A PIR event handled in showNotifyMsg stores the
 * snapshot url and the static deviceId and raises getIpAndPort, and the next 200 SET_FTP_ENABLE
 * reply seen by getPortAndrIp uses them to start the download. The owning MqttManagerService
 * handles reconnects, resubscription, publishing and the notification manager.
 */
package com.orange.lock.mqtt;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.orange.lock.LoginActivity;
import com.orange.lock.MainActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.bean.CatEyeState;
import com.orange.lock.database.DatabaseHelper;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayOTAApprovateBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.FtpUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.heads_up.HeadsUp;
import com.orange.lock.view.heads_up.HeadsUpManager;

import net.valnerel.cmapi.CMAPI;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

public class MqttCallBack implements MqttCallbackExtended {

    private static final String TAG = MqttCallBack.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. Each GATEWAY_EVENT_NOTIFY handled in
     * showNotifyMsg overwrites it, and it is read when the FTP download starts and when the duress
     * screen opens.
     */
    private static String deviceId = "";
    private static String timestamp = "";
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this callback; work posted from messageArrived runs there rather than on the MQTT client
     * thread.
     */
    public Handler mhandler = new Handler();
    private MqttManagerService mqttManagerService;
    /**
     * Raised when a PIR snapshot event arrives and lowered once a 200 SET_FTP_ENABLE reply starts
     * the download; while it is raised, getPortAndrIp does not forward SET_FTP_ENABLE messages to
     * the EventBus.
     */
    private boolean getIpAndPort = false;
    private String url; //猫眼拍照URL
    /**
     * Incremented on each notificationSet call, starting at 0, so each system notification gets a
     * new id and none replaces an earlier one.
     */
    private int notifyId = 0;
    /**
     * Heads-up id used by showEventThing, starting at 100 and incremented on each call.
     */
    private int NOTIFY_CODE = 100;
    private long lastTime = 0;
    /**
     * Pending auto-dismiss runnable from the latest showEventThing call, kept so the next call can
     * remove it before showing its own heads-up.
     */
    private Runnable dismissTask;

    public MqttCallBack(MqttManagerService mqttManagerService) {
        this.mqttManagerService = mqttManagerService;
    }

    private void accountToLogin(){
        clearData(MyApplication.getInstance());
    }

    private void clearData(Context mContext) {
        Toast.makeText(mContext, R.string.token_out, Toast.LENGTH_LONG).show();
        if (CMAPI.getInstance() != null) {//如果没有退出vpn登录就退出vpn登录
            CMAPI.getInstance().disconnect();
        }
        ACache mCache = ACache.get(mContext);
        mCache.clear();
        SPUtils.clear(mContext);
        MyApplication.getInstance().disConnectAllBle();
        DatabaseHelper.getInstance(mContext).deleteSqlDB();
        DeviceManager.getInstance().clear();
        ActivityCollector.finishAll();//销毁所有Activity
        SPUtils.remove(MyApplication.getInstance(), "token");
        SPUtils.remove(MyApplication.getInstance(), "user_id");
        SPUtils.remove(MyApplication.getInstance(), "isGesture");
        SPUtils.clear(MyApplication.getInstance());//清空默认存储路径下的所有数据
        SPUtils.put(MyApplication.getInstance(), "disconnect_auto_reconnect", true);
        if (mqttManagerService!= null ) {
            mqttManagerService.mqttDisconnect();
        }
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void getImageUrl(String mqttMesage) {
        try {
            JSONObject jsonObject = new JSONObject(mqttMesage);
            if (jsonObject.getString("func").equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                deviceId = jsonObject.getString("deviceId");
                if (2 == jsonObject.getInt("eventcode")) { //code 2 是传输图片信息的消息

                    JSONObject jsonObject1 = jsonObject.getJSONObject("eventparams");

                    if ("pir".equals(jsonObject1.getString("devetype"))) {
                        ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.receive_pir_trigger_check_cateye_snapshot));
                        //获取门铃信息
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("devinfo");
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("params");
                        url = jsonObject3.getString("url");
                        LogUtils.d("davi url " + url);
                        getIpAndPort = true;

                        String gwId = jsonObject.getString("gwId");
                        FtpUtils.getInstance().doorBellFTPService(deviceId, gwId);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.d("davi 获取图片Exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Runs on the MQTT client thread for every message. A SET_FTP_ENABLE message is taken here
     * only while getIpAndPort is raised. With returnCode 200 it reads ftpCmdIp and ftpCmdPort from
     * returnData and downloads the stored url for the static deviceId into catEyeImages. Any other
     * message, including SET_FTP_ENABLE while the flag is down, goes to the EventBus as
     * MqttMessageBus.
     */
    private void getPortAndrIp(String mqttMesage) {

        try {
            JSONObject mqttJson = new JSONObject(mqttMesage);
            String func = mqttJson.getString("func");
            // If the flag is raised but returnCode is not 200, nothing is downloaded or posted,
            // and the flag stays raised for a later reply.
            if (func.equals(MqttURL.SET_FTP_ENABLE) && getIpAndPort) {
                if (mqttJson.getString("returnCode").equals("200")) {
                    JSONObject jsonObject3 = mqttJson.getJSONObject("returnData");
                    String ftpPort = jsonObject3.getString("ftpCmdPort");
                    String ftpIp = jsonObject3.getString("ftpCmdIp");
                    // Lowered before the download, so a repeated 200 reply falls into the else
                    // branch instead of starting a second download for the same snapshot.
                    getIpAndPort = false;
                    FtpUtils.getInstance().download(ftpIp, ftpPort, url, deviceId, "catEyeImages");
                }
            } else {
                JSONObject jsonObject = new JSONObject(mqttMesage);
                String str = jsonObject.getString("func");
                // A GATEWAY_EVENT_NOTIFY without an integer eventcode throws at the read below and
                // is never posted to the EventBus.
                if (str.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                    int aa = jsonObject.getInt("eventcode");
                }
                // Subscribers receive the raw payload string, whatever its func.
                EventBus.getDefault().post(new MqttMessageBus(mqttMesage));
            }
        } catch (Exception e) {
            LogUtils.d("davi ip和端口 e " + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a max-priority system notification titled with the cat_notification text, whose tap
     * opens MainActivity, and posts it through the service's notification manager; nothing is
     * shown if the service or its manager is null.
     */
    private void notificationSet(String content) {

        Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
        // Request code 0 with no flags, so every notification built here uses the same
        // PendingIntent for MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance());
        builder.setSmallIcon(R.drawable.my_gateway_icon)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.logo))
                .setContentTitle(MyApplication.getInstance().getResources().getString(R.string.cat_notification))
                .setContentText(content)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(contentIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL) // 设置震动声音闪光灯
                .setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notify = builder.build();
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if (mqttManagerService != null && mqttManagerService.mNotificationManager != null) {
            mqttManagerService.mNotificationManager.notify(notifyId++, notify);
        }
    }

    /**
     * Stores the state string from data under the key devuuid plus gateway_state via
     * SPUtils.putProtect; for example, devuuid GW01 with state offline writes offline under
     * GW01gateway_state. A missing data, devuuid or state throws JSONException to showNotifyMsg,
     * which stops the rest of that message's handling.
     */
    private void saveGatewayState(String mqttMesage) throws JSONException {
        JSONObject jsonObject = new JSONObject(mqttMesage);
        JSONObject jsonData = jsonObject.getJSONObject("data");
        String devId = jsonObject.getString("devuuid");
        String state = jsonData.getString("state");
        SPUtils.putProtect(MyApplication.getInstance(), devId + "gateway_state", state);
    }

    /**
     * Shows a toast for a non-200 returnCode on reply messages. Messages with no msgtype, or with
     * msgtype event, are skipped before returnCode is read; a missing returnCode throws
     * JSONException, which is only printed.
     */
    private void showErrorMsg(String mqttMesage) {
        try {
            JSONObject jsonObject = new JSONObject(mqttMesage);
            if (!jsonObject.has("msgtype")) {
                return;
            }
            String msgtype = jsonObject.getString("msgtype");
            if (msgtype.equals("event")) {
                return;
            }
            int code = jsonObject.getInt("returnCode");
            Toast toastMsg = null;
            // A 200 shows nothing. 407 and 409 are matched but stay silent, and the other listed
            // codes each show their own string. Anything else shows unknow_error followed by the
            // number, so 500 yields that text with 500 appended.
            if (code != 200) {
                switch (code) {
                    case 405:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_405), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 407:
                        break;
                    case 410:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_410), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 412:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_412), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 409:
                        break;
                    case 404:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_404), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 406:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_406), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 411:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_411), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    case 408:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.return_code_408), Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                    default:
                        toastMsg = Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.unknow_error) + code, Toast.LENGTH_SHORT);
                        toastMsg.show();
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts only when more than 5000 ms have passed since the starttime value in SPUtils. When
     * starttime is absent the default is the current time, so the difference is about 0 and no
     * toast appears. The system notification is posted either way.
     */
    private void showGatewayGuestNo() {
        long starTime = (long) SPUtils.get(MyApplication.getInstance(), "starttime", System.currentTimeMillis());
        if (System.currentTimeMillis() - starTime > 5000) {
            ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.ordinary_user_join_gateway));
        }
        notificationSet(MyApplication.getInstance().getString(R.string.ordinary_user_join_gateway));
    }

    /**
     * Uses the up_line text only when state is exactly online; any other state, including an empty
     * one, gets the off_line text. The message is the gateway string, then devuuid, then the
     * status string.
     */
    private void showGatewayNotification(String mqttMesage) {
        try {
            JSONObject gatewayNotify = new JSONObject(mqttMesage);
            JSONObject jsonData = gatewayNotify.getJSONObject("data");
            String devId = gatewayNotify.getString("devuuid");
            if (jsonData.getString("state").equals("online")) {
                notificationSet(MyApplication.getInstance().getString(R.string.gateway) + devId + MyApplication.getInstance().getString(R.string.up_line));
            } else {
                notificationSet(MyApplication.getInstance().getString(R.string.gateway) + devId + MyApplication.getInstance().getString(R.string.off_line));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an OTA approval request back to the server with the caller's code in params.type.
     * Top-level fields and params are copied from the bean, and deviceList is copied element by
     * element into a JSONArray. It publishes to PUBLISH_TO_SERVER through the service, and a
     * JSONException from put propagates to the caller.
     */
    public void allowGatewayOta(GatewayOTAApprovateBean mBean, int code) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("func", mBean.getFunc());
        object.put("gwId", mBean.getGwId());
        object.put("deviceId", mBean.getDeviceId());
        object.put("timestamp", mBean.getTimestamp());
        // Post-increment, so this message takes the current shared counter value and the next
        // publisher gets the following one.
        object.put("msgId", MqttURL.msgId++);
        object.put("userId", mBean.getUserId());
        JSONObject params = new JSONObject();
        params.put("modelCode", mBean.getParams().getModelCode());
        params.put("childCode", mBean.getParams().getChildCode());
        params.put("modelCode", mBean.getParams().getModelCode());
        params.put("fileUrl", mBean.getParams().getFileUrl());
        params.put("SW", mBean.getParams().getSW());
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mBean.getParams().getDeviceList().size(); i++) {
            jsonArray.put(i, mBean.getParams().getDeviceList().get(i));
        }
        params.put("deviceList", jsonArray);
        params.put("fileMd5", mBean.getParams().getFileMd5());
        params.put("fileLen", mBean.getParams().getFileLen());
        params.put("otaType", mBean.getParams().getOtaType());
        params.put("type", code);
        object.put("params", params);
        // Uses mqttManagerService without a null check, so the service passed to the constructor
        // must be non-null here.
        mqttManagerService.publish(MqttURL.PUBLISH_TO_SERVER, object.toString());
    }

    /**
     * Paho passes true in b when the connection came from an automatic reconnect, and only then is
     * subscribeToTopic called on the service; otherwise this method only logs.
     */
    @Override
    public void connectComplete(boolean b, String s) {
        if (b) {
            LogUtils.d(TAG, "mqtt 重新连接: " + b + " serverURI:" + s);
            mqttManagerService.subscribeToTopic();
        } else {
            LogUtils.d(TAG, "mqtt 重新连接:" + b + "  URL:" + s);
        }
    }

    /**
     * Reconnects only while user_id and token are both non-empty in SPUtils. If the throwable's
     * text contains 32109 it reconnects unconditionally. Otherwise it reconnects only when
     * disconnect_auto_reconnect is false, which is also the default when that key is absent. A
     * null throwable returns at once.
     */
    @Override
    public void connectionLost(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        LogUtils.d(TAG, "mqtt connection was lost: " + throwable.toString());
        String userId = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        String token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        if (!"".equals(userId) && !"".equals(token)) {
            if (throwable.toString().contains("32109")) {
                mqttManagerService.mqttConnect();
            } else {
                boolean b = (boolean) SPUtils.get(MyApplication.getInstance(), "disconnect_auto_reconnect", false);
                if (!b) {
                    mqttManagerService.mqttConnect();
                }
            }
        }
    }

    /**
     * Only logs the payload of the delivered message; getMessage can throw MqttException, which is
     * printed.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        try {
            LogUtils.d(TAG, "mqtt  Message 交付成功:" + new String(iMqttDeliveryToken.getMessage().getPayload()));
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is parsed before anything else, so a non-JSON payload throws JSONException out
     * to the Paho client and neither getPortAndrIp nor the posted work runs. getPortAndrIp runs
     * here on the client thread, while showNotifyMsg and showErrorMsg run later on mhandler's
     * thread.
     */
    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws JSONException {
        // Decoded with the platform default charset.
        final String mqttMesage = new String(mqttMessage.getPayload());
        LogUtils.i(TAG, "mqtt messageArrived :" + new String(mqttMessage.getPayload()).toString() + "==>mqtt topic: " + topic);
        LogUtils.e(TAG, "mqtt 接受到消息 :" + new String(mqttMessage.getPayload()).toString() + "==>mqtt topic: " + topic);
        final JSONObject jsonObject = new JSONObject(mqttMesage);
        getPortAndrIp(mqttMesage); //获取图片
        // Both calls share one try, so a JSONException from showNotifyMsg, such as for a message
        // without func, also skips showErrorMsg for that message.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showNotifyMsg(mqttMesage, jsonObject);
                    showErrorMsg(mqttMesage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Routes a parsed message to UI feedback. Two checks are substring searches on the raw
     * payload, not field reads: text containing gatewayState saves and announces the gateway
     * state, and text containing notifyApprovalBindGW takes the guest-join path. Every other path,
     * and the closing open-lock check, reads func with getString, so a message without func throws
     * JSONException to the caller.
     */
    private void showNotifyMsg(String mqttMesage, JSONObject jsonObject) throws JSONException {
        JSONObject jsonParams;
        MyApplication mContext;
        String msg = "";
        if (mqttMesage.contains("gatewayState")) {
            saveGatewayState(mqttMesage);//保存网关状态
            showGatewayNotification(mqttMesage);//显示通知框
        }

        // The gatewayState block does not return, so the same message goes on to the checks below.
        if (mqttMesage.contains("notifyApprovalBindGW")) {
            showGatewayGuestNo();
        } else {
            // Type 2 toasts approval_pass and type 3 approval_reject; other values show nothing.
            if (jsonObject.getString("func").equals(MqttURL.ADMIN_GATEWAY_REPLY_APPROVAL)) { // 管理员回复网关审批请求
                int type = jsonObject.getInt("type");
                if (2 == type) {
                    ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.approval_pass));
                } else if (3 == type) {
                    ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.approval_reject));
                }
            } else if (jsonObject.getString("func").equals("otaApprovate")) {
                // OTA 审批消息在此不做处理
            } else if (jsonObject.getString("func").equals(MqttURL.GATEWAY_EVENT_NOTIFY)) { //网关传过来的json消息
                LogUtils.e("  消息  func    " + jsonObject.getString("func"));
                int eventCode;
                // eventcode, deviceId and eventparams are all required here, and the static
                // deviceId is overwritten before the event is examined.
                eventCode = jsonObject.getInt("eventcode");
                deviceId = jsonObject.getString("deviceId");
                jsonParams = jsonObject.getJSONObject("eventparams");

                LogUtils.e("  消息  eventcode  " + jsonObject.getInt("eventcode"));

                // Event code 1 reads devtype from the top level of the message, while code 2 reads
                // devetype from eventparams.
                if (eventCode == 1) {
                    String devtype = jsonObject.getString("devtype");
                    String event_str = jsonParams.getString("event_str");
                    if (event_str.equals("delete")) {//删除设备
                        if (devtype.equals("kdszblock")) {
                            // Removes the SPUtils entry keyed by deviceId plus
                            // MqttURL.ZIGBEE_OPENLOCK_PSW for the deleted device.
                            SPUtils.remove(MyApplication.getInstance(), jsonObject.getString("deviceId") + MqttURL.ZIGBEE_OPENLOCK_PSW);
                            ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.delete_gateway_lock_success));
                        } else if (devtype.equals("kdscateye")) {
                            ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.delete_gateway_cateye_success));
                        }
                    } else if (event_str.equals("online")) {//猫眼上线
                        // Online and offline each post a CatEyeState carrying deviceId and the
                        // status string to the EventBus.
                        CatEyeState catEyeState = new CatEyeState();
                        catEyeState.setDeviceid(jsonObject.getString("deviceId"));
                        catEyeState.setStatus("online");
                        EventBus.getDefault().post(catEyeState);
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.device_online));
                        Log.e("marlowe2", "MqttCallBack:==========>猫眼在线" + jsonObject.getString("deviceId"));
                    } else if (event_str.equals("offline")) {//猫眼下线
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.device_offline));
                        Log.e("marlowe2", "MqttCallBack:==========>猫眼下线" + jsonObject.getString("deviceId"));
                        CatEyeState catEyeState = new CatEyeState();
                        catEyeState.setDeviceid(jsonObject.getString("deviceId"));
                        catEyeState.setStatus("offline");
                        EventBus.getDefault().post(catEyeState);
                    } else if (event_str.equals("lowpower")) {//猫眼低电压
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.lower_power));
                    }
                    //门铃信息
                } else if (eventCode == 2) {
                    //获取门铃信息
                    String devetype = jsonParams.getString("devetype");
                    LogUtils.e("  消息  devetype  " + devetype);
                    //首先判断pir和门铃事件
                    if (devetype.equals("pir")) {
                        ToastUtil.showShort(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.receive_pir_trigger_check_cateye_snapshot));
                        //获取门铃信息
                        JSONObject jsonObject2 = jsonParams.getJSONObject("devinfo");
                        JSONObject jsonObject3 = jsonObject2.getJSONObject("params");
                        // Stores the snapshot url and raises getIpAndPort. The download itself
                        // waits for a 200 SET_FTP_ENABLE reply in getPortAndrIp, which uses this
                        // url and the static deviceId.
                        url = jsonObject3.getString("url");
                        LogUtils.d("davi url " + url);
                        getIpAndPort = true;

                        String gwId = jsonObject.getString("gwId");
                        // Called with the static deviceId just taken from this message and with
                        // the message's gwId.
                        FtpUtils.getInstance().doorBellFTPService(deviceId, gwId);
                    } else if (devetype.equals("headLost")) {
                        LogUtils.e("猫头被拔  消息 ");
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.head_lost));
                    } else if (devetype.equals("hostLost")) {
                        LogUtils.e("机身北坝  消息 ");
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.host_lost));
                    } else if (devetype.equals("doorBell")) {
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.door_bell));
                    } else if (devetype.equals("lowPower")) {
                        ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.lower_power));
                    } else if (devetype.equals("lockop")) {
                        // devecode 2 is handled as an unlock and 10 as a lock; any other value
                        // shows nothing.
                        int a = jsonParams.getInt("devecode");
                        if (a == 2) { //0x02既开锁
                            // Unlocks by userID 9 or 95 through 99 take the duress path: a toast,
                            // plus XiePoActivity started in a new task with the static deviceId as
                            // xiePoDeviceId. Any other userID gets the plain unlocked toast.
                            if (jsonParams.getInt("userID") == 9 || jsonParams.getInt("userID") == 95
                                    || jsonParams.getInt("userID") == 96 || jsonParams.getInt("userID") == 97
                                    || jsonParams.getInt("userID") == 98 || jsonParams.getInt("userID") == 99) {
                                Log.e("marlowe1", "胁迫密码开锁........");
                                ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.xiepo));//胁迫开锁
                                LogUtils.e("消息  胁迫开门");
                                Intent mIntent = new Intent(MyApplication.getInstance(), XiePoActivity.class);
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mIntent.putExtra("xiePoDeviceId", deviceId);
                                MyApplication.getInstance().startActivity(mIntent);
                            } else {
                                Log.e("marlowe1", "门锁已经开启........");
                                ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.lokc_already_open));//门锁已经开启
                            }
                        } else if (a == 10) {
                            ToastUtil.showShort(MyApplication.getInstance(), jsonObject.getString("deviceId") + MyApplication.getInstance().getString(R.string.lock_already_close));////门锁已经关闭
                        }
                    }
                }
            }
        }
        // Reached by every message that did not throw above, including those on the guest-join
        // path; otaApprovate stops here before the open-lock check.
        if (jsonObject.getString("func").equals("otaApprovate"))
            return;
        //收到网关开锁消息
        if (jsonObject.getString("func").equals(MqttURL.GATEWAY_OPENLOCK)) {
            String code = jsonObject.getString("returnCode");
            JSONObject jsonParamsOpenLock = jsonObject.getJSONObject("params");
            if (code.equals("200")) {
                if (jsonParamsOpenLock.getString("optype").equals("unlock")) {
                    msg = jsonParamsOpenLock.getString("userid") + " open " + jsonParamsOpenLock.getString("devuuid") + MyApplication.getInstance().getString(R.string.video_activity_open_lock);
                    notificationSet(msg);
                }
            }
        }
    }

    /**
     * Shows an in-app heads-up with the app name and the given text, which opens MainActivity when
     * tapped, and dismisses it after 1500 ms. Both runnables read the NOTIFY_CODE field when they
     * run, so they see its value at that time, including the increment at the end of this method.
     */
    public void showEventThing(final String content) {
        Intent mIntent = new Intent(MyApplication.getInstance().getApplicationContext(), MainActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(MyApplication.getInstance().getApplicationContext(), 11, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final HeadsUpManager manage = HeadsUpManager.getInstant(MyApplication.getInstance().getApplicationContext());
        HeadsUp.Builder builder = new HeadsUp.Builder(MyApplication.getInstance().getApplicationContext());
        builder.setContentTitle(MyApplication.getInstance().getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.logo)
                .setContentText(content)
                .setContentIntent(mPendingIntent)
                .setFullScreenIntent(mPendingIntent, false);
        final HeadsUp headsUp = builder.buildHeadUp();
        headsUp.setActivateStatusBar(false);
        // Captured before dismissTask is replaced below, so the posted runnable removes the
        // earlier call's pending dismiss and not the one this call schedules.
        final Runnable previousDismissTask = dismissTask;
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                mhandler.removeCallbacks(previousDismissTask);
                // Any heads-up already on screen is dismissed before the new one is shown.
                HeadsUpManager.getInstant(MyApplication.getInstance().getApplicationContext()).dismiss();
                manage.notify(NOTIFY_CODE, headsUp);
            }
        });

        dismissTask = new Runnable() {
            @Override
            public void run() {
                HeadsUpManager.getInstant(MyApplication.getInstance().getApplicationContext()).cancel(NOTIFY_CODE);
            }

        };
        // Scheduled on the same handler as the show runnable, which was posted first with no
        // delay, so the show runs before this dismiss.
        mhandler.postDelayed(dismissTask, 1500);
        // For example, a first call starts at 100 and leaves NOTIFY_CODE at 101 for the next call.
        NOTIFY_CODE++;
    }

}
