/*
 * Handles incoming MQTT messages for one connection. It drops a message whose timestamp matches
 * the last one seen, watches for a PIR event and the FTP-enable reply that follows it so an image
 * can be downloaded over FTP, and then hands the message to the connection registered under its
 * client handle. Both JSON helpers parse every surviving payload and share state: a PIR event
 * saves the url and device id and raises getIpAndPort, and a later SET_FTP_ENABLE reply with
 * returnCode 200 uses that state to start the download. Other readable payloads are posted on the
 * EventBus as MqttMessageBus. The timestamp and device id are static, so every handler instance
 * shares them.
 */
package com.orange.lock.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.orange.lock.mqtt.internal.Connections;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.FTP;
import com.orange.lock.util.FtpUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ToastUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class MqttCallbackHandler implements MqttCallback {
    private FTP mFTP;

    /**
     * {@link Context} for accessing system resources.
     */
    private final Context context;
    /**
     * The client handle that is used as a reference to
     * the connection being used.
     */
    private final String clientHandle;
    /**
     * Image url saved from the last PIR event; getPortAndrIp reads it when the FTP reply arrives.
     */
    String url = "";
    /**
     * Raised by a PIR event and lowered only by a SET_FTP_ENABLE reply with returnCode 200, so a
     * reply with any other code leaves it raised for the next reply.
     */
    boolean getIpAndPort = false;
    private static final String activityClass = "org.eclipse.paho.android.sample.activity.MainActivity";
    /**
     * @param context that will be used for accessing system resources
     */
    public MqttCallbackHandler(Context context, String clientHandle) {
        this.context = context;
        this.clientHandle = clientHandle;
    }
    private static final String TAG = "MqttCallbackHandler";

    static String deviceId = "";
    /**
     * Last non-empty timestamp seen by any handler; it starts empty, so the first message with a
     * timestamp is never treated as a repeat.
     */
    static String timestamp = "";
    private void getImageUrl(String payload) {
        try {
            JSONObject msg = new JSONObject(payload);
            String func = msg.getString("func");
            if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                String eventDeviceId = msg.getString("deviceId");
                int eventcode = msg.getInt("eventcode");
                if (2 == eventcode) { //2是触发
                     JSONObject eventparams = msg.getJSONObject("eventparams");
                    // Any devetype other than pir returns before any state changes.
                    if ("pir".equals(eventparams.getString("devetype"))) {
                        ToastUtil.showShort(context, "收到pir触发,请查看猫眼快照");
                    } else {
                        return;
                    }
                    JSONObject devinfo = eventparams.getJSONObject("devinfo");
                    JSONObject params = devinfo.getJSONObject("params");
                     url = params.getString("url");
                    LogUtils.d("davi url " + url);
                    deviceId = eventDeviceId;
                    // Marks the saved url and deviceId as waiting for the FTP reply handled in
                    // getPortAndrIp.
                    getIpAndPort = true;
                    // Read after the flag is raised, so a payload without gwId leaves url,
                    // deviceId and getIpAndPort set without calling doorBellFTPService.
                    String gwId = msg.getString("gwId");
                    FtpUtils.getInstance().doorBellFTPService(deviceId, gwId);
                }
            }
        } catch (JSONException e) {
            LogUtils.d("davi 获取图片" + " e " + e);
            e.printStackTrace();
        }
    }

    private void getPortAndrIp(String payload) {
        try {
            JSONObject msg = new JSONObject(payload);
            String func = msg.getString("func");
            // Example: a GATEWAY_EVENT_NOTIFY payload, or a SET_FTP_ENABLE reply while the flag is
            // false, is posted unchanged; a payload whose func cannot be read throws before this
            // check and is not posted.
            if (!func.equals(MqttURL.SET_FTP_ENABLE) || !getIpAndPort) {
                EventBus.getDefault().post(new MqttMessageBus(payload));
                return;
            }
            // A reply with any other returnCode is neither posted nor acted on.
            if (msg.getString("returnCode").equals("200")) {
                JSONObject returnData = msg.getJSONObject("returnData");
                String ftpCmdPort = returnData.getString("ftpCmdPort");
                String ftpCmdIp = returnData.getString("ftpCmdIp");
                getIpAndPort = false;
                FtpUtils.getInstance().download(ftpCmdIp, ftpCmdPort, url, deviceId, "catEyeImages");
            }
        } catch (JSONException e) {
            LogUtils.d("davi ip和端口" + " e " + e);
            e.printStackTrace();
        }
    }

    /**
     * @see org.eclipse.paho.client.mqttv3.MqttCallback#connectionLost(java.lang.Throwable)
     */
    @Override
    public void connectionLost(Throwable cause) {
    }

    /**
     * @see org.eclipse.paho.client.mqttv3.MqttCallback#messageArrived(java.lang.String, org.eclipse.paho.client.mqttv3.MqttMessage)
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {
        final String payload = new String(message.getPayload());
        LogUtils.e("Mqtt messageArrived: " + this);
        // Drop a message whose timestamp repeats the previous one
        try {
            JSONObject msg = new JSONObject(payload);
            // getString throws when the key is missing, so such a message skips this check and is
            // handled normally; an empty timestamp is handled too but does not replace the stored
            // one.
            String newTimestamp = msg.getString("timestamp");
            if (!TextUtils.isEmpty(newTimestamp)) {
                // Only the directly previous timestamp is compared: A, A drops the second message,
                // while A, B, A handles all three.
                if (timestamp.equals(newTimestamp)) {
                    LogUtils.d("davi 数据重复");
                    return;
                }
                timestamp = newTimestamp;
            }
        } catch (Exception e) {
            LogUtils.d("davi 处理重复" + " " + e);
        }
        getImageUrl(payload);
        getPortAndrIp(payload);
        try {
            // Any exception from the lookup or from delivery is swallowed here.
            Connections.getInstance(context).getConnection(clientHandle).messageArrived(topic, message);
        } catch (Exception e) {

        }
    }

    /**
     * @see org.eclipse.paho.client.mqttv3.MqttCallback#deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken)
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        LogUtils.i("MqttCallback deliveryComplete");
    }

}
