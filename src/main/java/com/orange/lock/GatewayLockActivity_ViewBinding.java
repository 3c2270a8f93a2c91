/*
 * Looks up seven views of GatewayLockActivity inside a source view and stores them in the
 * activity's fields. Five of those views also get debounced click listeners, and each listener
 * forwards the tapped view to the activity's single onClick. Those five views are kept here as
 * well, so unbind can detach their listeners later. The one-argument constructor searches the
 * window's decor view, so it must run after the activity has set its content. Unbind can be called
 * only once.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.view.QMUIProgressBar;

/**
 * Binds GatewayLockActivity's views and routes five of them to its onClick. Unbind reverses every
 * assignment made here.
 */
public class GatewayLockActivity_ViewBinding implements Unbinder {
  /**
   * Unbind nulls this field, and it then serves as the already-cleared marker.
   */
  private GatewayLockActivity target;

  /**
   * Raw references to the clickable views, held only so unbind can remove their listeners.
   */
  private View mIVOpenLockView;

  private View mLockSettingView;

  private View mBtLockRecordView;

  private View ivBackView;

  private View btnClockSettingView;

  @UiThread
  public GatewayLockActivity_ViewBinding(GatewayLockActivity target) {
    // Searches the whole window, so every required id must already be present in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayLockActivity_ViewBinding(final GatewayLockActivity target, View source) {
    this.target = target;

    View view;
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
    // The view is looked up once and then cast, keeping the untyped reference for the listener and
    // for unbind.
    view = Utils.findRequiredView(source, R.id.iv_gateway_lock, "field 'mIVOpenLock' and method 'onClick'");
    target.mIVOpenLock = Utils.castView(view, R.id.iv_gateway_lock, "field 'mIVOpenLock'", ImageView.class);
    mIVOpenLockView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method, so onClick must branch on the view's id to tell
        // them apart.
        target.onClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.gateway_lock_setting, "field 'mLockSetting' and method 'onClick'");
    target.mLockSetting = Utils.castView(view, R.id.gateway_lock_setting, "field 'mLockSetting'", ImageView.class);
    mLockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zigbee_lock_record, "field 'mBtLockRecord' and method 'onClick'");
    target.mBtLockRecord = Utils.castView(view, R.id.zigbee_lock_record, "field 'mBtLockRecord'", Button.class);
    mBtLockRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_head_left, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_setting, "field 'btnClockSetting' and method 'onClick'");
    target.btnClockSetting = Utils.castView(view, R.id.clock_setting, "field 'btnClockSetting'", Button.class);
    btnClockSettingView = view;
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
    GatewayLockActivity target = this.target;
    // A second unbind fails here instead of silently touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The marker is cleared before the field resets, so a later unbind call fails even if a reset
    // below throws.
    this.target = null;

    target.circleProgressBar = null;
    target.mIVOpenLock = null;
    target.container = null;
    target.mLockSetting = null;
    target.mBtLockRecord = null;
    target.ivBack = null;
    target.btnClockSetting = null;

    // Each listener captures the activity, so it is detached here so the views no longer reach the
    // activity through it.
    mIVOpenLockView.setOnClickListener(null);
    mIVOpenLockView = null;
    mLockSettingView.setOnClickListener(null);
    mLockSettingView = null;
    mBtLockRecordView.setOnClickListener(null);
    mBtLockRecordView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnClockSettingView.setOnClickListener(null);
    btnClockSettingView = null;
  }
}
