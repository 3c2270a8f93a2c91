/*
 * Shows a Zigbee lock's basic information: gateway id, firmware, MAC, hardware and software
 * versions, vendor, link quality and model. onCreate takes the device from the intent extra
 * "gateway_device" and looks for a stored LockInfo row keyed by user id + gateway id + device id.
 * A stored row is shown directly; otherwise a basic-information request is published over MQTT.
 * The reply arrives through EventBus in onEventBus, which fills the views and inserts a row, so
 * the next opening for the same device is served from storage. EventBus registration in onCreate
 * is undone in onDestroy.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.greenDao.bean.LockInfo;
import com.orange.lock.util.greenDao.opertation.LockInfoOperation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeLockInformationActivity extends AppCompatActivity implements View.OnClickListener {

    protected MqttManagerService mqttManager;
    protected String user_id;
    /**
     * Request topic, "/" + user id + the gateway suffix, the same form the language screen uses.
     */
    protected String publishToGateway;
    @BindView(R.id.tv_gateway_name)
    TextView tvGatewayName;
    @BindView(R.id.tv_firmware_version_number)
    TextView tvFirmwareVersionNumber;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_hardware_version)
    TextView tvHardwareVersion;
    @BindView(R.id.tv_software_version)
    TextView tvSoftwareVersion;
    @BindView(R.id.tv_vendor_name)
    TextView tvVendorName;
    @BindView(R.id.tv_link_signal_value)
    TextView tvLinkSignalValue;
    @BindView(R.id.tv_module_mark)
    TextView tvModuleMark;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Device whose information is shown. It is read once in onCreate and used both for the storage
     * key and to filter replies by gwId and deviceId.
     */
    private GatewayDeviceBean mGatewayLock;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_lock_information);
        ButterKnife.bind(this);
        mqttManager = MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        // The extra must be present, because its ids are read without a check a few lines below.
        mGatewayLock = (GatewayDeviceBean) getIntent().getSerializableExtra("gateway_device");
        // Registered before the request is published so the reply can be received.
        EventBus.getDefault().register(this);
        // The key is plain concatenation with no separator: user "u1", gateway "gw9" and device
        // "d2" give "u1gw9d2", the same form onEventBus stores as baseId.
        LockInfo lockInfo = LockInfoOperation.querOne(user_id + mGatewayLock.getGatewayId() + mGatewayLock.getDeviceId());
        if (lockInfo == null) {
            getZigbeeLockInformation(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId());
        } else {
            setLockInfo(lockInfo);
        }
        ivBack.setOnClickListener(this);
    }

    private void getZigbeeLockInformation(String gatewayId, String deviceId) {
        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("msgtype", "request");
            jsonObjectBody.put("userId", user_id);
            // This request carries a fixed msgId of 1; replies are matched by func, gwId and
            // deviceId rather than by this id.
            jsonObjectBody.put("msgId", 1);
            jsonObjectBody.put("gwId", gatewayId);
            jsonObjectBody.put("deviceId", deviceId);
            jsonObjectBody.put("func", MqttURL.ZIGBEE_DEVICE_BASIC_INFORMATION);
            jsonObjectBody.put("params", new JSONObject());
            jsonObjectBody.put("returnCode", 0);
            jsonObjectBody.put("returnData", new JSONObject());
            jsonObjectBody.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            // On a failed put the partly built body is still published below.
            LogUtils.e("mqttpublish accept" + e.toString());
        }
        mqttManager.publish(publishToGateway, jsonObjectBody.toString());
    }

    private void setBaseInfoData(JSONObject jsonObjectBody) {
        try {
            String gwId = jsonObjectBody.getString("gwId");
            tvGatewayName.setText(gwId);
            JSONObject jsonObject = jsonObjectBody.getJSONObject("returnData");
            String firmVersion = jsonObject.getString("firmware");
            tvFirmwareVersionNumber.setText(firmVersion);
            String mac = jsonObject.getString("macaddr");
            tvMac.setText(mac);
            String hardVersion = jsonObject.getString("hwversion");
            tvHardwareVersion.setText(hardVersion);
            String softVersion = jsonObject.getString("swversion");
            tvSoftwareVersion.setText(softVersion);
            String manufacturer = jsonObject.getString("manufact");
            tvVendorName.setText(manufacturer);
            String linkQuality = jsonObject.getString("linkquality");
            tvLinkSignalValue.setText(linkQuality);
            String mode = jsonObject.getString("model");
            tvModuleMark.setText(mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills every view from the stored row, with no MQTT traffic.
     */
    private void setLockInfo(LockInfo lockInfo) {
        tvGatewayName.setText(lockInfo.getGwId());
        tvFirmwareVersionNumber.setText(lockInfo.getFirmware());
        tvMac.setText(lockInfo.getMacaddr());
        tvHardwareVersion.setText(lockInfo.getHwversion());
        tvSoftwareVersion.setText(lockInfo.getSwversion());
        tvVendorName.setText(lockInfo.getManufact());
        tvLinkSignalValue.setText(lockInfo.getLinkquality());
        tvModuleMark.setText(lockInfo.getModel());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*----------------------------------------------接收MQTT消息回调---------------------------------------------------*/
    //接收Mqtt消息回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus result) {
        // Every reply with this function for the shown gateway and device is shown and stored,
        // whatever its returnCode. The row key is built from the ids carried in the reply.
        Log.e("ivor", "DevicePresenter");
        String mqttMessage = result.getMqttMessage();
        if (!TextUtils.isEmpty(mqttMessage)) {
            try {
                JSONObject jsonObjectBody = new JSONObject(mqttMessage);
                String func = jsonObjectBody.getString("func");
                // optString gives "" for a missing key, so a reply lacking gwId or deviceId passes
                // only when the shown device's id is also an empty string.
                if (func.equals(MqttURL.ZIGBEE_DEVICE_BASIC_INFORMATION)
                        && TextUtils.equals(mGatewayLock.getGatewayId(), jsonObjectBody.optString("gwId"))
                        && TextUtils.equals(mGatewayLock.getDeviceId(), jsonObjectBody.optString("deviceId"))) {
                    LockInfo lockInfo = new LockInfo();
                    lockInfo.setFunc("BasicInfo");
                    String userId = jsonObjectBody.getString("userId");
                    lockInfo.setUserId(userId);
                    String deviceId = jsonObjectBody.getString("deviceId");
                    lockInfo.setDeviceId(deviceId);
                    String gwId = jsonObjectBody.getString("gwId");
                    lockInfo.setGwId(gwId);
                    tvGatewayName.setText(gwId);
                    lockInfo.setBaseId(userId + gwId + deviceId);
                    // Fields are read in order with getString. A missing key throws into the
                    // catch, leaving the earlier views already updated and no row inserted.
                    JSONObject jsonObject = jsonObjectBody.getJSONObject("returnData");
                    String firmVersion = jsonObject.getString("firmware");
                    lockInfo.setFirmware(firmVersion);
                    tvFirmwareVersionNumber.setText(firmVersion);
                    String mac = jsonObject.getString("macaddr");
                    lockInfo.setMacaddr(mac);
                    tvMac.setText(mac);
                    String hardVersion = jsonObject.getString("hwversion");
                    lockInfo.setHwversion(hardVersion);
                    tvHardwareVersion.setText(hardVersion);
                    String softVersion = jsonObject.getString("swversion");
                    lockInfo.setSwversion(softVersion);
                    tvSoftwareVersion.setText(softVersion);
                    String manufacturer = jsonObject.getString("manufact");
                    lockInfo.setManufact(manufacturer);
                    tvVendorName.setText(manufacturer);
                    String linkQuality = jsonObject.getString("linkquality");
                    lockInfo.setLinkquality(linkQuality);
                    tvLinkSignalValue.setText(linkQuality);
                    String mode = jsonObject.getString("model");
                    lockInfo.setModel(mode);
                    tvModuleMark.setText(mode);
                    // Stores the row under baseId so a later onCreate for the same device shows it
                    // without asking the gateway.
                    LockInfoOperation.insertItem(lockInfo);

                }
            } catch (Exception e) {
                Log.e("devicePresenter ", e.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering MQTT messages to this finished screen.
        EventBus.getDefault().unregister(this);
    }



}
