/*
 * Binds GatewayGuestListActivity's title text, back arrow and guest list by id, failing at bind
 * time if a view is missing or of another type. Clicks on the back arrow go to onViewClicked
 * through a debouncing listener. The arrow is also kept here so unbind can remove that listener
 * after nulling the three fields. unbind runs once, then throws.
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

public class GatewayGuestListActivity_ViewBinding implements Unbinder {
  private GatewayGuestListActivity target;

  /**
   * Held only so unbind can detach its listener.
   */
  private View ivHeadLeftView;

  @UiThread
  public GatewayGuestListActivity_ViewBinding(GatewayGuestListActivity target) {
    // Uses the whole window as the root, so ids anywhere in the activity layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayGuestListActivity_ViewBinding(final GatewayGuestListActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeadTxt = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivHeadLeft' and method 'onViewClicked'");
    target.ivHeadLeft = Utils.castView(view, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    ivHeadLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvGatewayGusetList = Utils.findRequiredViewAsType(source, R.id.lv_gateway_guset_list, "field 'lvGatewayGusetList'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayGuestListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeadTxt = null;
    target.ivHeadLeft = null;
    target.lvGatewayGusetList = null;

    // Clearing the listener drops the anonymous class's hold on the activity.
    ivHeadLeftView.setOnClickListener(null);
    ivHeadLeftView = null;
  }
}
