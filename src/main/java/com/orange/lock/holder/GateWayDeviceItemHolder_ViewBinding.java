/*
 * Assigns the gateway row's name label and next-step icon fields and puts a
 * DebouncingOnClickListener on the icon that forwards taps to the holder's onClick. The icon is
 * also kept in view2131296534 so unbind can detach that listener after nulling both fields. unbind
 * works once and then throws IllegalStateException.
 */
package com.orange.lock.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class GateWayDeviceItemHolder_ViewBinding implements Unbinder {
  private GateWayDeviceItemHolder target;

  private View view2131296534;

  @UiThread
  public GateWayDeviceItemHolder_ViewBinding(final GateWayDeviceItemHolder target, View source) {
    this.target = target;

    View view;
    // The icon is looked up once and used both for the field, after castView checks that it is an
    // ImageView, and for the click listener.
    view = Utils.findRequiredView(source, R.id.gateway_next_step, "field 'mIvNextStep' and method 'onClick'");
    target.mIvNextStep = Utils.castView(view, R.id.gateway_next_step, "field 'mIvNextStep'", ImageView.class);
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.gateWay_device_name, "field 'mTvDeviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GateWayDeviceItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes any later unbind stop at the check above.
    this.target = null;

    target.mIvNextStep = null;
    target.mTvDeviceName = null;

    view2131296534.setOnClickListener(null);
    view2131296534 = null;
  }
}
