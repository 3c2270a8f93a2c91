/*
 * Drives the device screen of one gateway, whose id is fixed at construction. It publishes MQTT
 * requests to delete a device, open a lock, fetch the gateway's device list, read a lock's power
 * and rename a device. It handles the replies that EventBus delivers on the main thread.
 * Device-list and power replies are cached in ACache under keys scoped to the user before the raw
 * text goes to the view. A successful unbind posts a refresh notice and closes the activity, and a
 * reset clears the cached list and asks for it again.
 */
package com.orange.lock.mygateway.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mqtt.ottoBus.busObject.NotifyRefreshBus;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean_Server;
import com.orange.lock.mygateway.view.GatewayDeviceActivity;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关设备列表的交互实现类
 */

public class DevicePresenter extends BasePresenter {

    private DeviceViewImp viewImp;
    /**
     * The activity serves both as the cache context and as the screen closed after a successful
     * unbind.
     */
    private GatewayDeviceActivity context;

    /**
     * Gateway id used as gwId when opening a lock, as devuuid in the list request, and in the
     * cache key cleared on reset.
     */
    private String UUID;
    //region 初始化

    public DevicePresenter(GatewayDeviceActivity context, DeviceViewImp viewImp, String uuid) {
        super(context);
        this.context = context;
        this.viewImp = viewImp;
        this.UUID = uuid;
    }
    //endregion

    //region 删除锁设备

