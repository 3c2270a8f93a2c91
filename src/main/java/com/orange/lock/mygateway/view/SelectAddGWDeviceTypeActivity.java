/*
 * Lets the user choose which kind of device to add under a gateway, either a lock or a cat eye,
 * and opens the matching setup screen. The gateway id comes from the "gatewayId" intent extra.
 * Before each launch it is written to SPUtils under the same key, so the next screen gets it from
 * shared preferences rather than from the intent.
 */
package com.orange.lock.mygateway.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.orange.lock.CateyeConfigureNetworkActivity;
import com.orange.lock.R;
import com.orange.lock.util.SPUtils;

public class SelectAddGWDeviceTypeActivity extends AppCompatActivity {
    private String gwUUid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add_gwdevice_type);
        if (getIntent() != null) {
            // Stays null if the extra is absent, and that null is what gets stored on a later tap.
            gwUUid = getIntent().getStringExtra("gatewayId");
        }
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.smart_cat_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectAddGWDeviceTypeActivity.this, AddZigbeeLockActivity.class);
                // Stored just before the launch so the lock setup screen reads the id of the
                // gateway chosen here.
                SPUtils.put(SelectAddGWDeviceTypeActivity.this, "gatewayId", gwUUid);
                startActivity(intent);
            }
        });
        findViewById(R.id.smart_cat_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddGWDeviceTypeActivity.this, CateyeConfigureNetworkActivity.class);
                SPUtils.put(SelectAddGWDeviceTypeActivity.this, "gatewayId", gwUUid);
                startActivity(intent);
            }
        });

    }
}
