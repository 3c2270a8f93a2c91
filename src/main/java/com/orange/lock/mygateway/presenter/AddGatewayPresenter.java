/*
 * Binds a new gateway in two stages: a local TCP exchange with the gateway fetches its UUID, then
 * an MQTT request asks the server to bind that UUID to the current user. initTcp starts the
 * command queue and TCP client, and the status callback sends a connect message. Incoming TLV
 * frames are routed by the shared TcpIpInformation connect flag, first to the handshake handler
 * and then to the UUID handler. The UUID is stored in GatWayInformation and passed to bindDevice,
 * and the server's reply arrives through EventBus, where handleMqttData reports it to the
 * OnbindResultListener.
 */
package com.orange.lock.mygateway.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.orange.lock.R;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.AddGatewayActivity;
import com.orange.lock.mygateway.view.viewinterface.AddGatewayViewImp;
import com.orange.lock.tcp.TcpCommandClient;
import com.orange.lock.tcp.TcpInitCmdHandler;
import com.orange.lock.tcp.TlvContentFactory;
import com.orange.lock.tcp.command.callback.TcpIpStatusHandlerCallback;
import com.orange.lock.tcp.command.response.PacketCmdHandler;
import com.orange.lock.tcp.command.response.TcpCommandManager;
import com.orange.lock.tcp.model.GatWayInformation;
import com.orange.lock.tcp.model.TcpIpInformation;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.FileUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ToastUtil;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加网关时处理的逻辑
 */

public class AddGatewayPresenter extends BasePresenter {
    /**
     * Phone UUID from FileUtils, sent as clientId in the TCP connect message.
     */
    private final String mPhoneId; //获得uuid
    private AddGatewayActivity mContext;
    private AddGatewayViewImp mView;
    private TcpCommandManager commandManager;
    private TcpIpStatusHandlerCallback tcpInitCallback;
    private OnbindResultListener mOnbindResultListener;
    private TcpCommandClient tcpClient;

