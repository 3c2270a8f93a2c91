/*
 * Lets the user pick the language of a Zigbee device behind a gateway, Chinese or English, and
 * changes it over MQTT. onCreate builds the two-item list. It then marks the language cached under
 * "language", or, when nothing is cached, publishes a get request. Tapping an item other than
 * currentLanguage shows a loading dialog and publishes a set request. Replies arrive through
 * EventBus in onEventBus, which checks the confirmed item, updates currentLanguage, writes the
 * cache and closes the dialog. The subscriber is registered in onCreate and unregistered in
 * onDestroy, so replies are handled only while this screen exists.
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
import com.orange.lock.adapter.ZigbeeLanguageSettingAdapter;
import com.orange.lock.bean.ZigbeeSettingGetLanguageBean;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeLanguageSettingActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.zigbee_language_rv)
    RecyclerView zigbeeLanguageRv;
    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTitle;
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    ZigbeeLanguageSettingAdapter zigbeeLanguageSettingAdapter;
    /**
     * Handed to the adapter in initView and filled afterwards by initLanguage; checks are changed
     * in place on these items and made visible with notifyDataSetChanged.
     */
    List<ZigbeeSettingGetLanguageBean> zigbeeLanguageList = new ArrayList<>();
    protected MqttManagerService mqttManager;
    /**
     * MQTT topic for requests, built as "/" + user id + MqttURL.PUBLISH_TO_GATEWAY; with user id
     * "42" it is "/42" followed by that suffix.
     */
    protected String publishToGateway;
    /**
     * Starts as an empty bean so the request builders have an object to read ids from when no
     * gateway JSON is saved; onCreate replaces it with the parsed saved value.
     */
    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
    /**
     * Code of the language last confirmed. It stays empty until one is known, so the
     * first tap on either item always sends a request.
     */
    String currentLanguage = "";
    protected String user_id;
    /**
     * Shown when a tap sends a set request and dismissed when a set reply is parsed, whatever its
     * returnCode.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_language_setting);
        ButterKnife.bind(this);
        // Registered before any request is published so the gateway's reply can be received;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mqttManager = MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        String json = (String) SPUtils.get(this, "gateway_device", "");
        if (!TextUtils.isEmpty(json)) {
            gatewayDeviceBean = new Gson().fromJson(json, GatewayDeviceBean.class);
        }

        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadRight.setVisibility(View.GONE);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(getResources().getString(R.string.ver_system_language_text_str));
        // initView runs before initLanguage, so the adapter receives the empty list and the two
        // items added next reach it through the same list object.
        initView();
        String language = DataCacheUtil.getZigbeeLanguage(ACache.get(this), "language");
        loadingDialog = LoadingDialog.getInstance(this);
        initLanguage();
        // A null cache means no language is known yet, so the gateway is asked. A cached code is
        // matched against the list instead and no request is sent. A cached code matching neither
        // item leaves both unchecked and currentLanguage empty.
        if (language == null) {
            initData();
        } else {
            for (int i = 0; i < zigbeeLanguageList.size(); i++) {
                if (language.equals(zigbeeLanguageList.get(i).getLanguage())) {
                    zigbeeLanguageList.get(i).setCheck(true);
                    currentLanguage = zigbeeLanguageList.get(i).getLanguage();
                }
            }
            zigbeeLanguageSettingAdapter.notifyDataSetChanged();
        }
        initClick();
    }

    private void initClick() {
        ivHeadLeft.setOnClickListener(this);
    }

    /**
     * Publishes a get request with empty params; the reply is handled by the GET branch of
     * onEventBus. msgId takes the shared counter's current value and then advances it, so with a
     * counter of 5 this request carries 5 and the next one 6.
     */
    private void initData() {
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("msgtype", "request");
            jsonObjectBody.put("userId", user_id);
            jsonObjectBody.put("msgId", MqttURL.msgId++);
            jsonObjectBody.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObjectBody.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObjectBody.put("func", MqttURL.GET_ZIGBEE_LANGUAGE);
            jsonObjectBody.put("params", new JSONObject());
            jsonObjectBody.put("returnCode", 0);
            jsonObjectBody.put("returnData", new JSONObject());
            jsonObjectBody.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            // If a put fails, the body built so far is still published below.
            LogUtils.d("tomas 解析异常 " + e);
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + jsonObjectBody.toString());
        mqttManager.publish(publishToGateway, jsonObjectBody.toString());
    }

    /**
     * Fixed list in display order: index 0 is Chinese with code "zh" and index 1 is English with
     * code "en". Both start unchecked, and the tapped position indexes this list directly.
     */
    private void initLanguage() {
        ZigbeeSettingGetLanguageBean zigbeeLanguageBean = new ZigbeeSettingGetLanguageBean();
        zigbeeLanguageBean.setUserLanguage(getResources().getString(R.string.simple_chinese));
        zigbeeLanguageBean.setLanguage("zh");
        zigbeeLanguageBean.setCheck(false);
        zigbeeLanguageList.add(zigbeeLanguageBean);
        ZigbeeSettingGetLanguageBean zigbeeLanguageEnBean = new ZigbeeSettingGetLanguageBean();
        zigbeeLanguageEnBean.setUserLanguage("English");
        zigbeeLanguageEnBean.setLanguage("en");
        zigbeeLanguageEnBean.setCheck(false);
        zigbeeLanguageList.add(zigbeeLanguageEnBean);
    }

    private void initView() {
        zigbeeLanguageSettingAdapter = new ZigbeeLanguageSettingAdapter(zigbeeLanguageList);
        zigbeeLanguageRv.setLayoutManager(new LinearLayoutManager(this));
        zigbeeLanguageRv.setAdapter(zigbeeLanguageSettingAdapter);
        zigbeeLanguageSettingAdapter.setOnItemClickListener(this);
    }

    /**
     * Same envelope as initData but with the set function and params holding the code of the
     * tapped item; for position 1 that is {"language":"en"}.
     */
    private void setZigbeeLanguage(int position) {
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("msgtype", "request");
            jsonObjectBody.put("userId", user_id);
            jsonObjectBody.put("msgId", MqttURL.msgId++);
            jsonObjectBody.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObjectBody.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObjectBody.put("func", MqttURL.SET_ZIGBEE_LANGUAGE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", zigbeeLanguageList.get(position).getLanguage());
            jsonObjectBody.put("params", jsonObject);
            jsonObjectBody.put("returnCode", 0);
            jsonObjectBody.put("returnData", new JSONObject());
            jsonObjectBody.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.d("tomas 解析异常 " + e);
            e.printStackTrace();
        }
        LogUtils.e("发送开门命令：" + jsonObjectBody.toString());
        mqttManager.publish(publishToGateway, jsonObjectBody.toString());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener, so any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String languageStr = zigbeeLanguageList.get(position).getLanguage();
        // currentLanguage changes only when the gateway confirms the change, so tapping an
        // unconfirmed item again sends the request again.
        if (!languageStr.equals(currentLanguage)) {
            loadingDialog.show(getString(R.string.loading));
            setZigbeeLanguage(position);
        }
    }

    /*----------------------------------------------接收MQTT消息回调---------------------------------------------------*/
    //接收Mqtt消息回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus result) {
        // Runs on the main thread for every MQTT message. Language state changes only for returnCode 200
        // with one of the two language functions. A non-JSON payload or a missing key ends in the
        // catch and is only logged.
        LogUtils.d("tomas mqttMessage");
        String mqttMessage = result.getMqttMessage();
        if (!TextUtils.isEmpty(mqttMessage)) {
            try {
                JSONObject jsonObjectBody = new JSONObject(mqttMessage);
                String func = jsonObjectBody.getString("func");
                int returnCode = jsonObjectBody.getInt("returnCode");
                // Only returnCode 200 changes state. Any other code on a set reply only closes the
                // dialog, leaving the checks and currentLanguage as they were.
                if (200 == returnCode) {
                    if (func.equals(MqttURL.GET_ZIGBEE_LANGUAGE)) {
                        // The get reply carries the code under returnData.lang. The matching item
                        // is checked and the code is cached, so a later opening of this screen
                        // skips the request.
                        JSONObject returnData = jsonObjectBody.getJSONObject("returnData");
                        String language = returnData.getString("lang");
                        for (int i = 0; i < zigbeeLanguageList.size(); i++) {
                            if (language.equals(zigbeeLanguageList.get(i).getLanguage())) {
                                zigbeeLanguageList.get(i).setCheck(true);
                                currentLanguage = zigbeeLanguageList.get(i).getLanguage();
                            }
                        }

                        zigbeeLanguageSettingAdapter.notifyDataSetChanged();
                        DataCacheUtil.cacheZigbeeLanguage(ACache.get(this), "language", language);

                    } else if (func.equals(MqttURL.SET_ZIGBEE_LANGUAGE)) {
                        // The confirmed code is read from the reply's params, not from the tapped
                        // item. The matching item is checked and every other item is unchecked.
                        JSONObject language = jsonObjectBody.getJSONObject("params");
                        String lang = language.getString("language");
                        for (int j = 0; j < zigbeeLanguageList.size(); j++) {
                            if (zigbeeLanguageList.get(j).getLanguage().equals(lang)) {
                                zigbeeLanguageList.get(j).setCheck(true);
                                currentLanguage = zigbeeLanguageList.get(j).getLanguage();
                            } else {
                                zigbeeLanguageList.get(j).setCheck(false);
                            }
                        }
                        loadingDialog.dismiss();
                        // When the cache read returns null the key is removed before the new code
                        // is written under it.
                        String languageStr = DataCacheUtil.getZigbeeLanguage(ACache.get(this), "language");
                        if (languageStr == null) {
                            ACache.get(this).remove("language");
                        }
                        DataCacheUtil.cacheZigbeeLanguage(ACache.get(this), "language", lang);
                        ToastUtil.showShort(this,"zigbee语言修改成功");
                        zigbeeLanguageSettingAdapter.notifyDataSetChanged();

                    }

                } else if (func.equals(MqttURL.SET_ZIGBEE_LANGUAGE)) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                LogUtils.d("tomas 解析错误 " + e);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering later MQTT messages to this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
