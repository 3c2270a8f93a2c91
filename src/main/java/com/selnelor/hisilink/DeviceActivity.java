package com.selnelor.hisilink;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.lock.R;

/**
 * The last step of putting a cat-eye on the home Wi-Fi: shows the chosen device (its name and its
 * own network, extras "devicename" and "SSID") and the Wi-Fi it is to join ("wifiName").
 */
public class DeviceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_device_name)).setText(extras.getString("devicename") + " (" + extras.getString("SSID") + ")");
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(extras.getString("wifiName"));
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
