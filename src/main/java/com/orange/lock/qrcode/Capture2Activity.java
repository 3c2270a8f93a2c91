/*
 * Scans a QR code, publishes a gateway-bind request over MQTT for the first space-separated token,
 * then waits for the server's reply to arrive through EventBus. The activity registers with
 * EventBus before the scanner fragment is shown so that a reply can be delivered, and it
 * unregisters on destroy. A reply for the bind function shows a toast for its code, cancels the
 * pending timeout and closes the screen. If no reply comes within 3 seconds, the timeout closes
 * the screen with a timeout toast instead.
 */
package com.orange.lock.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class Capture2Activity extends AppCompatActivity {
    /**
     * Main-thread handler that carries the 3-second timeout; the reply handler removes the same
     * Runnable so the timeout toast does not also appear.
     */
    private Handler handler = new Handler();
    private Runnable timeOUt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        //注册EventBus
        registerEventBus();
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Only the text before the first space is used as the device id; for example "ABC 123"
            // binds ABC, and a result with no space is used whole.
            String[] qrs = result.split(" ");
            String deviceId = qrs[0].replace("", "");
            bindDevice(deviceId);
            LogUtils.e("" + result + "" + deviceId);
            //设置超时 停留一个界面
            timeOUt = new Runnable() {
                @Override
                public void run() {
                    finish();
                    ToastUtil.showShort(getApplicationContext(), R.string.add_timeout);
                }
            };
            // Posted after the publish, so the 3-second window starts once the request has been
            // sent.
            handler.postDelayed(timeOUt, 3000);
        }

        @Override
        public void onAnalyzeFailed() {
        }

        public void bindDevice(final String deviceId) {
            MqttManagerService rxMqtt = MqttManagerService.getRxMqtt();
            // The user id comes from shared preferences; if none is stored, the default passed
            // here is sent as uid.
            String userId = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
            JSONObject json = new JSONObject();
            try {
                // A JSONException leaves the object partly filled, and that partial object is
                // still published.
                json.put("func", MqttURL.BIND_GATEWAY);
                json.put("devuuid", deviceId);
                json.put("uid", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MqttMessage message = new MqttMessage();
            message.setPayload(json.toString().getBytes());
            // Sends the JSON text to the server topic; the reply is expected back as an
            // MqttMessageBus event handled by onEventBus.
            rxMqtt.publish(MqttURL.PUBLISH_TO_SERVER, json.toString());
        }


    };

    @Override
    protected void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, where toasts and finish() have to run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus message) {
        Log.e("qrscan", " mqttmessage");
        // Parse errors or missing func/code keys are swallowed, which leaves the timeout to close
        // the screen.
        try {
            JSONObject jsonObject = new JSONObject(message.getMqttMessage());
            String func = jsonObject.getString("func");
            // Messages for other functions are ignored and keep the screen open.
            if (MqttURL.BIND_GATEWAY.equals(func)) {
                String code = jsonObject.getString("code");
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
                } else if ("414".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), R.string.not_register_memenet);
                } else if ("401".equals(code)) {
                    ToastUtil.showShort(getApplicationContext(), getApplicationContext().getString(R.string.wrong_data));
                }
                // Any bind reply, including a code with no matching toast, cancels the timeout and
                // closes the screen.
                handler.removeCallbacks(timeOUt);
                finish();
            }
        } catch (Exception e) {
        }
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
