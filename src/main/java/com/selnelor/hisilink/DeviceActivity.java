package com.selnelor.hisilink;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.lock.R;

/**
 * The last step of adding a cat eye: the chosen cat eye (extras "devicename", "SSID") is to join
 * the home Wi-Fi ("wifiName", "wifiPassword"). The screen shows it and, through myDevicePresenter,
 * listens for the gateway's notice that the cat eye has joined. Handing the credentials to the
 * cat eye is the HiSiLink provisioning library's work, which this build does not have.
 */
public class DeviceActivity extends Activity {

    private myDevicePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cateye_device);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_device_state)).setText(getString(R.string.cateye_joining_wifi,
                extras.getString("devicename"), extras.getString("wifiName")));
        mPresenter = new myDevicePresenter(this, extras.getString("SSID"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.registerOttoBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.unRegisterOttoBus();
    }
}
