/*
 * Settings screen for a Zigbee lock. Three rows open other setting activities, and one row
 * synchronizes the lock's clock over MQTT. A sync tap sets synchronizedZigbeeTime, arms a 5-second
 * timeout on handler, shows a loading dialog and publishes a ZIGBEE_SET_TIME request to the user's
 * gateway topic. The main-thread EventBus handler onEventBus ends the wait when the matching reply
 * arrives. Whichever comes first, the reply or the timeout, clears both the flag and the dialog.
 * onCreate has to set up the MQTT manager, topic and dialog before any tap can use them.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeSettingActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ll_setting_clear_query)
    LinearLayout llSettingClearQuery;
    @BindView(R.id.ll_language_setting)
    LinearLayout llLanguageSetting;
    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTitle;
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.ll_volume_set)
    LinearLayout llVolumeSet;
    @BindView(R.id.ll_synchronized_time)
    LinearLayout llSynchronizedTime;
    /**
     * Read from the "gateway_device" extra. It supplies the gateway and device ids for the sync
     * request and the device id that replies are matched against.
     */
    private GatewayDeviceBean mGatewayLock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_setting);
        ButterKnife.bind(this);
        mqttManager = MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        // Example: for user_id "u1" the topic is "/u1" followed by PUBLISH_TO_GATEWAY.
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        mGatewayLock = (GatewayDeviceBean) getIntent().getSerializableExtra("gateway_device");
        // Needed for onEventBus to receive MQTT replies; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initClick();
        loadingDialog=LoadingDialog.getInstance(this);
        // The dialog cannot be dismissed by the user, so only a matching reply or the timeout
        // closes it.
        loadingDialog.setCancelable(false);
    }

    private void initClick() {
        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadRight.setVisibility(View.GONE);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(R.string.listview_cateye_setting);
        ivHeadLeft.setOnClickListener(this);
        llSettingClearQuery.setOnClickListener(this);
        llLanguageSetting.setOnClickListener(this);
        llVolumeSet.setOnClickListener(this);
        llSynchronizedTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.ll_setting_clear_query:
                intent = new Intent(this, ZigbeeSettingClearQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_language_setting:
                intent = new Intent(this, ZigbeeLanguageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_volume_set:
                intent = new Intent(this, ZigbeeVolumeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_synchronized_time:
                // While a sync is pending, a further tap only shows a toast, so one request at
                // most is waiting at any time.
                if (synchronizedZigbeeTime) {
                    ToastUtil.showShort(this, getResources().getString(R.string.zigbee_time_synchronized) + "...");
                } else {
                    synchronizedZigbeeTime = !synchronizedZigbeeTime;
                    // Drops any earlier timeout before arming a new one.
                    handler.removeCallbacksAndMessages(null);
                    // If no matching reply arrives within 5000 ms, this resets the flag, closes
                    // the dialog and reports a timeout.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronizedZigbeeTime = false;
                            loadingDialog.dismiss();
                            ToastUtil.showShort(ZigbeeSettingActivity.this,R.string.synchronization_time_out);
                        }
                    },5000);
                    loadingDialog.show(getResources().getString(R.string.zigbee_time_synchronized)+"...");
                    synchronizationZigbeeLockTime(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout so it cannot touch the dialog after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

    }

    protected MqttManagerService mqttManager;
    protected String user_id;
    protected String publishToGateway;
    //2000-01-01 00:00:00（UTC+8）对应的秒数，锁端时间以此为起点
    int defineTime = 946656000;
    /**
     * Created on the main thread together with the activity, so the timeout runnable runs on the
     * main thread, as onEventBus does.
     */
    Handler handler=new Handler();
    /**
     * Only this lock's ZIGBEE_SET_TIME reply, while its request waits, ends the wait; only returnCode
     * 200 is told as success (MqttCallBack toasts the others). Clearing the flag and the timer lets
     * the next tap send again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {
        Log.e("ZigbeeSetting", "DevicePresenter");
        String message = mqttMessageBus.getMqttMessage();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject firstJsonData = new JSONObject(message);
            if (firstJsonData.getString("func").equals(MqttURL.ZIGBEE_SET_TIME) && synchronizedZigbeeTime
                    && mGatewayLock.getDeviceId().equals(firstJsonData.optString("deviceId"))) {
                synchronizedZigbeeTime = false;
                handler.removeCallbacksAndMessages(null);
                // A missing returnCode reads as 0 and gets no success toast, but the wait still
                // ends.
                if (firstJsonData.optInt("returnCode") == 200) {
                    ToastUtil.showShort(this, R.string.zigbee_time_synchronized_success);
                }
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("devicePresenter ", e.toString());
        }
    }
    private LoadingDialog loadingDialog;
    /**
     * True from a sync tap until the matching reply or the timeout.
     */
    boolean synchronizedZigbeeTime = false;

    public void synchronizationZigbeeLockTime(String gw_id, String device_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", 1);
            jsonObject.put("gwId", gw_id);
            jsonObject.put("deviceId", device_id);
            jsonObject.put("func", MqttURL.ZIGBEE_SET_TIME);
            JSONObject paramJson = new JSONObject();
            paramJson.put("timezone", "TZONE");
            // The lock counts time in seconds from defineTime. For example, if the current epoch
            // second is defineTime + 86400, timevalue is "86400".
            paramJson.put("timevalue", "" + (System.currentTimeMillis() / 1000 - defineTime));
            jsonObject.put("params", paramJson);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            // Unlike timevalue, timestamp is in milliseconds.
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        LogUtils.e("获取设备电量：" + jsonObject.toString());
        // Sent only after the dialog is shown and the timeout is armed, so a fast reply always
        // finds the flag set.
        mqttManager.publish(publishToGateway, jsonObject.toString());
    }

}
