/*
 * Lets a gateway accept new Zigbee devices and forwards MQTT traffic to a device-operation view.
 * allowGatewayNet publishes a setJoinAllow request on the user's gateway topic. Every
 * MqttMessageBus event received while registered goes to the view unfiltered, so the view has to
 * pick out the replies it needs.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;
import android.util.Log;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.viewinterface.DeviceOperationViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BindGatewayLockPresenter extends BasePresenter {

    private DeviceOperationViewImp viewImp;
    /**
     * Set to the same Context that the inherited field gets from the constructor.
     */
    private Context context;

    public BindGatewayLockPresenter(Context context, DeviceOperationViewImp viewImp) {
        super(context);
        this.context = context;
        this.viewImp = viewImp;
    }

    /**
     * The gateway uuid fills both deviceId and gwId, and params.mode is zigbee; msgId and
     * returnCode are numbers here, not the strings used in AddGatewayPresenter. A failing put is
     * printed and the partial object is still published.
     */
    public void allowGatewayNet(String devuuid) {
        Log.e("howard", "UUID " + devuuid);
        JSONObject jsondata = new JSONObject();
        try {
            jsondata.put("msgtype", "request");
            jsondata.put("userId", user_id);

            jsondata.put("msgId", 2);
            jsondata.put("deviceId", devuuid);
            jsondata.put("gwId",devuuid);
            jsondata.put("func", "setJoinAllow");
            JSONObject jsondata1 = new JSONObject();
            jsondata1.put("mode", "zigbee");
            jsondata.put("params", jsondata1);
            jsondata.put("returnCode", 0);
            jsondata.put("returnData", new JSONObject());
            jsondata.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {

            e.printStackTrace();
        }
        LogUtils.e("BindGateway publish setJoinAllow：" + jsondata.toString());
        mqttManager.publish(publishToGateway, jsondata.toString());
    }

    /**
     * Construye el mensaje para desvincular el gateway y solo lo registra en el log; no se publica.
     */
    public void openFTP(int b) {
        JSONObject jsondata = new JSONObject();
        try {
            // The payload names only the function and the user's uid, with no gateway id.
            jsondata.put("func", MqttURL.UNBIND_GATEWAY);
            jsondata.put("uid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setPayload(jsondata.toString().getBytes());
        LogUtils.e("myGatewayPresenter deleteGateway publish " + jsondata.toString());

    }

    /**
     * Runs on the main thread for every MqttMessageBus post, whatever its topic or func, and
     * passes the raw message text to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageEvent) {
        LogUtils.e("获取lock add to gateway");
        viewImp.showData(messageEvent.getMqttMessage());
    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }


}
