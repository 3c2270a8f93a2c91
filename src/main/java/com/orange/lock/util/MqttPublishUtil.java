/*
 * Builds request messages for gateway devices and publishes them over MQTT on the user's gateway
 * topic. One lazily created instance serves all callers. allowGatewayNet is a fixed request built
 * on publishToGateway, which wraps the given function and params in an envelope with the saved
 * user id, a shared message counter and the current time.
 */
package com.orange.lock.util;

import com.orange.lock.MyApplication;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.url.MqttURL;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Requests to the gateways that more than one screen sends.
 */
public class MqttPublishUtil {

    private static MqttPublishUtil instance;

    public static synchronized MqttPublishUtil getInstance() {
        if (instance == null) {
            instance = new MqttPublishUtil();
        }
        return instance;
    }

    /** Lets Zigbee devices join the gateway gatewayId (GATEWAY_ALLOW_NET, mode "zigbee"). */
    public void allowGatewayNet(String gatewayId) {
        // The gateway is both addressee and device here, as the request concerns the gateway
        // itself.
        publishToGateway(gatewayId, gatewayId, MqttURL.GATEWAY_ALLOW_NET,
                new JSONObject(Collections.singletonMap("mode", "zigbee")));
    }

    /** Sends func with its params to the device deviceId under the gateway gwId. */
    public void publishToGateway(String gwId, String deviceId, String func, JSONObject params) {
        // With no saved user id the empty default gives an empty userId field and a topic starting
        // with a lone slash.
        String userId = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "request");
            json.put("userId", userId);
            // msgId is a shared counter that each request reads and then raises, so consecutive
            // requests get increasing ids.
            json.put("msgId", MqttURL.msgId++);
            json.put("gwId", gwId);
            json.put("deviceId", deviceId);
            json.put("func", func);
            json.put("params", params);
            json.put("returnCode", 0);
            json.put("returnData", new JSONObject());
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        MqttManagerService.getRxMqtt().publish("/" + userId + MqttURL.PUBLISH_TO_GATEWAY, json.toString());
    }
}
