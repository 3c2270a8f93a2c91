/*
 * Only inflates the gateway device type selection layout and holds no logic of its own.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

//网关设备类型选择页面
public class GatewayDeviceTypeSelectionPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_device_type_selection_page);
    }
}
