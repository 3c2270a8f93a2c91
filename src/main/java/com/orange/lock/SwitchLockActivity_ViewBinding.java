/*
 * Binds the clock_setting Button of SwitchLockActivity into its clockSetting field through
 * ButterKnife, without any click handler; unbind nulls that field and the target, and throws if
 * called a second time.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SwitchLockActivity_ViewBinding implements Unbinder {
  private SwitchLockActivity target;

  @UiThread
  public SwitchLockActivity_ViewBinding(SwitchLockActivity target) {
    // Looks the id up under the window's decor view, so it must exist in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchLockActivity_ViewBinding(SwitchLockActivity target, View source) {
    this.target = target;

    target.clockSetting = Utils.findRequiredViewAsType(source, R.id.clock_setting, "field 'clockSetting'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clockSetting = null;
  }
}
