/*
 * Connects GatewayDeviceActivity's fields to the gateway list, the add-device icon, the left
 * header icon and the header title. Each is looked up by id, and binding fails if a view is absent
 * or of the wrong type. Only the add-device icon gets a click listener, which forwards to the
 * activity's onClick. unbind clears the four fields and that listener and may run once per
 * binding.
 */
package com.orange.lock.mygateway.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;
import com.orange.lock.view.XListView;

public class GatewayDeviceActivity_ViewBinding implements Unbinder {
  private GatewayDeviceActivity target;

  /**
   * Kept so unbind can clear the click listener set on it.
   */
  private View mAddDeviceView;

  @UiThread
  public GatewayDeviceActivity_ViewBinding(GatewayDeviceActivity target) {
    // Searches the whole window, since the decor view is the root of the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayDeviceActivity_ViewBinding(final GatewayDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.lvGateway = Utils.findRequiredViewAsType(source, R.id.lv_gateway, "field 'lvGateway'", XListView.class);
    view = Utils.findRequiredView(source, R.id.iv_headright_gateway, "field 'mAddDevice' and method 'onClick'");
    target.mAddDevice = Utils.castView(view, R.id.iv_headright_gateway, "field 'mAddDevice'", ImageView.class);
    mAddDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_head_left = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'iv_head_left'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayDeviceActivity target = this.target;
    // Throws on a second unbind because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGateway = null;
    target.mAddDevice = null;
    target.iv_head_left = null;
    target.tvTitle = null;

    mAddDeviceView.setOnClickListener(null);
    mAddDeviceView = null;
  }
}
