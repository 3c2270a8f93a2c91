/*
 * Lets the user type or scan a gateway serial number and asks the server over MQTT to bind that
 * gateway to the signed-in user. A bind tap first checks the cached list of the user's bound
 * gateways. If the serial is already there, the screen closes without sending anything. Otherwise
 * it publishes the bind request, disables the button and arms a 10-second timeout that closes the
 * screen. The server reply arrives as an MqttMessageBus event on the main thread, shows a toast
 * chosen by its code, cancels the timeout and closes. The event subscription is made at the end of
 * onCreate and removed in onDestroy, together with the pending timeout.
 */
package com.orange.lock.mygateway.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.qrcode.Capture3Activity;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAddGatewatActivity extends AppCompatActivity {

    /**
     * Holds the serial from the last scan or tap; the bind tap overwrites it with the text field
     * before using it.
     */
    private String SNCode;
    private Button bt_bind_gw;
    private RelativeLayout scan;
    private ImageView iv_head_left;
    /**
     * Filled as a side effect of parsingGateway with the data list of the cached JSON.
     */
    private List<GatewayBindListBean.DataBean> gatewayList;
    private Context context;
    private String user_id;
    private EditText et_gw_sn;

    /**
     * Parses the cached JSON with Gson and scans its data list for an entry whose DeviceSN equals
     * gatewayId. It returns false when parsing gives null, when the list is null or empty, or when
     * nothing matches.
     */
    private Boolean parsingGateway(String str, String gatewayId) {
        Gson mGson = new Gson();
        GatewayBindListBean gatewayBindList = mGson.fromJson(str, GatewayBindListBean.class);
        if (gatewayBindList != null) {
            gatewayList = gatewayBindList.getData();
            if (gatewayList != null && gatewayList.size() > 0) {
                for (int i = 0; i < gatewayList.size(); i++) {
                    if (gatewayId.equals(gatewayList.get(i).getDeviceSN())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a JSON request with func, devuuid and uid and publishes its text to the server topic.
     * user_id is read again from SPUtils and defaults to an empty string.
     */
    public void bindDevice(String gwid) {
        MqttManagerService mqtt = MqttManagerService.getRxMqtt();
        String user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("func", MqttURL.BIND_GATEWAY);
            jsonObject.put("devuuid", gwid);
            jsonObject.put("uid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setPayload(jsonObject.toString().getBytes());
        // The server's reply is not returned here; it comes back later through onEventBus.
        mqtt.publish(MqttURL.PUBLISH_TO_SERVER, jsonObject.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code the scan click uses. Only an OK result with non-empty qrCodeData
        // changes the field.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                String qrCodeData = data.getStringExtra("qrCodeData");
                if (!TextUtils.isEmpty(qrCodeData)) {
                    SNCode = data.getStringExtra("qrCodeData");
                    // Copies the scan into the edit field because the bind tap reads the serial
                    // from the field, not from SNCode.
                    et_gw_sn.setText(SNCode);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remoteaddgateway);

        context = this;
        // Read once here and used to build the cache key for the bound-gateway list.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");

        iv_head_left = findViewById(R.id.iv_head_left);
        scan = findViewById(R.id.scan);
        et_gw_sn = findViewById(R.id.et_gw_sn);

        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RemoteAddGatewatActivity.this, Capture3Activity.class);
                // The result is handled in onActivityResult under request code 101.
                startActivityForResult(intent, 101);
            }
        });

        bt_bind_gw = findViewById(R.id.bt_bind_gw);

        bt_bind_gw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The serial is trimmed. An empty serial gives a toast and stops before any cache
                // lookup or network call.
                SNCode = et_gw_sn.getText().toString().trim();
                if (TextUtils.isEmpty(SNCode)) {
                    ToastUtil.showShort(RemoteAddGatewatActivity.this, R.string.please_get_sn_first);
                    return;
                }
                // The cache key is the user id followed by the literal, so user "u1" reads
                // "u1bindGetawayList".
                String bindGetawayList = DataCacheUtil.getCacheGetBindGetawayList(ACache.get(context), user_id + "bindGetawayList");

                // A gateway that is already bound closes the screen at once; no request is sent
                // and no timeout is armed.
                if (parsingGateway(bindGetawayList, SNCode)) {
                    ToastUtil.showShort(context, R.string.you_already_bind_this_gw);
                    finish();
                    return;
                }
                bindDevice(SNCode);
                // Stops further taps from sending duplicate bind requests while a reply is
                // pending.
                bt_bind_gw.setClickable(false);
                // A new runnable is created on each send and kept in the field, so onEventBus and
                // onDestroy can cancel it.
                timeOUt = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        ToastUtil.showShort(getApplicationContext(), R.string.add_timeout);
                    }
                };
                // If no bind reply arrives within 10000 ms, the runnable closes the screen and
                // shows a timeout toast.
                handler.postDelayed(timeOUt, 10000);
            }
        });
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so it cannot run after the activity is gone.
        handler.removeCallbacks(timeOUt);
        unRegisterEventBus();
        super.onDestroy();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * timeout runs on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable timeOUt;

    /**
     * MAIN thread mode lets the toasts and finish() run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus message) {
        Log.e("rgdebug", " mqttmessage");
        try {
            JSONObject object = new JSONObject(message.getMqttMessage());
            // A payload that is not JSON or has no func throws, and the empty catch below ignores
            // that message.
            String func = object.getString("func");

            LogUtils.e("解析二维码");
            // Only bind replies are handled; any other MQTT traffic passes through this subscriber
            // unchanged.
            if (MqttURL.BIND_GATEWAY.equals(func)) {

                // The code is compared as a string. A code not listed below shows no toast but
                // still cancels the timeout and closes the screen.
                String code = object.getString("code");
                if (code.equals("200")) {
                    ToastUtil.showShort(getApplicationContext(), R.string.bind_device_success);
                } else if ("813".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), R.string.you_already_bind_this_gw);
                } else if ("812".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), getApplicationContext().getString(R.string.administrator_confirm));
                } else if ("871".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), getApplicationContext().getString(R.string.bind_gateway_failure));
                } else if ("946".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), getApplicationContext().getString(R.string.mimi_bind_gateway_failure));
                } else if ("414".equals(code)) { //注册信息不对
                    ToastUtil.showShort(getApplicationContext(), R.string.not_register_memenet);
                } else if ("401".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), getApplicationContext().getString(R.string.wrong_data));
                }
                // The timeout is cancelled before finishing so its timeout toast does not also
                // appear.
                handler.removeCallbacks(timeOUt);
                finish();
            }
        } catch (Exception ex) {
        }
    }

    //注册事件
    public void registerEventBus() {
        // Paired with unRegisterEventBus in onDestroy; the activity receives MqttMessageBus events
        // only between the two calls.
        EventBus.getDefault().register(this);
    }

    //取消注册事件
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
