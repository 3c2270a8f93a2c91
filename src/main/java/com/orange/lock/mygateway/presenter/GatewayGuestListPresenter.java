/*
 * Publishes server requests to list pending guests and to approve a guest, and passes replies to
 * an AddGatewayViewImp. onEventBus sends every non-empty message that parses and has a "func" key
 * to the view, whatever its function, so the view must pick out the replies it needs. Replies
 * arrive only between registerEventBus and unRegisterEventBus.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayGuestBean;
import com.orange.lock.mygateway.view.viewinterface.AddGatewayViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审批的用户列表
 */

public class GatewayGuestListPresenter extends BasePresenter {

    /**
     * Receives the raw text of every parsed message.
     */
    private AddGatewayViewImp viewImp;
    private Context context;

    public GatewayGuestListPresenter(Context context, AddGatewayViewImp viewImp) {
        super(context);
        this.context = context;
        this.viewImp = viewImp;
    }

    //region 允许普通用户加入

    /**
     * 允许普通用户加入
     */
    public void allowGuest(GatewayGuestBean bean, int type) {

        // The request is built from the bean's gateway serial, the requesting uid and the record
        // _id, together with the caller's type and the current user. A build error is only logged,
        // and the message is still sent.
        JSONObject approval = new JSONObject();
        try {
            approval.put("func", MqttURL.GATEWAY_GUEST_APPROVAL);
            approval.put("devuuid", bean.getDeviceSN());
            approval.put("requestuid", bean.getUid());
            approval.put("type", type);
            approval.put("uid", user_id);
            approval.put("_id", bean.get_id());
        } catch (JSONException e) {
            LogUtils.e(TAG, "允许普通用户加入网关:" + e.toString());
        }
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, approval.toString());
    }
    //endregion

    //region 获取所有审批列表

    /**
     * 获取所有审批列表
     */
    public void getGusetList() {
        // Only the function and the current user are sent. The reply reaches the view through
        // onEventBus.
        JSONObject guestJson = new JSONObject();
        try {
            guestJson.put("func", MqttURL.GATEWAY_GUEST_LIST);
            guestJson.put("uid", user_id);
        } catch (JSONException e) {
            LogUtils.e(TAG, "发布获取网关审批列表异常:" + e.toString());
        }
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, guestJson.toString());
    }
    //endregion

    //region otto事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageBus) {
        String receivemsg = messageBus.getMqttMessage();
        if (TextUtils.isEmpty(receivemsg)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(receivemsg);
            String fun = json.getString("func");
            // The view gets the message before the function is checked, so every parsed message
            // reaches it.
            viewImp.showData(receivemsg);
            if (fun.equals(MqttURL.GATEWAY_GUEST_LIST)) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
    //endregion
}
