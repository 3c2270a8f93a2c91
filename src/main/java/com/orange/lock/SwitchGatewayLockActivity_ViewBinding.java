/*
 * Connects SwitchGatewayLockActivity to its layout with ButterKnife. The constructor looks up each
 * required view under the source root and casts it into the activity's field. Five of those views
 * also get a debouncing click listener that forwards to the activity's onClick. The five clickable
 * views are kept in this binder's own fields so that unbind can detach their listeners later.
 * unbind nulls the activity fields, clears those listeners and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.view.QMUIProgressBar;

public class SwitchGatewayLockActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects that it
   * already ran.
   */
  private SwitchGatewayLockActivity target;

  /**
   * Held only so unbind can remove the click listener set on it; each of these five fields pairs
   * with one view given a listener in the constructor.
   */
  private View ivGatewayLockView;
  private View lockSettingView;
  private View lockRecordView;
  private View ivHeadLeftView;
  private View clockSettingView;

  @UiThread
  public SwitchGatewayLockActivity_ViewBinding(SwitchGatewayLockActivity target) {
    // Uses the activity window's decor view as the root, so every id below must be found somewhere
    // in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchGatewayLockActivity_ViewBinding(final SwitchGatewayLockActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the target field, remembered in a
    // binder field, then given its listener.
    View view;
    target.circleProgressBar = Utils.findRequiredViewAsType(source, R.id.circleProgressBar, "field 'circleProgressBar'", QMUIProgressBar.class);
    // findRequiredView throws if the id is absent from the hierarchy; the description string is
    // what that error reports.
    view = Utils.findRequiredView(source, R.id.iv_gateway_lock, "field 'mIVOpenLock' and method 'onClick'");
    target.mIVOpenLock = Utils.castView(view, R.id.iv_gateway_lock, "field 'mIVOpenLock'", ImageView.class);
    ivGatewayLockView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so a
    // double tap reaches onClick once; all five views share the same target.onClick, which must
    // tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.gateway_lock_setting, "field 'mLockSetting' and method 'onClick'");
    target.mLockSetting = Utils.castView(view, R.id.gateway_lock_setting, "field 'mLockSetting'", ImageView.class);
    lockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zigbee_lock_record, "field 'mBtLockRecord' and method 'onClick'");
    target.mBtLockRecord = Utils.castView(view, R.id.zigbee_lock_record, "field 'mBtLockRecord'", Button.class);
    lockRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_head_left, "field 'ivBack'", ImageView.class);
    ivHeadLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_setting, "field 'btnClockSetting' and method 'onClick'");
    target.btnClockSetting = Utils.castView(view, R.id.clock_setting, "field 'btnClockSetting'", Button.class);
    clockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchGatewayLockActivity target = this.target;
    // Guards against a second unbind, since the target fields and stored views would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleProgressBar = null;
    target.mIVOpenLock = null;
    target.container = null;
    target.mLockSetting = null;
    target.mBtLockRecord = null;
    target.ivBack = null;
    target.btnClockSetting = null;
    target.tvTitle = null;

    // Listeners are removed through the stored views, not the target fields, because those fields
    // were nulled just above.
    ivGatewayLockView.setOnClickListener(null);
    ivGatewayLockView = null;
    lockSettingView.setOnClickListener(null);
    lockSettingView = null;
    lockRecordView.setOnClickListener(null);
    lockRecordView = null;
    ivHeadLeftView.setOnClickListener(null);
    ivHeadLeftView = null;
    clockSettingView.setOnClickListener(null);
    clockSettingView = null;
  }
}
