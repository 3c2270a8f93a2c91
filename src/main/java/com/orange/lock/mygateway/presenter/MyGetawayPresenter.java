/*
 * Drives the gateway list screen from MQTT replies. getBindGetawayList requests the user's
 * gateways. When that reply reaches onEventBus, it is shown, and the account pairs of gateways
 * with meBindState 1 are saved. Each gateway with any other state triggers
 * getMiMiUserRegisterAndBindInterface, whose "200" reply calls getBindGetawayList again so the
 * list is fetched anew. getawayInfo and deleteGateway index into the data field filled by that
 * reply, so a bind-list reply must arrive before either is called. Bind, unbind, reset,
 * gateway-state and approval replies are passed to the view.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.orange.lock.R;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mqtt.ottoBus.busObject.NotifyRefreshBus;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.view.viewinterface.GatewayViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.List;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.protocal.ResultListener;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyGetawayPresenter extends BasePresenter {

    public static final int BUILD_VPN_REQUEST = 1;

    private String TAG = MyGetawayPresenter.class.getSimpleName();
    private GatewayViewImp viewImp;
    /**
     * Gateway list from the latest "200" bind-list reply; getawayInfo and deleteGateway read it
     * with a one-based position.
     */
    private List<GatewayBindListBean.DataBean> data;
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onError(int errorType) {
            Log.e("vpnLog", "connect error reason: mimi " + errorType);
        }
    };

    public MyGetawayPresenter(Context context, GatewayViewImp viewImp) {
        super(context);
        this.viewImp = viewImp;
    }

    private void Memenetlogin(String meUsername, String mePassword) {
        Log.e("bindLog" , " meUsername account " + meUsername);
        Log.e("bindLog" , " mePassword password ***");
        CMAPI.getInstance().login(context, meUsername, mePassword, BUILD_VPN_REQUEST, resultListener);
    }


    /**
     * sticky = true makes EventBus deliver, on registration, the last MqttMessageBus posted with
     * postSticky. A bind-list reply sent before this screen registered is therefore still handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus busObject) {
        try {
            JSONObject jsonObject = new JSONObject(busObject.getMqttMessage());
            String func = jsonObject.getString("func");
            LogUtils.e("MyGetawayPresenter " + "网关：" + jsonObject.toString());
            if (func.equals(MqttURL.GATEWAY_BIND_LIST)) {
                String code = jsonObject.getString("code");
                if (code.equals("200")) {
                    // The view gets the raw reply before any caching. For each gateway, a
                    // meBindState other than 1 sends a register-and-bind request. State 1 stores
                    // the account pair in SPUtils and replaces the ACache entry keyed by the
                    // device SN with "username&password", such as "user1&pw1". "mGatewayId" ends
                    // up holding the last gateway in the list with state 1.
                    GatewayBindListBean gatewayBindListbean = new Gson().fromJson(busObject.getMqttMessage(), GatewayBindListBean.class);
                    data = gatewayBindListbean.getData();
                    viewImp.showData(busObject.getMqttMessage());
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            //caches the meusername&&mepassword
                            GatewayBindListBean.DataBean mDataBean = data.get(i);
                            String mDeviceSN = mDataBean.getDeviceSN();
                            int mMeBindState = mDataBean.getMeBindState();
                            String mMeUsername = mDataBean.getMeUsername();
                            String mMePwd = mDataBean.getMePwd();

                            if (1 != mMeBindState) {
                                //未绑定咪咪网  注册咪咪网
                                getMiMiUserRegisterAndBindInterface(mDeviceSN);
                            } else {
                                //已注册   获取账号
                                SPUtils.put(context, "mGatewayId", mDeviceSN);
                                SPUtils.put(context, mDeviceSN + "meUsername", mMeUsername);

                                SPUtils.put(context, mDeviceSN + "mePassword", mMePwd);

                                if(DataCacheUtil.getMeme(ACache.get(context), mDeviceSN) != null){
                                    ACache.get(context).remove(mDeviceSN);
                                }

                                DataCacheUtil.cacheMeme(ACache.get(context), mDeviceSN, mMeUsername+"&"+mMePwd);
                            }

                        }

                        // The cached bind list is replaced only when the list is non-empty, so an
                        // empty reply leaves the previous cache in place.
                        if (DataCacheUtil.getCacheGetBindGetawayList(ACache.get(context), user_id + "bindGetawayList") != null) {
                            ACache.get(context).remove(user_id + "bindGetawayList");
                        }
                        DataCacheUtil.cacheGetBindGetawayList(ACache.get(context), busObject.getMqttMessage(), user_id + "bindGetawayList");
                    }
                }
            } else if (func.equals(MqttURL.BIND_GATEWAY)) {
                /*绑定网关*/
                viewImp.showData(busObject.getMqttMessage());
            } else if (func.equals(MqttURL.UNBIND_GATEWAY)) {
                /*解绑定网关*/
                viewImp.showData(busObject.getMqttMessage());
            } else if (func.equals(MqttURL.GATEWAY_RESET)) {
                /*网关重置*/
                viewImp.showData(busObject.getMqttMessage());
            } else if (func.equals("gatewayState")) {
                LogUtils.e("在收到网关上下通知");
                viewImp.showData(busObject.getMqttMessage());
            } else if (func.equals(MqttURL.ADMIN_GATEWAY_REPLY_APPROVAL)) {
                LogUtils.e("gwLog" ,"是否允许入网通知");
                // Only approval notices with type 2 reach the view. A missing or non-numeric type
                // makes getInt throw, and the catch below logs it.
                int type = jsonObject.getInt("type");
                if(2 == type){
                    viewImp.showData(busObject.getMqttMessage());
                }
            }else if (MqttURL.REGISTER_MEME_AND_BIND.equals(func)){
                // A "200" reply makes getBindGetawayList request the list again, and that reply
                // goes through the bind-list branch above. The listed failure codes show a
                // localized toast prefixed with the code. Any other code shows func and code
                // joined with no separator, such as the func followed directly by "500".
                String code = jsonObject.getString("code");
                if(code.equals("200")) {
                    getBindGetawayList();
                } else if ("401".equals(code)){
                    ToastUtil.showShort(context, "Code："+code+","+context.getResources().getString(R.string.mygatewaypre_arg_no));
                } else if ("711".equals(code)){
                    ToastUtil.showShort(context, "Code:"+code+","+context.getResources().getString(R.string.mygatewaypre_reg_fail));
                } else if ("946".equals(code)){
                    ToastUtil.showShort(context, "Code:"+code+","+context.getResources().getString(R.string.mygatewaypre_reg_fail2));
                } else if ("414".equals(code)){
                    ToastUtil.showShort(context, "Code:"+code+","+context.getResources().getString(R.string.mygatewaypre_reg_fail3));
                } else if ("871".equals(code)){
                    ToastUtil.showShort(context, "Code:"+code+","+context.getResources().getString(R.string.mygatewaypre_service));
                } else {
                    ToastUtil.showShort(context, func+code);
                }
            }

        } catch (Exception e) {
            Log.e("mygatewaypresenter", e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEventBus(NotifyRefreshBus busObject){
        // Refreshes only when the notify text contains "MyGatewayFragment" anywhere in it.
        if(busObject.getNotifyMessage().contains("MyGatewayFragment")){
            viewImp.refreshData();
        }
    }


    @Override
    public void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取绑定网关列表
     */
    public void getBindGetawayList() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("func", MqttURL.GATEWAY_BIND_LIST);
            jsonObj.put("uid", user_id);
            mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObj.toString());
        } catch (Exception e) {
            LogUtils.e("MyGatewayPresenter getBindGetawayList " + e.toString());
        }
    }

    /**
     * 获取网关信息
     *
     * @param position
     */
    public void getawayInfo(int position) {
        // position is one-based against data, so position 1 reads data element 0. msgId takes the
        // current value of the shared counter MqttURL.msgId and then increments it, so successive
        // requests that use that counter get distinct ids. The gateway SN is sent as both gwId and
        // deviceId, on the topic "/" + user_id + PUBLISH_TO_GATEWAY.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgtype", "request");
            jsonObj.put("userId", user_id);
            jsonObj.put("msgId", MqttURL.msgId++);
            jsonObj.put("gwId", data.get(position - 1).getDeviceSN());
            jsonObj.put("deviceId", data.get(position - 1).getDeviceSN());
            jsonObj.put("func", MqttURL.GET_GATEWAY_BASE_INFO);
            jsonObj.put("params",new JSONObject());
            jsonObj.put("returnCode", 0);
            jsonObj.put("returnData", new JSONObject());
            jsonObj.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObj.toString());
    }

    /**
     * 解绑网关
     *
     * @param position
     */
    public void deleteGateway(final int position) {
        // Uses the same one-based position as getawayInfo. The server's UNBIND_GATEWAY reply is
        // forwarded to the view by onEventBus.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", MqttURL.UNBIND_GATEWAY);
            jsonObject.put("uid", user_id);
            jsonObject.put("devuuid", data.get(position - 1).getDeviceSN());
        } catch (Exception e) {
            e.printStackTrace();
        }

        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setPayload(jsonObject.toString().getBytes());
        LogUtils.e("myGatewayPresenter deleteGateway publish " + jsonObject.toString());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObject.toString());
    }

    /**
     * 注册咪咪网账号并绑定网关
     *
     * @param mDeviceSN
     */
    private void getMiMiUserRegisterAndBindInterface(String mDeviceSN) {
        // Asks the server to register an account for the gateway and bind the two. The reply
        // arrives as REGISTER_MEME_AND_BIND and is handled in onEventBus, where a "200"
        // re-requests the bind list.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("func", MqttURL.REGISTER_MEME_AND_BIND);
            jsonObj.put("uid", user_id);
            jsonObj.put("devuuid", mDeviceSN);
            mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObj.toString());
        } catch (Exception e) {
            LogUtils.e("MyGatewayPresenter getBindGetawayList " + e.toString());
        }
    }
}
