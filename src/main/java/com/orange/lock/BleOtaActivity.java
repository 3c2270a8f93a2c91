/*
 * Opens a Bluetooth LE connection, through BluetoothClient, to the device whose DeviceInfo arrives
 * in the launching intent's "deviceInfo" extra. onCreate creates the client, reads the extra and
 * then connects, so the device is known before connectBle runs. onDestroy disconnects the same MAC
 * address. Without the extra, no connection is attempted and none is closed.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.orange.lock.domain.DeviceInfo;

public class BleOtaActivity extends com.orange.lock.base.BaseActivity {

    private static int REQUEST_SUCCESS;
    private BluetoothClient mBleClient;
    private DeviceInfo deviceInfo;

    private void connectBle() {
        // No device means no MAC to connect to, so connecting is skipped.
        if (deviceInfo == null) {
            return;
        }
        // Connection and service discovery are each retried up to 3 times, with a 10000 ms timeout
        // per attempt.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        mBleClient.connect(deviceInfo.getDevice_mac(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == REQUEST_SUCCESS) {
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent, which makes connectBle and onDestroy skip their Bluetooth
        // calls.
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
    }

    private void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_ota);
        // The client must exist before connectBle and onDestroy use it.
        mBleClient = new BluetoothClient(this);
        initView();
        initData();
        connectBle();
    }

    @Override
    protected void onDestroy() {
        // Uses the same guard as connectBle, so a disconnect is only sent for a device that a
        // connect was tried on.
        if (deviceInfo != null) {
            mBleClient.disconnect(deviceInfo.getDevice_mac());
        }
        super.onDestroy();
    }
}