    /**
     * Receives status changes and raw frames from the TCP client; initTcp hands it to the client,
     * and release sets it again before closing.
     */
    TcpCommandClient.TcpStatusCallback tcpStatusCallback = new TcpCommandClient.TcpStatusCallback() {
        @Override
        public void connected(TcpStatus status) {
                LogUtils.e("Tcp connection 状态：" + status);
                // On success the handshake starts with a connect message; its reply goes to
                // handleTcpConnectData because the connect flag is still false.
                if (status == TcpStatus.CONNECTION_SUCCEEDED) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("msgtype", "connect");
                        jsonObject.put("msgId", "0002");
                        jsonObject.put("clientId", mPhoneId);
                    } catch (Exception e) {
                        LogUtils.e(e.toString());
                    }
                    if (jsonObject != null) {
                        sendTcpData(jsonObject.toString());
                    }
                } else if (status == TcpStatus.CONNECTION_FAILED) {
                    mView.showData("网关绑定失败");
                    TcpIpInformation.getInstance().setIsConnect(false);
                    if (tcpInitCallback != null) {
                        tcpInitCallback.inItFailed();
                    }
                    mOnbindResultListener.OnBindResult(-1);
                } else {
                    mOnbindResultListener.OnBindResult(-1);
                    TcpIpInformation.getInstance().setIsConnect(false);
                    if (tcpInitCallback != null) {
                        tcpInitCallback.disConnected();
                    }
                }
        }

        @Override
        public void outPutData(byte[] data) {
            // Strips the TLV framing to get the JSON text.
            String strData = TlvContentFactory.getInstance().getContentData(data);
            Log.e("howard","get data "+strData);
            // The shared flag picks the stage: false means the handshake reply is expected, true
            // means the UUID reply.
            if (TcpIpInformation.getInstance().getConnect()) {

                handleTcpData(strData);
            } else {
                handleTcpConnectData(strData);
            }
        }
    };

    public AddGatewayPresenter(AddGatewayActivity context,
                               AddGatewayViewImp view) {
        super(context);
        mContext = context;
        mView = view;
        mPhoneId = FileUtils.getPhoneUUID(context);
    }


    /**
     * Builds the getGwUUID request sent once the handshake succeeds; handleTcpData accepts only
     * replies whose msgId equals GatWayInformation's message type.
     */
    private String getJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", "1111");
            jsonObject.put("msgId", "00001");
            jsonObject.put("deviceId", "0");
            jsonObject.put("func", "getGwUUID");
            jsonObject.put("params", new JSONObject());
            jsonObject.put("returnCode", "200");
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());

        }
        return jsonObject.toString();
    }

    /**
     * Handles the server's bind reply; only BIND_GATEWAY is looked at, code 200 reports 1 and 813
     * reports 2 to the listener, several other codes show toasts, and unlisted codes do nothing. A
     * missing func or code makes getString throw, and the exception is swallowed.
     */
    private void handleMqttData(String bean) {
        try {
            JSONObject jsonObject = new JSONObject(bean);
            String func = jsonObject.getString("func");
            String returnCode;

            if (MqttURL.BIND_GATEWAY.equals(func)) {
                returnCode = jsonObject.getString("code");
                if (returnCode.equals("200")) {
                    if (mOnbindResultListener == null) {
                        return;
                    }
                    mOnbindResultListener.OnBindResult(1);
                } else if ("812".equals(returnCode)) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.administrator_confirm));
                } else if ("813".equals(returnCode)) {
                    if (mOnbindResultListener == null) {
                        return;
                    }
                    mOnbindResultListener.OnBindResult(2);
                } else if ("871".equals(returnCode)) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.bind_gateway_failure));
                } else if ("946".equals(returnCode)) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.mimi_bind_gateway_failure));
                } else if ("414".equals(returnCode)){//用户未注册美密网
                    ToastUtil.showShort(mContext, R.string.not_register_memenet);
                } else if ("401".equals(returnCode)) {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.wrong_data));
                }

            }


        } catch (Exception e) {

        }
    }

    private void handleTcpConnectData(String strData) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            // optString returns an empty string when returnCode is absent, so only a literal "500"
            // moves the handshake on.
            String msgId = jsonObject.optString("returnCode");
            Log.e("howard","get data returnCode = "+msgId);
            if (msgId != null && msgId.equals("500")) {
                // The flag is set before sending, so the UUID reply is routed to handleTcpData
                // instead of back here.
                TcpIpInformation.getInstance().setIsConnect(true);
                sendTcpData(getJsonObject());
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    private void handleTcpData(String strData) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            String msgId = jsonObject.optString("msgId");
            // getJSONObject and getString throw when returnData or UUID is missing; that is logged
            // and no bind happens.
            if (msgId != null && GatWayInformation.getInstance().getMessageType().equals(msgId)) {
                String uuid = jsonObject.getJSONObject("returnData").getString("UUID");
                Log.e("howard","get uuid "+uuid);
                if (!TextUtils.isEmpty(uuid)) {
                    // The UUID is kept in the shared GatWayInformation singleton through
                    // setGatWayIp before the MQTT bind step.
                    GatWayInformation.getInstance().setGatWayIp(uuid);
                    commandManager.executing = false;
                     bindDevice(uuid);

                }

            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    private void sendTcpData(String content) {
        Log.e("howard","send "+content);
        // Each message becomes a new TcpInitCmdHandler holding the TLV-encoded content and the
        // client; without a command manager from initTcp nothing is queued.
        PacketCmdHandler wifiCredential = new TcpInitCmdHandler();
        wifiCredential.setCommandResponseCallBack(tcpInitCallback);
        wifiCredential.setMessage(TlvContentFactory.getInstance().createContent(content));
        wifiCredential.setTcpClient(tcpClient);
        if (commandManager != null) {
            commandManager.addCommand(wifiCredential, true);
        }
    }

    public void SetOnbindResultListener(OnbindResultListener l) {
        mOnbindResultListener = l;
    }

    /**
     * Publishes the bind request to the server topic with the gateway uuid and the user_id read in
     * BasePresenter; the reply comes back through onEventBus. A JSONException is printed and the
     * partly filled object is still published.
     */
    public void bindDevice(String devuuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", MqttURL.BIND_GATEWAY);
            jsonObject.put("devuuid", devuuid);
            jsonObject.put("uid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setPayload(jsonObject.toString().getBytes());
        mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObject.toString());
    }

    /**
     * Requires initTcp first, since tcpClient is created there.
     */
    public boolean getIsConnect() {
        return tcpClient.clientSocket.isConnected();
    }

    /**
     * Creates the queue and client only once, so repeated calls reuse them and just start them
     * again; the status callback is bound when the client is created.
     */
    public void initTcp() {
        if (commandManager == null) {
            commandManager = new TcpCommandManager();
        }
        commandManager.startRun();
        if (tcpClient == null) {
            tcpClient = new TcpCommandClient(tcpStatusCallback);
        }
        tcpClient.startRun();
    }

    /**
     * Runs on the main thread, so the toasts and listener calls in handleMqttData happen there;
     * events arrive only between registerEventBus and unRegisterEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus messageEvent) {
        Log.e("howard"," mqttmessage");
        handleMqttData(messageEvent.getMqttMessage());
    }

    /**
     * Restarts both parts without creating them, so initTcp must have run first.
     */
    public void reStartTcp() {
        commandManager.startRun();
        tcpClient.startRun();
    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Clearing the connect flag makes a later session begin with the handshake again; an exception
     * from the client release is printed, and stopRun still runs.
     */
    public void release() {
        if (commandManager != null) {
            commandManager.stopRun();
        }
        TcpIpInformation.getInstance().setIsConnect(false);
        if (tcpClient != null) {
            tcpClient.setTcpStatusCallback(tcpStatusCallback);
            try {
                tcpClient.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tcpClient.stopRun();
        }
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public interface OnbindResultListener {
        void OnBindResult(int i);
    }
}
