/*
 * Sets activity_zigbee_add_password as the content view on creation; the activity holds no other
 * logic, state or input handling.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class ZigbeeAddPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_add_password);

    }
}
