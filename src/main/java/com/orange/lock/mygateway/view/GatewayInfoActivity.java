/*
 * Shows a gateway's firmware version, LAN/WAN network settings, WiFi name and channel, using a
 * cache first and MQTT requests second. `onCreate` binds the views, registers for EventBus and
 * shows a loading dialog, then reads the user id and gateway id and calls `getData`. Each of the
 * three data kinds is looked up in `ACache` under the key `user_id + gwUUID` plus a suffix. A hit
 * is rendered at once, and a miss publishes a request to the gateway topic. `onEventBus` receives
 * the replies on the main thread, picks the kind by "func", replaces the cache entry and updates
 * the views. `onDestroy` cancels pending requests, unregisters and unbinds.
 */
package com.orange.lock.mygateway.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.base.BaseActivity;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayChannleBean;
import com.orange.lock.mygateway.modle.bean.WiFIInfoBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayInfoActivity extends BaseActivity {
    private Unbinder unbinder;
    @BindView(R.id.tv_gateway_ver)
    TextView tvGatewayVer;
    @BindView(R.id.tv_lanIP)
    TextView tvLanIP;
    @BindView(R.id.tv_lanNetmask)
    TextView tvLanNetmask;
    @BindView(R.id.tv_WanIP)
    TextView tvWanIP;
    @BindView(R.id.tv_Wan_mask)
    TextView tvWanMask;
    @BindView(R.id.tv_wanType)
    TextView tvWanType;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_wifi_name)
    RelativeLayout rlWifiName;
    @BindView(R.id.rl_wifi_psw)
    RelativeLayout rlWifiPsw;
    @BindView(R.id.rl_zigbee_route)
    RelativeLayout rlZigbeeRoute;
    @BindView(R.id.rl_lan_ip)
    RelativeLayout rlLanIp;
    @BindView(R.id.rl_lan_mash)
    RelativeLayout rlLanMash;
    /**
     * Obtained in `initData` through `MqttManagerService.getRxMqtt()`; all three request methods
     * publish through it.
     */
    private MqttManagerService mqttManager;
    private String user_id;
    private String gwUUID;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTxt;
    /**
     * Hold the base-info reply values between `setGetewayInfo` and `setDataToView`. `sw` is the
     * reply's "SW" field and is shown as the gateway version.
     */
    private String lanIP, lanNetmask, wanNetmask, wanIP, wanType, sw;

    @BindView(R.id.tv_wif_name)
    TextView tvWifName;
    @BindView(R.id.tv_wifi_psw)
    TextView tvWifiPsw;
    private WiFIInfoBean mWifiInfoBean;
    /**
     * Runs the delayed channel and base-info requests; `onDestroy` clears it so queued requests do
     * not publish after the screen is gone.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.tv_gateway_channle)
    TextView tvGatewayChannle;
    private GatewayChannleBean mGatewayChannleBean;
    /**
     * Shown in `initView` and dismissed only in `setGetewayInfo`, so it stays up until base info
     * arrives from the cache or from a reply.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initView` must run first because `getData` (via `initData`) may write into the bound
        // views and dismiss the dialog. It also registers with EventBus before any request is
        // published.
        initView();
        initData();
    }

    /**
     * Each cache lookup is independent, so a screen can mix cached and freshly requested data. On
     * a WiFi miss the request goes out immediately. Channel and base-info misses are both sent
     * 2000 ms later, from `mHandler`.
     */
    private void getData() {
        // Cache key example: user "u1" and gateway "g1" give "u1g1WiFiInfo". `onEventBus` writes
        // under the same key.
        String wiFiInFoData = DataCacheUtil.getGetawayWiFiInfo(ACache.get(this), user_id + gwUUID + "WiFiInfo");
        if (wiFiInFoData == null) {
            getawayWiFiInfo();
        } else {
            setWiFiInFoData(wiFiInFoData);
        }

        String channlData = DataCacheUtil.getGatewayChannel(ACache.get(this), user_id + gwUUID + "Channel");
        if (channlData == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGatewayChannle();
                }
            }, 2000);

        } else {
            setChannelData(channlData);
        }

        JSONObject getawayInfo = DataCacheUtil.getGetawayInfo(ACache.get(this), user_id + gwUUID + "GetawayInfo");
        if (getawayInfo == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getawayInfo();
                }
            }, 2000);
        } else {
            // A cached entry missing "returnCode" or a "returnData" field makes `setGetewayInfo`
            // throw, which is only printed here.
            try {
                setGetewayInfo(getawayInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a channel request in the same envelope as the other requests, but without "params",
     * with "returnCode" as the string "0" and with the timestamp as a string. Each request takes
     * the current `MqttURL.msgId` and advances it by one.
     */
    private void getGatewayChannle() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("msgtype", "request");
            sendObj.put("userId", user_id);
            sendObj.put("msgId", MqttURL.msgId++);
            sendObj.put("gwId", gwUUID);
            sendObj.put("func", MqttURL.GET_GATEWAY_CHANNEL);
            sendObj.put("deviceId", gwUUID);
            sendObj.put("returnCode", "0");
            sendObj.put("returnData", new JSONObject());
            sendObj.put("timestamp", System.currentTimeMillis() + "");
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        // The topic is "/" + user id + `PUBLISH_TO_GATEWAY`; the reply comes back through
        // `onEventBus`.
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, sendObj.toString());
    }

    private void initData() {
        // Falls back to an empty user id when none is stored, and that empty value then appears in
        // the cache keys and the topic.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        gwUUID = getIntent().getStringExtra("gwUUid");
        mqttManager = MqttManagerService.getRxMqtt();
        getData();
    }

    private void initView() {
        setContentView(R.layout.activity_gateway_info);
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.show(getString(R.string.loading));
    }

    /**
     * 显示Channle
     *
     * @param channlData
     */
    private void setChannelData(String channlData) {
        // Expects the whole reply JSON, as cached by `onEventBus`. The channel is read from its
        // `returnData`.
        mGatewayChannleBean = new Gson().fromJson(channlData, GatewayChannleBean.class);
        tvGatewayChannle.setText(mGatewayChannleBean.getReturnData().getChannel());
    }

    private void setDataToView() {
        tvGatewayVer.setText(sw);
        tvLanIP.setText(lanIP);
        tvLanNetmask.setText(lanNetmask);
        tvWanIP.setText(wanIP);
        tvWanMask.setText(wanNetmask);
        tvWanType.setText(wanType);
    }

    /**
     * Takes a full reply object. The dialog is dismissed before the check, so a reply whose code
     * is not "200" still ends loading, but it leaves the views unchanged. `getString` coerces a
     * numeric 200 to "200". Any missing key throws `JSONException` before `setDataToView` runs.
     */
    private void setGetewayInfo(JSONObject jsonObject) throws JSONException {
        loadingDialog.dismiss();
        if (!jsonObject.getString("returnCode").equals("200")) {
            return;
        }
        JSONObject returnData = jsonObject.getJSONObject("returnData");
        sw = returnData.getString("SW");
        lanIP = returnData.getString("lanIp");
        lanNetmask = returnData.getString("lanNetmask");
        wanIP = returnData.getString("wanIp");
        wanNetmask = returnData.getString("wanNetmask");
        wanType = returnData.getString("wanType");
        setDataToView();
    }

    public void getawayInfo() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("msgtype", "request");
            sendObj.put("userId", user_id);
            sendObj.put("msgId", MqttURL.msgId++);
            sendObj.put("gwId", gwUUID);
            sendObj.put("deviceId", gwUUID);
            sendObj.put("func", MqttURL.GET_GATEWAY_BASE_INFO);
            sendObj.put("params", new JSONObject());
            sendObj.put("returnCode", 0);
            sendObj.put("returnData", new JSONObject());
            sendObj.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, sendObj.toString());
    }

    /**
     * Only the SSID is read from the reply; the password field always shows a fixed mask of eight
     * asterisks.
     */
    private void setWiFiInFoData(String wiFiInFoData) {
        mWifiInfoBean = new Gson().fromJson(wiFiInFoData, WiFIInfoBean.class);
        tvWifName.setText(mWifiInfoBean.getReturnData().getSsid());
        tvWifiPsw.setText("********");
    }

    /**
     * 获得wifi信息
     */
    public void getawayWiFiInfo() {
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("msgtype", "request");
            sendObj.put("userId", user_id);
            sendObj.put("msgId", MqttURL.msgId++);
            sendObj.put("gwId", gwUUID);
            sendObj.put("deviceId", gwUUID);
            sendObj.put("func", MqttURL.GET_WIFI_INFO);
            sendObj.put("params", new JSONObject());
            sendObj.put("returnCode", 0);
            sendObj.put("returnData", new JSONObject());
            sendObj.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, sendObj.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {
        try {
            JSONObject jsonObject = new JSONObject(mqttMessageBus.getMqttMessage());
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GET_GATEWAY_BASE_INFO)) {
                // Only base info replies whose returnCode is "200" replace the cached entry.
                if ("200".equals(jsonObject.optString("returnCode"))) {
                    if (DataCacheUtil.getGetawayInfo(ACache.get(this), user_id + gwUUID + "GetawayInfo") != null) {
                        ACache.get(this).remove(user_id + gwUUID + "GetawayInfo");
                    }
                    DataCacheUtil.cacheGetawayInfo(ACache.get(this), jsonObject, user_id + gwUUID + "GetawayInfo");
                }
                setGetewayInfo(jsonObject);
            } else if (func.equals(MqttURL.GET_WIFI_INFO)) {
                // The WiFi reply is parsed and cached before the SSID is read. A reply without
                // `returnData` therefore still replaces the cache before the view update throws.
                mWifiInfoBean = new Gson().fromJson(jsonObject.toString(), WiFIInfoBean.class);
                if (DataCacheUtil.getGetawayWiFiInfo(ACache.get(this), user_id + gwUUID + "WiFiInfo") != null) {
                    ACache.get(this).remove(user_id + gwUUID + "WiFiInfo");
                }
                DataCacheUtil.cacheGetawayWiFiInfo(ACache.get(this), jsonObject.toString(), user_id + gwUUID + "WiFiInfo");
                tvWifName.setText(mWifiInfoBean.getReturnData().getSsid());
                tvWifiPsw.setText("********");
            } else if (func.equals(MqttURL.GET_GATEWAY_CHANNEL)) {
                if (DataCacheUtil.getGatewayChannel(ACache.get(this), user_id + gwUUID + "Channel") != null) {
                    ACache.get(this).remove(user_id + gwUUID + "Channel");
                }
                // Here the reply is parsed before it is cached, so a reply that cannot be mapped
                // throws before the channel cache is written.
                mGatewayChannleBean = new Gson().fromJson(jsonObject.toString(), GatewayChannleBean.class);
                tvGatewayChannle.setText(mGatewayChannleBean.getReturnData().getChannel());
                DataCacheUtil.cacheGatewayChannel(ACache.get(this), jsonObject.toString(), user_id + gwUUID + "Channel");
            }
        } catch (Exception e) {
            Log.e("mygatewaypresenter", e.toString());
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_wifi_name, R.id.rl_wifi_psw, R.id.rl_zigbee_route, R.id.rl_lan_ip, R.id.rl_lan_mash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Only the back icon acts; the other bound rows fall through without effect.
                finish();
                break;
            case R.id.rl_wifi_name:
                break;
            case R.id.rl_wifi_psw:
                break;
            case R.id.rl_zigbee_route:
                break;
            case R.id.rl_lan_ip:
                break;
            case R.id.rl_lan_mash:
                break;
        }
    }
}
