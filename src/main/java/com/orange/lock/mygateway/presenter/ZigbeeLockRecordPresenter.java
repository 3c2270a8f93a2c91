/*
 * Requests a lock's open records from the server one page at a time over MQTT, and forwards each
 * "selectOpenLockRecord" reply to the view as the raw JSON string.
 */
package com.orange.lock.mygateway.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZigbeeLockRecordPresenter extends BasePresenter{

    private DeviceViewImp viewImp;
    private Activity mContext;

    public ZigbeeLockRecordPresenter(Activity context, DeviceViewImp viewImp){
        super(context);
        this.mContext = context;
        this.viewImp = viewImp;
    }

    @Override
    public void registerEventBus() {
        // This call has no isRegistered check, so it must run only once per unRegisterEventBus;
        // EventBus throws on a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取开锁日志
     * @param uuid
     * @param deviceID
     * @param page
     */
    public void getOpenLockRecord(String uuid, String deviceID, int page){
        // Sends page as given, with a fixed page size of 10 records. The reply comes back through
        // onEventBus.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("devuuid", uuid);
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("uid", user_id);
            jsonObject.put("page", page);
            jsonObject.put("pageNum", 10);
            jsonObject.put("func", "selectOpenLockRecord");
        }catch (Exception e){
            LogUtils.e("LockRecordPresenter "+e.toString());
        }
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObject.toString());


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus busObject){
        LogUtils.e("zigbeePresenter");

        String msg = busObject.getMqttMessage();
        if(TextUtils.isEmpty(msg)){
            return;
        }

        try{
            JSONObject jsonObject = new JSONObject(msg);
            String func = jsonObject.getString("func");
            if(func.equals("selectOpenLockRecord")){
                viewImp.showData(msg);
            }
        }catch (Exception e){
            LogUtils.e("zigbeeLockRecord "+e.toString());
        }
    }
}
