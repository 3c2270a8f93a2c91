/*
 * Keeps the lock screen's device view in step with MQTT replies and caches those replies per user.
 * getBindGetawayList asks the server for the user's gateways. When that reply reaches onEventBus,
 * each gateway's account pair is saved and toFindZigbeeList runs: it shows a gateway's cached
 * device list or calls getGatewayDownDevice, whose reply comes back through onEventBus to be
 * cached and shown. Lock power, delete, unbind, reset and lock-event replies are routed to the
 * same view, and power replies are also cached. The cache keys are built from the inherited
 * user_id, so a key written by a reply matches a later lookup only while user_id stays the same.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.orange.lock.domain.GateWayDevices;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean_Server;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LockFragmentPresenter extends BasePresenter{

    DeviceViewImp viewImp;

    private Context context;

    public LockFragmentPresenter(Context context, DeviceViewImp viewImp){
        super(context);
        this.context = context;
        this.viewImp = viewImp;
    }

    /**
     * Runs on the main thread for each MqttMessageBus posted while this presenter is registered,
     * so the view can be called directly. A message that is not JSON or has no "func" key makes
     * getString throw, and the outer catch only logs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus busObject){
        Log.e("onEventBus", "DevicePresenter: message received");
        String msg = busObject.getMqttMessage();
        if(TextUtils.isEmpty(msg)){
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(msg);
            String func = jsonObject.getString("func");
            if(func.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)){
                /*
                服务器转发网关下所有设备
                 */
                Log.e("receive", "网关下设备.......: " + busObject.getMqttMessage());
                // fastjson is used here only to pick out cat-eye devices. Each device of type
                // "kdscateye" is cached against the gateway's devuuid, so cat eye "CE1" under
                // gateway "GW01" maps CE1 to GW01. A device with no type makes equals throw, which
                // stops the handling of the whole message.
                GateWayDevices gateWayDevices = JSON.parseObject(msg, GateWayDevices.class);
                String mGatewayUUID ;
                if (gateWayDevices != null && gateWayDevices.getData() != null && gateWayDevices.getData().getDeviceList() != null) {
                    /**
                     * reserve the gatewayuuid as memesn
                     */
                    mGatewayUUID = gateWayDevices.getData().getDevuuid();
                    if (!TextUtils.isEmpty(mGatewayUUID)) {

                        /**
                         * reserver the deviceid and devuuid key&&value
                         */
                        for (int i = 0; i < gateWayDevices.getData().getDeviceList().size(); i++) {
                            GateWayDevices.DataBean.DeviceListBean device = gateWayDevices.getData().getDeviceList().get(i);
                            if (device.getDevice_type().equals("kdscateye")) {
                                Log.e("memeLog1", "LockFragmentPresenter==》网关:" + mGatewayUUID + " 获取的猫眼:" + device.getDeviceId());
                                DataCacheUtil.cacheMemeCat(ACache.get(context), device.getDeviceId(), mGatewayUUID);
                            }
                        }
                    }

                }
                // The same message is parsed again with Gson to read devuuid. The old entry is
                // removed before the raw message is stored, so a key such as
                // "u1GW01GatewayDevList" (user "u1", gateway "GW01") holds the most recent reply.
                // toFindZigbeeList reads this key back to skip the network request.
                GatewayDownDeviceBean_Server gatewayDownDevice = new Gson().fromJson(msg , GatewayDownDeviceBean_Server.class);
                String dev_uuid = gatewayDownDevice.getData().getDevuuid();
                if(DataCacheUtil.getcacheGetGatewayDevList(ACache.get(context), user_id+dev_uuid+"GatewayDevList") != null){
                    ACache.get(context).remove(user_id+dev_uuid+"GatewayDevList");
                }
                DataCacheUtil.cacheGetGatewayDevList(ACache.get(context), busObject.getMqttMessage(),user_id+dev_uuid+"GatewayDevList");
                viewImp.showData(msg);
            }else if(func.equals(MqttURL.UNBIND_GATEWAY)){
                // Unbind replies reach the view only when code is "200". A reply without a code
                // throws, and the outer catch logs it.
                String code = jsonObject.getString("code");
                if(code.equals("200")){
                    //服务器回复取消绑定
                    viewImp.showData(msg);
                }
            }else if(func.equals(MqttURL.DELETE_LOCK)){
                // 删除智能锁
                viewImp.showData(msg);
            }else if(func.equals(MqttURL.GATEWAY_LOCK_POWER)){
                // 获取智能锁电量
                String returnCode = jsonObject.getString("returnCode");
                if(returnCode.equals("200")){
                    String deviceID = jsonObject.getString("deviceId");
                    if(DataCacheUtil.getCacheGetPower(ACache.get(context), user_id+deviceID+ "GetPower") != null){
                        ACache.get(context).remove(user_id+deviceID+ "GetPower");
                    }
                    DataCacheUtil.cacheGetPower(ACache.get(context), msg, user_id+deviceID+ "GetPower");
                    LogUtils.e("LockFragment getPower===========");
                    viewImp.showData(msg);
                }
            }else if(func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)){
                /**
                 * 接收到锁开锁信息
                 */
                viewImp.showData(msg);
            }else if(func.equals(MqttURL.GATEWAY_RESET)){
                LogUtils.e("gwLog","网关重置");
                viewImp.showData(msg);
            }else if(func.equals(MqttURL.GATEWAY_BIND_LIST)){
                String code = jsonObject.getString("code");
                if(code.equals("200")){
                    // The parsed list is kept in gatewayList, and the raw reply replaces the
                    // cached bind list under user_id + "bindGetawayList". An empty or missing list
                    // leaves the old cache in place and looks up no devices.
                    GatewayBindListBean gateway = new Gson().fromJson(busObject.getMqttMessage(), GatewayBindListBean.class);
                    // Errors while caching or requesting devices are caught here and printed, so
                    // they never reach the outer log.
                    try{
                        gatewayList = gateway.getData();
                        Log.e("bindLog",(gatewayList == null ? 0 : gatewayList.size())+" size");
                        if(gatewayList != null && gatewayList.size() > 0){
                            if(DataCacheUtil.getCacheGetBindGetawayList(ACache.get(context), user_id+ "bindGetawayList") != null){
                                ACache.get(context).remove(user_id+ "bindGetawayList");
                            }
                            DataCacheUtil.cacheGetBindGetawayList(ACache.get(context), busObject.getMqttMessage(), user_id+ "bindGetawayList");

                            if (gatewayList != null && gatewayList.size() > 0){
                                for (int i = 0; i < gatewayList.size(); i++) {

                                    GatewayBindListBean.DataBean mDataBean = gatewayList.get(i);

                                    String mDeviceSN= mDataBean.getDeviceSN();
                                    String mMeUsername = mDataBean.getMeUsername();
                                    String mMePwd = mDataBean.getMePwd();

                                    // Each gateway's old account entry is cleared first, so a
                                    // gateway whose account fields are now empty keeps no stale
                                    // pair. When both fields are present, they go to SPUtils and
                                    // to ACache as "username&password". "mGatewayId" is
                                    // overwritten each time, so it ends up holding the last
                                    // gateway in the list that has an account pair.
                                    if(DataCacheUtil.getMeme(ACache.get(context), mDeviceSN) != null){
                                        ACache.get(context).remove(mDeviceSN);
                                    }
                                    if(!TextUtils.isEmpty(mMeUsername) && !TextUtils.isEmpty(mMePwd)){
                                        Log.e("memeLog1", "LockFragmentPresenter==》网关:" + mDeviceSN + " 咪咪网:" + mMeUsername);
                                        SPUtils.put(context, "mGatewayId", mDeviceSN);
                                        SPUtils.put(context, mDeviceSN+ "meUsername", mMeUsername);
                                        SPUtils.put(context, mDeviceSN+ "mePassword", mMePwd);
                                        DataCacheUtil.cacheMeme(ACache.get(context), mDeviceSN, mMeUsername+"&"+mMePwd);
                                    }else{
                                        Log.e("memeLog1", "LockFragmentPresenter==》网关下米米网账号为空");
                                    }

                                }
                            }

                            /**
                             *     视频猫眼
                             */
                            toFindZigbeeList(gatewayList);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch(Exception e){
            Log.e("devicePresenter ", e.toString());
        }

    }

    /**
     * Holds the list from the latest "200" bind-list reply that onEventBus handled; it is null
     * until one arrives.
     */
    private List<GatewayBindListBean.DataBean> gatewayList;
    private String UUID;

    @Override
    public void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取网关下设备
     * @param deviceSN
     */
    public void getGatewayDownDevice(String deviceSN){
        // Asks the server, not the gateway, for the devices under deviceSN. The reply arrives in
        // onEventBus as GATEWAY_DEVICE_LIST_SERVER and is cached there. A JSONException is only
        // logged, and the message is published anyway.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("func", MqttURL.GATEWAY_DEVICE_LIST_SERVER);
            jsonObj.put("devuuid", deviceSN);
            jsonObj.put("uid", user_id);
        } catch (JSONException e) {
            LogUtils.e("mqttpublish accept" + e.toString());
            e.printStackTrace();
        }
        LogUtils.e("DevicePresenter getDeviceList ："+jsonObj.toString());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObj.toString());
    }

    /**
     * 删除设备
     * @param UUID
     */
    public void deleteLockDevice(String UUID , String devid){
        // Sends a zigbee delete request to the inherited publishToGateway topic with a fixed msgId
        // of 1. The lock to remove goes in params.deviceId, and the gateway id goes in gwId. The
        // reply comes back as DELETE_LOCK and is passed straight to the view.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgtype", "request");
            jsonObj.put("userId", user_id);
            jsonObj.put("msgId", 1);
            jsonObj.put("gwId", UUID);
            jsonObj.put("deviceId", UUID);
            jsonObj.put("func", "delDevice");

            JSONObject jaParam = new JSONObject();
            jaParam.put("bustype", "zigbee");
            jaParam.put("deviceId", devid);
            jsonObj.put("params", jaParam);
            jsonObj.put("returnCode", 0);
            jsonObj.put("returnData", new JSONObject());
            jsonObj.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("发送删除锁："+jsonObj.toString());
        mqttManager.publish(publishToGateway, jsonObj.toString());
    }

    /**
     * 获取设备电量
     * @param gwid
     * @param deviceId
     */
    public void getLockPower(String gwid , String deviceId){
        // Requests the battery level of one lock with a fixed msgId of 4 and empty params. The
        // reply is handled by the GATEWAY_LOCK_POWER branch of onEventBus, which caches it.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgtype", "request");
            jsonObj.put("userId", user_id);
            jsonObj.put("msgId", 4);
            jsonObj.put("gwId", gwid);
            jsonObj.put("deviceId", deviceId);
            jsonObj.put("func", MqttURL.GATEWAY_LOCK_POWER);

            jsonObj.put("params", new JSONObject());

            jsonObj.put("returnCode", 0);
            jsonObj.put("returnData", new JSONObject());
            jsonObj.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("获取设备电量："+jsonObj.toString());
        mqttManager.publish(publishToGateway, jsonObj.toString());
    }



    public void getBindGetawayList(){
        // Starts the device chain: its reply, handled in onEventBus, runs toFindZigbeeList over
        // the gateways in that reply.
        JSONObject jsonObj = new JSONObject();
        try{
            jsonObj.put("func", MqttURL.GATEWAY_BIND_LIST);
            jsonObj.put("uid", user_id);
            mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从绑定的网关下获取设备列表，有缓存时直接显示缓存
     * @param data
     */
    public void toFindZigbeeList(List<GatewayBindListBean.DataBean> data){

        // Iterates every gateway in data, so data must not be null. A gateway whose device list is
        // cached is shown from the cache at once and not requested again, so the view gets one
        // showData call per gateway, mixing cached and live replies.
        for (GatewayBindListBean.DataBean dataBean:data){
            String uuid = dataBean.getDeviceSN();
            String cache = DataCacheUtil.getcacheGetGatewayDevList(ACache.get(context),user_id + uuid + "GatewayDevList");
            if(cache == null){
                getGatewayDownDevice(uuid);
            }else{
                LogUtils.e("LockCache", "LockCache"+cache);
                viewImp.showData(cache);
            }
        }

    }
}
