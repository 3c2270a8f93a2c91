package com.selnelor.hisilink;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The last step of putting a cat-eye on the home Wi-Fi: shows the chosen device (its name and its
 * own network, extras "devicename" and "SSID") and the Wi-Fi it is to join ("wifiName"). With the
 * phone on the device's own network, it hands the device that Wi-Fi's name and password (a line
 * each, to the router's port 6000) and shows whether the device answered that it joined ("OK").
 */
public class DeviceActivity extends Activity implements View.OnClickListener {

    private static final int SETUP_PORT = 6000;
    private static final int SETUP_TIMEOUT_MS = 10000;
    private myDevicePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_device_name)).setText(extras.getString("devicename") + " (" + extras.getString("SSID") + ")");
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(extras.getString("wifiName"));
        findViewById(R.id.btn_next).setOnClickListener(this);
        mPresenter = new myDevicePresenter(this, extras.getString("SSID"));
        mPresenter.registerOttoBus();
        final String router = WiFiAdmin.getWifiRouteIPAddress(this);
        final String wifi = extras.getString("wifiName") + "\n" + extras.getString("wifiPassword") + "\n";
        final TextView result = (TextView) findViewById(R.id.tv_result);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean joined = false;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(InetAddress.getByName(router), SETUP_PORT), SETUP_TIMEOUT_MS);
                    socket.setSoTimeout(SETUP_TIMEOUT_MS);
                    socket.getOutputStream().write(wifi.getBytes("UTF-8"));
                    joined = "OK".equals(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine());
                } catch (IOException e) {
                    LogUtils.e("DeviceActivity " + e);
                }
                final int text = joined ? R.string.cateye_setup_succeeded : R.string.cateye_setup_failed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.setText(text);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unRegisterOttoBus();
    }
}
