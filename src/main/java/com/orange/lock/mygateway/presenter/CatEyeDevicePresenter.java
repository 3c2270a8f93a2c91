/*
 * Requests over MQTT the gateways bound to the current user and the device list of each one, and
 * handles the replies that EventBus delivers on the main thread. A successful bind-list reply is
 * cached, each gateway's login name and password are saved, and toFindCatEyeList then either shows
 * that gateway's cached device list or publishes getGatewayDownDevice for it. A device-list reply
 * maps every "kdscateye" device to its gateway, caches the raw text under user_id + gateway +
 * "GatewayDevList" and hands it to the view. Lock-power, unbind and event-notify replies are also
 * passed to the view, and registerEventBus must run before any reply can arrive.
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

/**
 * 猫眼控制类
 */

public class CatEyeDevicePresenter extends BasePresenter {

    /**
     * Receives, through showData, the raw text of each reply this presenter handles.
     */
    private DeviceViewImp viewImp;
    /**
     * Context used to open the ACache and SPUtils stores in the reply handler.
     */
    private Context context;
    /**
     * Data list of the latest bind-list reply with code "200"; it may be null if that reply had no
     * data.
     */
    private List<GatewayBindListBean.DataBean> gatewayList;

    //region 初始化

    public CatEyeDevicePresenter(Context context, DeviceViewImp viewImp) {
        super(context);
        this.context = context;
        this.viewImp = viewImp;
    }
    //endregion

    //region 获取绑定网关的列表

