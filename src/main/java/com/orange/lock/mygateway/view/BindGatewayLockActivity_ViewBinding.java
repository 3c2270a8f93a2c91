/*
 * Binds BindGatewayLockActivity's annotated fields to views under a root view and wires the back
 * arrow and the bind button to the activity's onClick; unbind reverses this. Each field is looked
 * up by id with a required-view check. The two clickable views are also kept here so their
 * listeners can be removed later, and dropping the target makes a second unbind fail fast.
 */
package com.orange.lock.mygateway.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class BindGatewayLockActivity_ViewBinding implements Unbinder {
  private BindGatewayLockActivity target;

  /**
   * Back-arrow view, kept only so unbind can detach its click listener.
   */
  private View view2131296325;

  /**
   * Bind-button view, kept for the same reason.
   */
  private View view2131296757;

  @UiThread
  public BindGatewayLockActivity_ViewBinding(BindGatewayLockActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindGatewayLockActivity_ViewBinding(final BindGatewayLockActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Looked up as a plain View first so the same instance can be stored and given the listener,
    // then cast to the field type.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    view2131296325 = view;
    // Forwards the click to onClick, which switches on the view id. The debouncing base ignores a
    // further click until the first has been handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pbSearch = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearch'", ProgressBar.class);
    target.pbSearchText = Utils.findRequiredViewAsType(source, R.id.pb_search_text, "field 'pbSearchText'", TextView.class);
    target.pbSearchLayout = Utils.findRequiredViewAsType(source, R.id.pb_search_layout, "field 'pbSearchLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.lock_bind_gateway, "field 'lock_bind_gateway' and method 'onClick'");
    target.lock_bind_gateway = Utils.castView(view, R.id.lock_bind_gateway, "field 'lock_bind_gateway'", TextView.class);
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.showHintLl = Utils.findRequiredViewAsType(source, R.id.show_hint_ll, "field 'showHintLl'", LinearLayout.class);
    target.mBindResult = Utils.findRequiredViewAsType(source, R.id.lv_bind_gateway_result, "field 'mBindResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindGatewayLockActivity target = this.target;
    // A second call throws instead of doing nothing, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.backIv = null;
    target.pbSearch = null;
    target.pbSearchText = null;
    target.pbSearchLayout = null;
    target.lock_bind_gateway = null;
    target.showHintLl = null;
    target.mBindResult = null;

    // Removing the listeners drops the views' hold on the anonymous listeners that capture the
    // activity.
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
  }
}
