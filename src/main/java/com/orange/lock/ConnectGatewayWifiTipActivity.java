/*
 * Shows a tip screen with a next button. The button opens the add-gateway screen when the
 * gatewayConnect extra is true, or the Wi-Fi search screen otherwise, and the tip then closes
 * itself. ButterKnife binds the button in onCreate, and the binding is released in onDestroy.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selnelor.hisilink.SearchWifiActivity;
import com.orange.lock.mygateway.view.AddGatewayActivity;

public class ConnectGatewayWifiTipActivity extends Activity {
    @BindView(R.id.connect_gateway_next)
    Button mBtNext;
    private boolean mGatewayConnect;
    private Unbinder mUnbinder;

    @OnClick({R.id.connect_gateway_next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_gateway_next:
                toAddGateWayActivity(mGatewayConnect ? AddGatewayActivity.class : SearchWifiActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_wifi_tip);
        mUnbinder = ButterKnife.bind(this);
        // The extra defaults to false, so starting this screen without it leads to the Wi-Fi
        // search.
        mGatewayConnect = getIntent().getBooleanExtra("gatewayConnect", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected void toAddGateWayActivity(Class<?> clazz) {
        startActivity(new Intent(ConnectGatewayWifiTipActivity.this, clazz));
        // Finishing removes the tip from the back stack, so pressing back on the next screen skips
        // it.
        finish();
    }
}