    /**
     * 删除锁设备
     */
    public void deleteLockDevice(String zigbee, String deviceId, String bustype) {
        // zigbee is sent as both gwId and deviceId. The params name the device to remove by
        // deviceId and bustype. A build error is only logged, and the partly filled message is
        // still published.
        JSONObject orangeJson = new JSONObject();
        try {
            orangeJson.put("msgtype", "request");
            orangeJson.put("userId", user_id);
            // Each call advances the shared counter, so successive gateway messages get increasing
            // ids.
            orangeJson.put("msgId", MqttURL.msgId++);
            orangeJson.put("gwId", zigbee);
            orangeJson.put("deviceId", zigbee);
            orangeJson.put("func", "delDevice");
            JSONObject params = new JSONObject();
            params.put("bustype", bustype);
            params.put("deviceId", deviceId);
            orangeJson.put("params", params);
            orangeJson.put("returnCode", 0);
            orangeJson.put("returnData", new JSONObject());
            orangeJson.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        mqttManager.publish(publishToGateway, orangeJson.toString());
    }
    //endregion

    //region 开锁

    public void gatewayDownDeviceOpen(String gatewayId) {
        // The argument goes into deviceId and the constructor's UUID into gwId. The PIN is sent as
        // an empty string, and returnCode is set to 200 in the request itself.
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "request");//消息类型
            json.put("userId", user_id);//用户ID
            json.put("msgId", MqttURL.msgId++);//消息的id
            json.put("deviceId", gatewayId);//zigbee mac
            json.put("gwId", UUID);//网关ID
            json.put("func", "openLock");//操作关键字
            JSONObject order = new JSONObject();
            order.put("optype", "unlock");
            order.put("userid", user_id);
            order.put("type", "pin");
            order.put("pin", "");
            json.put("params", order);
            json.put("returnCode", 200);
            json.put("returnData", new JSONObject());
            json.put("timestamp", System.currentTimeMillis());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + json.toString());
        mqttManager.publish(publishToGateway, json.toString());
    }
    //endregion

    //region 获取网关下设置列表

    /**
     * 获取网关下设置列表
     */
    public void getGatewayDownDevice() {
        // Asks the server for the device list of the gateway fixed at construction. The reply is
        // cached in onEventBus.
        JSONObject operation = new JSONObject();
        try {
            operation.put("devuuid", UUID);
            operation.put("func", MqttURL.GATEWAY_DEVICE_LIST_SERVER);
            operation.put("uid", user_id);
        } catch (JSONException e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("publish 获取网关下设备列表：" + operation.toString());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, operation.toString());
    }
    //endregion

    //region 获取锁的电量

    public void getLockPower(String gatewayId, String deviceId) {
        try {
            // Blocks the calling thread for 50 ms before building the request. An interruption is
            // only printed, and the request is still sent.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("msgtype", "request");//消息类型
            json.put("userId", user_id);//用户ID
            json.put("msgId", MqttURL.msgId++);//消息的id
            json.put("gwId", gatewayId);//网关ID
            json.put("deviceId", deviceId);//zigbee mac
            json.put("func", MqttURL.GATEWAY_LOCK_POWER);//操作关键字
            json.put("params", new JSONObject());
            json.put("returnCode", 0);
            json.put("returnData", new JSONObject());
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("获取设备电量：" + json.toString());
        mqttManager.publish(publishToGateway, json.toString());
    }

    //endregion

    //region  otto事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageBus) {
        Log.e("receive", "网关下设备DevicePresenter");
        String receivemsg = messageBus.getMqttMessage();
        // A null or empty message is dropped before parsing.
        if (TextUtils.isEmpty(receivemsg)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(receivemsg);
            String fun = jsonObject.getString("func");

            if (fun.equals(MqttURL.GATEWAY_DEVICE_LIST)) {
                // Device lists from the gateway are shown without caching, unlike server device
                // lists.
                viewImp.showData(receivemsg);
            } else if (fun.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {
                Log.e("receive", "网关下设备: " + messageBus.getMqttMessage());

                Gson gson = new Gson();
                GatewayDownDeviceBean_Server jsondeviced = gson.fromJson(receivemsg, GatewayDownDeviceBean_Server.class);
                // The devuuid comes from the reply, not from UUID, so a list for another gateway
                // is cached under that gateway's own key.
                String devuuid = jsondeviced.getData().getDevuuid();
                if (DataCacheUtil.getcacheGetGatewayDevList(ACache.get(context), user_id + devuuid + "GatewayDevList") != null) {
                    DataCacheUtil.getcacheGetGatewayDevList(ACache.get(context), user_id + devuuid + "GatewayDevList");
                }
                // This is the same key that CatEyeDevicePresenter.toFindCatEyeList reads, so a
                // later call there finds this list.
                DataCacheUtil.cacheGetGatewayDevList(ACache.get(context), messageBus.getMqttMessage(), user_id + devuuid + "GatewayDevList");
                viewImp.showData(receivemsg);
            } else if (MqttURL.UNBIND_GATEWAY.equals(fun)) {
                // Only code "200" goes on. A refresh notice tagged "CatEyeFragment_new" is posted
                // first, then the activity is closed.
                if (!jsonObject.getString("code").equals("200")) return;
                EventBus.getDefault().post(new NotifyRefreshBus("CatEyeFragment_new"));
                context.finish();

            } else if (MqttURL.GATEWAY_RESET.equals(fun)) {
                // Removes only this gateway's cached list. It then asks again for this gateway's
                // list, and that entry is refilled when the reply arrives.
                ACache.get(context).remove(user_id + UUID + "GatewayDevList");
                getGatewayDownDevice();

            } else if (fun.equals(MqttURL.DELETE_LOCK)) {
                // Delete results are forwarded whatever their outcome.
                viewImp.showData(receivemsg);
            } else if (fun.equals(MqttURL.GATEWAY_LOCK_POWER)) {
                // Handled the same way as in CatEyeDevicePresenter, and both write the same
                // "GetPower" key.
                if (!jsonObject.getString("returnCode").equals("200")) return;
                String lockId = jsonObject.getString("deviceId");
                String m = DataCacheUtil.getCacheGetPower(ACache.get(context), user_id + lockId + "GetPower");
                if (m != null) {
                    ACache.get(context).remove(user_id + lockId + "GetPower");
                }
                DataCacheUtil.cacheGetPower(ACache.get(context), receivemsg, user_id + lockId + "GetPower");
                viewImp.showData(receivemsg);
            } else if (fun.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                viewImp.showData(receivemsg);
            }
        } catch (Exception e) {
            Log.e("devicePresenter ", e.toString());
        }
    }

    //endregion

    //region  otto事件

    @Override
    public void registerEventBus() {
        // Must be called before onEventBus can receive replies. Pair it with unRegisterEventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    //endregion

    //region  修改设备昵称

    /**
     * 修改设备昵称
     */
    public void updataDeviceNickName(String UUID, String get_id, String nickName) {
        // The UUID parameter hides the field, so the gateway sent here is the argument, not the
        // one fixed at construction. A build error is only logged, and the message is still
        // published.
        JSONObject operation = new JSONObject();
        try {
            operation.put("func", "updateDevNickName");
            operation.put("uid", user_id);
            operation.put("devuuid", UUID);//网关devuuid
            operation.put("deviceId", get_id);//设备devuuid
            operation.put("nickName", nickName);
        } catch (Exception e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("publish修改昵称：" + operation.toString());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, operation.toString());
    }

    //endregion

}
