/*
 * Bare activity that shows the activity_addgateway layout and binds annotated views; it keeps the
 * Unbinder but has no fields, handlers or clean-up of its own.
 */
package com.orange.lock.mygateway.view;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.lock.R;
import com.orange.lock.base.BaseActivity;

public class DeviceOperationAcitivity extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgateway);
        unbinder = ButterKnife.bind(this);
    }
}
