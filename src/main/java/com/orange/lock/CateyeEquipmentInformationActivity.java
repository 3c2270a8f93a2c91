/*
 * Shows a cat-eye device's details from a JSON string passed in the "cateye_device_information"
 * extra. It parses the string, takes the "returnData" object, and copies its software, hardware,
 * Wi-Fi, power, MAC, IP, MCU and T200 fields into text views.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CateyeEquipmentInformationActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.tv_software_version)
    TextView tvSoftwareVersion;
    @BindView(R.id.tv_ip_address)
    TextView tvIpAddress;
    @BindView(R.id.tv_hardware_version)
    TextView tvHardwareVersion;
    @BindView(R.id.tv_wifi)
    TextView tvWifi;
    @BindView(R.id.tv_cateye_power)
    TextView tvCateyePower;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_mcu)
    TextView tvMcu;
    @BindView(R.id.tv_t200_version)
    TextView tvT200Version;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cateye_equipment_information);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        String cateyeDeviceInformation = getIntent().getStringExtra("cateye_device_information");
        // A missing key or malformed JSON throws at that field and jumps to the catch block. Views
        // filled before that field keep their new text, and the rest keep their layout defaults.
        try {
            JSONObject returnDevice = new JSONObject(cateyeDeviceInformation);
            JSONObject returnData = returnDevice.getJSONObject("returnData");
            String sw = returnData.getString("SW");
            //软件版本
            tvSoftwareVersion.setText(sw);
            String hw = returnData.getString("HW");
            //硬件版本
            tvHardwareVersion.setText(hw);
            // getInt needs a value that can be read as a number, or it throws JSONException.
            int wifiStrength = returnData.getInt("wifiStrength");
            //无线信号质量
            tvWifi.setText(wifiStrength + "");
            int power = returnData.getInt("power");
            //猫眼设备电池电量
            tvCateyePower.setText(power + "");
            String macaddr = returnData.getString("macaddr");
            //mac号码
            tvMac.setText(macaddr);
            String ipaddr = returnData.getString("ipaddr");
            //ip地址
            tvIpAddress.setText(ipaddr);
            String mcu = returnData.getString("MCU");
            tvMcu.setText(mcu);
            String t200 = returnData.getString("T200");
            tvT200Version.setText(t200);
        } catch (JSONException e) {
            LogUtils.d("dev 解析异常 e " + e);
            e.printStackTrace();
        }
    }

    /**
     * Only the back icon is registered, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
