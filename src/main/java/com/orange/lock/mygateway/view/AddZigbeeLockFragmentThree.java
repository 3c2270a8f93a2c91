/*
 * Third step of adding a lock. Its next button opens AddGatewayZigbeeLockResultActivity, and
 * allowGatewayNet can ask a gateway over MQTT to let Zigbee devices join. onCreateView binds the
 * views, registers on EventBus and reads the user id from SPUtils to build the publish topic;
 * onDestroyView undoes the binding and the registration. Replies arrive as MqttMessageBus events
 * on the main thread. When a reply's func matches MqttURL.GATEWAY_ALLOW_NET and its returnCode is
 * not "200", the code is mapped to a toast.
 */
package com.orange.lock.mygateway.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.AddGatewayZigbeeLockResultActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <p>功能描述：默认锁、密码锁模式添加第三页面</p>
 */

public class AddZigbeeLockFragmentThree extends Fragment{
    @BindView(R.id.btn_next)
    Button btnNext;
    private MqttManagerService mqttManager;
    private LoadingDialog loadingDialog;
    /**
     * Filled in initData. publishToGateway is "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, so the
     * topic depends on the stored user id.
     */
    private String user_id,user_token,publishToGateway;
    /**
     * json串
     */
    private JSONObject jsonObject;
    private Unbinder unbinder;

    private void initData() {
        mqttManager=MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        user_token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so layout parameters from the layout's root are
        // not applied.
        View inflate = inflater.inflate(R.layout.fragment_add_zigbeelock_three, null);
        unbinder = ButterKnife.bind(this, inflate);
        // Registration lasts from view creation until onDestroyView, so replies are handled only
        // while this page's view exists.
        EventBus.getDefault().register(this);
        loadingDialog=LoadingDialog.getInstance(getActivity());
        // Must run before allowGatewayNet, which needs mqttManager, user_id and publishToGateway.
        initData();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        Intent intent=new Intent(getActivity(), AddGatewayZigbeeLockResultActivity.class);
        startActivity(intent);
    }
    /**
     * 通知网关允许设备入网请求
     * @param gatewayId 网关的id
     */
    public void allowGatewayNet(String gatewayId) {
        // The request carries msgtype "request", the user id, a fixed msgId of 2, the gateway id
        // as both deviceId and gwId, func "setJoinAllow" with params mode "zigbee", returnCode 0,
        // an empty returnData object and the current time in milliseconds.
        JSONObject AllowGatewayNetMessage=new JSONObject();
        try {
            AllowGatewayNetMessage.put("msgtype", "request");
            AllowGatewayNetMessage.put("userId", user_id);
            AllowGatewayNetMessage.put("msgId", 2);
            AllowGatewayNetMessage.put("deviceId", gatewayId);
            AllowGatewayNetMessage.put("gwId", gatewayId);
            AllowGatewayNetMessage.put("func", "setJoinAllow");
            JSONObject msgParams = new JSONObject();
            msgParams.put("mode", "zigbee");
            AllowGatewayNetMessage.put("params", msgParams);
            AllowGatewayNetMessage.put("returnCode", 0);
            AllowGatewayNetMessage.put("returnData", new JSONObject());
            AllowGatewayNetMessage.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is published even if building stopped part-way, in which case it holds only
        // the fields set before the exception.
        mqttManager.publish(publishToGateway, AllowGatewayNetMessage.toString());
    }
    /**
     * 接收MQTT消息
     *
     * @param event:MqttMessageBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus event) {
        try {
            // A message that is not JSON, or that lacks func or returnCode, makes getString or the
            // constructor throw; the error is only logged.
            jsonObject = new JSONObject(event.getMqttMessage());
            // A switch on a String compares with equals, so messages for other functions pass
            // through without any action.
            switch (jsonObject.getString("func")) {
                //允许网关入网设备
                case MqttURL.GATEWAY_ALLOW_NET:
                    loadingDialog.dismiss();
                    String code = jsonObject.getString("returnCode");
                    loadingDialog.dismiss();
                    // "200" shows nothing; any other code goes to showResult.
                    if (!code.equals("200")) {
                        showResult(code);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据返回错误码显示提示信息
     *
     * @param returnCode 返回的错误码
     */
    private void showResult(String returnCode) {
        // A code with no matching MqttURL constant shows no message.
        if (returnCode.equals(MqttURL.RETURN_CODE_404)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_404);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_405)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_405);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_406)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_406);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_407)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_407);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_408)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_408);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_409)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_409);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_410)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_410);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_411)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_411);
        } else if (returnCode.equals(MqttURL.RETURN_CODE_412)) {
            ToastUtil.showLong(getActivity(), R.string.return_code_412);
        }
    }
}
