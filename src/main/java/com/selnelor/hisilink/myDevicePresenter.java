/*
 * Listens for MQTT messages delivered over EventBus on the main thread and logs the mac value
 * found under eventparams in each message's JSON. The constructor only stores the context and
 * SSID. registerOttoBus must be called before any events arrive, and unRegisterOttoBus when they
 * are no longer wanted.
 */
package com.selnelor.hisilink;

import android.content.Context;
import android.util.Log;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class myDevicePresenter {

    private String mssid;

    private Context mContext;

    public myDevicePresenter(Context context,String ssid) {
        mContext=context;
        mssid=ssid;
        Log.e("quinn"," ssid "+ssid);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus){
        Log.e("quinn","myDevicePresenter");
        try {
            // Any parse failure, such as a missing eventparams object or mac key, lands in the
            // catch and is logged instead of thrown.
            JSONObject jsonObject = new JSONObject(mqttMessageBus.getMqttMessage());
            JSONObject eventparams = jsonObject.getJSONObject("eventparams");
            String mac = eventparams.getString("mac");
            Log.e("quinn"," mac "+mac);
        }catch (Exception e){
            LogUtils.e("myDevicePresenter"+e.toString());
        }


    }



    //注册OttoBus更新数据
    public void registerOttoBus() {
        // The guard stops a second call from registering this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //反注册OttoBus更新数据
    public void unRegisterOttoBus() {
        EventBus.getDefault().unregister(this);
    }
}