    /**
     * 获取绑定网关的列表
     */
    public void getBindGetawayList() throws JSONException {
        // The reply comes back with func GATEWAY_BIND_LIST and is handled in onEventBus.
        // JSONException is thrown to the caller instead of being caught here.
        JSONObject operation = new JSONObject();
        operation.put("func", MqttURL.GATEWAY_BIND_LIST);
        operation.put("uid", user_id);
        LogUtils.i("cateye  publish 获取网关:" + operation.toString());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, operation.toString());
    }
    //endregion

    //region 获取网关下设置列表

    /**
     * 获取网关下设置列表
     */
    public void getGatewayDownDevice(String devuuid) {
        // The reply carries func GATEWAY_DEVICE_LIST_SERVER and is cached per gateway in
        // onEventBus. A failed put is only logged, and the request is still published.
        JSONObject operation = new JSONObject();
        try {
            operation.put("func", MqttURL.GATEWAY_DEVICE_LIST_SERVER);
            operation.put("devuuid", devuuid);
            operation.put("uid", user_id);
        } catch (JSONException e) {
            LogUtils.e(TAG, "mqtt publish Exception:" + e.toString());
            e.printStackTrace();
        }
        LogUtils.i(TAG, "mqtt publish getGatewayDevList json：" + operation.toString());
        //publish
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, operation.toString());
    }
    //endregion

    //region 获取锁的电量

    public void getLockPower(String gatewayId, String deviceId) {
        // Goes to the gateway topic, not the server topic. The reply is matched by
        // GATEWAY_LOCK_POWER in onEventBus. The message id here is the constant 4, not a value
        // from the shared MqttURL.msgId counter.
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "request");//消息类型
            json.put("userId", user_id);//用户ID
            json.put("msgId", 4);//消息的id
            json.put("gwId", gatewayId);//网关ID
            json.put("deviceId", deviceId);//zigbee mac
            json.put("func", MqttURL.GATEWAY_LOCK_POWER);//操作关键字
            json.put("params", new JSONObject());
            json.put("returnCode", 0);
            json.put("returnData", new JSONObject());
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("cateye获取设备电量：" + json.toString());
        mqttManager.publish(publishToGateway, json.toString());
    }


    //endregion

    //region  otto事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageBus) {

        LogUtils.e("catEyeDevice");
        String receivemsg = messageBus.getMqttMessage();
        // A null or empty message is dropped before any JSON parsing.
        if (TextUtils.isEmpty(receivemsg)) {
            return;
        }
        try {
            // A parse failure or a missing "func" key is thrown to the outer catch, which only
            // logs it.
            JSONObject jsonObject = new JSONObject(receivemsg);
            String fun = jsonObject.getString("func");

            if (fun.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {
                try {
                    Log.e("receive", "网关下设备.......: " + messageBus.getMqttMessage());

                    // Parses with fastjson to find cat-eye devices. Each device whose type is
                    // exactly "kdscateye" is cached as deviceId mapped to the gateway devuuid.
                    // Nothing is cached when the data, the device list or the devuuid is missing.
                    // A null device type throws, and the inner catch then skips the caching and
                    // showData below.
                    GateWayDevices bean = JSON.parseObject(receivemsg, GateWayDevices.class);
                    String devuuid;
                    if (bean != null && bean.getData() != null && bean.getData().getDeviceList() != null) {
                        devuuid = bean.getData().getDevuuid();
                        if (!TextUtils.isEmpty(devuuid)) {
                            for (int j = 0; j < bean.getData().getDeviceList().size(); j++) {
                                if (bean.getData().getDeviceList().get(j).getDevice_type().equals("kdscateye")) {
                                    Log.e("denganzhi1", "CatEyeDevicePresenter========》网关:" + devuuid + " 获取的猫眼:" + bean.getData().getDeviceList().get(j).getDeviceId());
                                    DataCacheUtil.cacheMemeCat(ACache.get(context), bean.getData().getDeviceList().get(j).getDeviceId(), devuuid);
                                }
                            }
                        }
                    }
                    Gson gson = new Gson();
                    // Parses again with Gson to get the devuuid for the cache key. For example,
                    // user "u1" and gateway "g9" give "u1g9GatewayDevList", which is the key
                    // toFindCatEyeList reads.
                    GatewayDownDeviceBean_Server jsondeviced = gson.fromJson(receivemsg, GatewayDownDeviceBean_Server.class);
                    String devuuid1 = jsondeviced.getData().getDevuuid();
                    DataCacheUtil.cacheGetGatewayDevList(ACache.get(context), receivemsg, user_id + devuuid1 + "GatewayDevList");
                    viewImp.showData(receivemsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fun.equals(MqttURL.GATEWAY_BIND_LIST)) {
                // Only code "200" goes on. Any other code leaves gatewayList and the caches
                // unchanged.
                if (!jsonObject.getString("code").equals("200")) return;
                Gson gson = new Gson();
                GatewayBindListBean bind = gson.fromJson(messageBus.getMqttMessage(), GatewayBindListBean.class);

                try {
                    //设备列表的数据
                    gatewayList = bind.getData();
                    // The raw bind list is cached under user_id + "bindGetawayList" before each
                    // gateway's device list is looked up.
                    if (gatewayList != null) {
                        Log.e("howard", gatewayList.size() + " size");
                        DataCacheUtil.cacheGetBindGetawayList(ACache.get(context), messageBus.getMqttMessage(), user_id + "bindGetawayList");
                        toFindCatEyeList(gatewayList);
                    }

                    if (gatewayList != null && gatewayList.size() > 0) {
                        for (int i = 0; i < gatewayList.size(); i++) {
                            GatewayBindListBean.DataBean dataBean = gatewayList.get(i);
                            String deviceId = dataBean.getDeviceSN();
                            dataBean.getMeBindState();
                            String meUsername = dataBean.getMeUsername();
                            String mePwd = dataBean.getMePwd();
                            // "mGatewayId" is overwritten on each pass, so after the loop it holds
                            // the last gateway's serial. The login name and password are kept per
                            // serial.
                            SPUtils.put(context, "mGatewayId", deviceId);
                            SPUtils.put(context, deviceId + "meUsername", meUsername);
                            SPUtils.put(context, deviceId + "mePassword", mePwd);
                            // Any earlier entry for this serial is removed, then "name&password"
                            // is stored under the serial.
                            if (DataCacheUtil.getMeme(ACache.get(context), deviceId) != null) {
                                ACache.get(context).remove(deviceId);
                            }
                            Log.e("denganzhi1", "CatEyeDevicePresenter========》网关:" + deviceId + " 咪咪网:" + meUsername);
                            DataCacheUtil.cacheMeme(ACache.get(context), deviceId, meUsername + "&" + mePwd);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fun.equals(MqttURL.GATEWAY_LOCK_POWER)) {
                // The returnCode is compared as the string "200". The cached power entry under
                // user_id + deviceId + "GetPower" is removed and then written again with this
                // reply.
                if (!jsonObject.getString("returnCode").equals("200")) return;
                String lockId = jsonObject.getString("deviceId");
                String m = DataCacheUtil.getCacheGetPower(ACache.get(context), user_id + lockId + "GetPower");
                if (m != null) {
                    ACache.get(context).remove(user_id + lockId + "GetPower");
                }
                DataCacheUtil.cacheGetPower(ACache.get(context), receivemsg, user_id + lockId + "GetPower");
                viewImp.showData(receivemsg);
            } else if (MqttURL.UNBIND_GATEWAY.equals(fun)) {
                // An unbind result reaches the view only when its code is "200".
                if (!jsonObject.getString("code").equals("200")) return;
                viewImp.showData(receivemsg);
            } else if (fun.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                // Event notifications are forwarded without any check.
                viewImp.showData(receivemsg);
            }
        } catch (Exception e) {
            Log.e("devicePresenter ", e.toString());
        }
    }

    @Override
    public void registerEventBus() {
        // Must be called before onEventBus can receive MqttMessageBus posts. Pair it with
        // unRegisterEventBus.
        EventBus.getDefault().register(this);
    }

    /**
     * 获取网关下设备列表，查询网关下有没有猫眼
     */

    public void toFindCatEyeList(List<GatewayBindListBean.DataBean> gatewayList) {
        // For each gateway, a cache hit is shown at once and no request is sent. A cache miss
        // publishes a request, and the reply fills the cache later. An empty list does nothing.
        for (GatewayBindListBean.DataBean bean : gatewayList) {
            LogUtils.i(TAG, "获取网关下设备网关的个数：" + gatewayList.size());
            //网关的id
            String get_id = bean.getDeviceSN();
            String cache = DataCacheUtil.getcacheGetGatewayDevList(ACache.get(context), user_id + get_id + "GatewayDevList");
            if (cache == null) {
                getGatewayDownDevice(get_id);
            } else {
                viewImp.showData(cache);
            }
        }

    }

    @Override
    public void unRegisterEventBus() {
        // After this call no further replies reach the view.
        EventBus.getDefault().unregister(this);
    }
    //endregion
}
