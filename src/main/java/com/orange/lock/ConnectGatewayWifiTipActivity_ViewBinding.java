/*
 * Binds the connect_gateway_next view to ConnectGatewayWifiTipActivity: the button is stored in
 * mBtNext and its clicks reach onClick through a debouncing listener. unbind clears both, and
 * calling it a second time throws.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ConnectGatewayWifiTipActivity_ViewBinding implements Unbinder {
    private ConnectGatewayWifiTipActivity target;

    private View mConnectGatewayNextView;

    @UiThread
    public ConnectGatewayWifiTipActivity_ViewBinding(ConnectGatewayWifiTipActivity target) {
        // Views are looked up from the window's decor view, so the content view must already be
        // set, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConnectGatewayWifiTipActivity_ViewBinding(final ConnectGatewayWifiTipActivity target, View source) {
        this.target = target;

        View view;
        // The quoted names appear in the error raised when the layout lacks this required id.
        view = Utils.findRequiredView(source, R.id.connect_gateway_next, "field 'mBtNext' and method 'onClick'");
        target.mBtNext = Utils.castView(view, R.id.connect_gateway_next, "field 'mBtNext'", Button.class);
        mConnectGatewayNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectGatewayWifiTipActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind hit the check above.
        this.target = null;

        target.mBtNext = null;

        // Removing the listener drops its reference to the activity.
        mConnectGatewayNextView.setOnClickListener(null);
        mConnectGatewayNextView = null;
    }
}
