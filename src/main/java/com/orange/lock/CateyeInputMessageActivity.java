/*
 * Collects a Wi-Fi name and password for a chosen cat-eye device and passes them on to
 * DeviceActivity. The device name, SSID and serialized device info arrive in the extras. Each time
 * the screen becomes visible, onStart fills the name field with the phone's current Wi-Fi SSID.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnelor.hisilink.DeviceActivity;
import com.selnelor.hisilink.WiFiAdmin;
import com.orange.lock.bean.SearchCateyeBean;
import com.orange.lock.util.ToastUtil;

public class CateyeInputMessageActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_wifi_name)
    EditText etWifiName;
    @BindView(R.id.et_wifi_password)
    EditText etWifiPassword;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.rl_iv_head_right)
    RelativeLayout rlIvHeadRight;
    SearchCateyeBean searchCateyeBean;
    String cateyeDeviceName;
    String cateyeDeviceSSID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cateye_input_message);
        ButterKnife.bind(this);
        // The three values read here are forwarded unchanged to DeviceActivity under the keys
        // "devicename", "SSID" and "cateye_device_information".
        Bundle extras = getIntent().getExtras();
        cateyeDeviceName = extras.getString("selectedCateyeDeviceName");
        cateyeDeviceSSID = extras.getString("selectedCateyeDeviceSSID");
        searchCateyeBean = (SearchCateyeBean) extras.getSerializable("cateye_device_information");
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        rlIvHeadRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and a successful next both reach finish() below the switch. The settings shortcut
        // returns early so this screen stays open for the user's return.
        switch (v.getId()) {
            case R.id.iv_back:
                break;
            case R.id.btn_next:
                String wifiName = etWifiName.getText().toString().trim();
                String wifiPassword = etWifiPassword.getText().toString().trim();
                // Both inputs are trimmed first, so whitespace-only input is rejected. Spaces at
                // either end of the password are also removed before it is sent.
                if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)) {
                    ToastUtil.showShort(this, getResources().getString(R.string.user_pwd_no));
                    return;
                }
                Intent intent = new Intent(this, DeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("devicename", cateyeDeviceName);
                bundle.putString("SSID", cateyeDeviceSSID);
                bundle.putString("wifiName", wifiName);
                bundle.putString("wifiPassword", wifiPassword);
                bundle.putSerializable("cateye_device_information", searchCateyeBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_iv_head_right:
                // Opens the system Wi-Fi settings. On return onStart runs again and refills the
                // network name.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                return;
            default:
                return;
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WiFiAdmin wifiAdmin = new WiFiAdmin(this);
        String wifiSSID = wifiAdmin.getWifiSSID();
        etWifiName.setText(wifiSSID);
        etWifiName.setCursorVisible(false);
    }

}
