/*
 * Sends a PIN unlock command for a zigbee lock through the gateway fixed at construction, and
 * passes the results to the view. onEventBus forwards only open-lock and event-notify messages and
 * ignores every other function. registerEventBus must run before the command is sent, or its reply
 * is not received.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于开关门
 */

public class GatewayLockPresenter extends BasePresenter {
    /**
     * Receives the raw text of open-lock and event-notify replies.
     */
    private DeviceViewImp viewImp;
    /**
     * Gateway id put into gwId on each unlock command.
     */
    private String UUID;
    //region 构造函数

    public GatewayLockPresenter(Context context, DeviceViewImp viewImp, String uuid) {
        super(context);
        this.viewImp = viewImp;
        this.UUID = uuid;
    }
    //endregion

    //region  otto事件
    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageBus) {
        LogUtils.e("howardgatewayLock");
        String receivemsg = messageBus.getMqttMessage();
        if (TextUtils.isEmpty(receivemsg)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(receivemsg);
            String fun = json.getString("func");

            // Unlock replies are shown without checking any return code.
            if (fun.equals(MqttURL.GATEWAY_OPENLOCK)) {
                viewImp.showData(receivemsg);
            } else if (fun.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                viewImp.showData(receivemsg);
            }

        } catch (Exception e) {
            // Parse errors and a missing "func" are only logged.
            LogUtils.e("devicePresenter " + e.toString());
        }
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    //endregion

    //region 发送开锁命令

    /**
     * 发送开锁命令
     */
    public void openZigbeeLock(String deviceId, String pinPerson) {
        // deviceId names the lock, and pinPerson goes into params.pin. The message id comes from
        // the shared MqttURL.msgId counter. returnCode is sent as the string "0" here, not as a
        // number. A build error is only logged, and the message is still published.
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "request");//消息类型
            json.put("userId", user_id);//用户ID
            json.put("msgId", MqttURL.msgId++);//消息的id
            json.put("deviceId", deviceId);//zigbee mac
            json.put("gwId", UUID);//网关ID
            json.put("func", MqttURL.GATEWAY_OPENLOCK);//操作关键字
            JSONObject order = new JSONObject();
            order.put("optype", "unlock");
            order.put("userid", user_id);
            order.put("type", "pin");
            order.put("pin", pinPerson);
            json.put("params", order);
            json.put("returnCode", "0");
            json.put("returnData", new JSONObject());
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e("GatewayLockPresenter" + e.toString());
        }
        LogUtils.e("发送开门命令：" + json.toString());
        mqttManager.publish(publishToGateway, json.toString());
    }
    //endregion

}
