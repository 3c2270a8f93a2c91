/*
 * Shows three Zigbee volume choices in a list and keeps their checked state in step with the
 * gateway over MQTT. On create it publishes a request for the current volume. Tapping a different
 * choice publishes a set request carrying that choice's volume string. Replies come back on the
 * main thread as MqttMessageBus events and set the check flags on the shared option list, which
 * the adapter then redraws. The user id, topic and gateway ids must be loaded before anything is
 * published.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orange.lock.adapter.ZigbeeVolumeSettingAdapter;
import com.orange.lock.bean.ZigbeeSettingVolumeBean;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeVolumeSettingActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTitle;
    @BindView(R.id.zigbee_volume_rv)
    RecyclerView zigbeeVolumeRv;
    ZigbeeVolumeSettingAdapter zigbeeVolumeSettingAdapter;
    /**
     * The same list instance is handed to the adapter, so filling or changing it here only shows
     * on screen after notifyDataSetChanged.
     */
    List<ZigbeeSettingVolumeBean> zigbeeLanguageList = new ArrayList<>();
    /**
     * Starts as an empty bean, so if no gateway JSON is stored, requests carry whatever ids an
     * empty bean returns.
     */
    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
    /**
     * Empty until the first reply or tap, so the first tap on any option always sends a set
     * request.
     */
    String currentVolume = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_volume_setting);
        ButterKnife.bind(this);
        // Registered before the request goes out, so the reply cannot arrive while nobody is
        // listening.
        EventBus.getDefault().register(this);
        mqttManager = MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        // The publish topic is the user id between slashes and the gateway suffix, so for user id
        // abc it starts with /abc and then the constant suffix.
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        String deviceJson = (String) SPUtils.get(this, "gateway_device", "");
        if (!TextUtils.isEmpty(deviceJson)) {
            gatewayDeviceBean = new Gson().fromJson(deviceJson, GatewayDeviceBean.class);
        }
        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadRight.setVisibility(View.GONE);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(getResources().getString(R.string.peephole_setting_volume));
        // initView must run before initLanguage only because the adapter keeps the list reference.
        // Replies are delivered on the main thread after onCreate returns, so the three options
        // are in place before any reply is handled.
        initView();
        initData();
        initLanguage();
        initClick();
    }

    protected String user_id;
    protected MqttManagerService mqttManager;
    private void initClick() {
        ivHeadLeft.setOnClickListener(this);
    }

    protected String publishToGateway;
    private void initData() {
        // The request envelope has a fixed msgId of 1, a returnCode of 0, an empty params object
        // and a timestamp in epoch milliseconds. The gateway tells replies apart by func, not by
        // msgId.
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);//用户id
            object.put("msgId", 1);
            object.put("deviceId",gatewayDeviceBean.getDeviceId());
            object.put("gwId",gatewayDeviceBean.getGatewayId());
            object.put("func", MqttURL.GET_ZIGBEE_VOLUME);
            object.put("params", new JSONObject());
            object.put("returnCode", 0);
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSONException here only gets logged, and the object built so far is still
            // published.
            LogUtils.d("mira 解析异常 " + e);
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + object.toString());
        mqttManager.publish(publishToGateway, object.toString());
    }

    /**
     * 初始化音量选项
     */
    private void initLanguage() {
        // The option order 0, 1, 2 matches the list positions, so a click position is also an
        // index into zigbeeLanguageList.
        ZigbeeSettingVolumeBean zigbeeSettingLanguageBean0 = new ZigbeeSettingVolumeBean();
        zigbeeSettingLanguageBean0.setVolume("0");
        zigbeeSettingLanguageBean0.setUserVolume(getString(R.string.zigbee_volume_no));
        zigbeeSettingLanguageBean0.setCheck(false);
        zigbeeLanguageList.add(zigbeeSettingLanguageBean0);

        ZigbeeSettingVolumeBean zigbeeSettingLanguageBean1 = new ZigbeeSettingVolumeBean();
        zigbeeSettingLanguageBean1.setVolume("1");
        zigbeeSettingLanguageBean1.setUserVolume(getString(R.string.zigbee_low_volume));
        zigbeeSettingLanguageBean1.setCheck(false);
        zigbeeLanguageList.add(zigbeeSettingLanguageBean1);

        ZigbeeSettingVolumeBean zigbeeSettingLanguageBean2 = new ZigbeeSettingVolumeBean();
        zigbeeSettingLanguageBean2.setVolume("2");
        zigbeeSettingLanguageBean2.setUserVolume(getString(R.string.zigbee_high_volume));
        zigbeeSettingLanguageBean2.setCheck(false);
        zigbeeLanguageList.add(zigbeeSettingLanguageBean2);
    }

    private void initView() {
        // Item clicks come back to onItemClick with the adapter position.
        zigbeeVolumeSettingAdapter = new ZigbeeVolumeSettingAdapter(zigbeeLanguageList);
        zigbeeVolumeRv.setLayoutManager(new LinearLayoutManager(this));
        zigbeeVolumeRv.setAdapter(zigbeeVolumeSettingAdapter);
        zigbeeVolumeSettingAdapter.setOnItemClickListener(this);
    }

    /**
     * 设置zigbee音量
     */
    private void setZigbeeLanguage(int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);
            object.put("msgId", 1);
            object.put("deviceId",gatewayDeviceBean.getDeviceId());
            object.put("gwId",gatewayDeviceBean.getGatewayId());

            object.put("func", MqttURL.SET_ZIGBEE_VOLUME);
            JSONObject jsonObject = new JSONObject();
            // The volume goes out as the option's string, for example "1" for the low option, not
            // as a number.
            jsonObject.put("volume",zigbeeLanguageList.get(position).getVolume());
            object.put("params", jsonObject);
            object.put("returnCode", 0);
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.d("mira 解析异常 " + e);
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + object.toString());
        mqttManager.publish(publishToGateway, object.toString());

    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_head_left:
                //返回
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later MQTT replies from reaching an activity that has finished.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {
        LogUtils.d("mira mqttMessage");
        String mqttMessage = mqttMessageBus.getMqttMessage();
        // Empty messages are ignored before parsing.
        if (TextUtils.isEmpty(mqttMessage)) {
            return;
        }
        try {
            JSONObject mqttObject = new JSONObject(mqttMessage);
            String func = mqttObject.getString("func");
            int returnCode = mqttObject.getInt("returnCode");
            // Replies whose returnCode is not 200 fall through with no change and no toast.
            if (200 == returnCode) {
                if (func.equals(MqttURL.GET_ZIGBEE_VOLUME)) {

                    // The current volume comes from returnData. Only the matching option is set to
                    // checked, and the others keep their flags, which start false. Example: volume
                    // 2 turns into "2", matches the third option, checks it and sets currentVolume
                    // to "2".
                    int zigbeeLanguage = mqttObject.getJSONObject("returnData").getInt("volume");
                    for (int i = 0; i < zigbeeLanguageList.size(); i++) {
                        // Compares as strings because the list stores volumes as "0", "1" and "2"
                        // while the reply carries an int.
                        if (("" + zigbeeLanguage).equals(zigbeeLanguageList.get(i).getVolume())) {
                            zigbeeLanguageList.get(i).setCheck(true);
                            currentVolume = zigbeeLanguageList.get(i).getVolume();
                        }
                    }
                    zigbeeVolumeSettingAdapter.notifyDataSetChanged();
                } else if (func.equals(MqttURL.SET_ZIGBEE_VOLUME)) {
                    // The confirmed value is read from the params echoed in the reply, not from
                    // returnData. Every option is then set checked or unchecked, so exactly one
                    // option ends up checked whenever the value matches.
                    int volume = mqttObject.getJSONObject("params").getInt("volume");
                    for (int i = 0; i < zigbeeLanguageList.size(); i++) {
                        if (zigbeeLanguageList.get(i).getVolume().equals("" + volume)) {
                            zigbeeLanguageList.get(i).setCheck(true);
                            currentVolume = zigbeeLanguageList.get(i).getVolume();
                        } else {
                            zigbeeLanguageList.get(i).setCheck(false);
                        }
                    }

                    ToastUtil.showShort(ZigbeeVolumeSettingActivity.this, getResources().getString(R.string.zigbee_volumn_setting));
                    zigbeeVolumeSettingAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Missing keys, wrong types or non-JSON text all end here and are only logged. The
            // list and the screen stay as they were.
            LogUtils.d("mira 解析错误 " + e);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String volume = zigbeeLanguageList.get(position).getVolume();
        // Tapping the option already recorded as current sends nothing.
        if(!volume.equals(currentVolume)){
            setZigbeeLanguage(position);
            // currentVolume is updated as soon as the request is sent, before any reply, so a
            // second tap on the same option is suppressed even if the gateway never confirms it.
            currentVolume = volume;
        }
    }
}
