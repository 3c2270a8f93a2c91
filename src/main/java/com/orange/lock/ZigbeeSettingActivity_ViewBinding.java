/*
 * Binds seven views of ZigbeeSettingActivity by view id: four rows, the two header images and the
 * header title. unbind nulls all seven again. findRequiredViewAsType fails at bind time if a view
 * is missing or has the wrong type, so the layout must contain each of these ids.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZigbeeSettingActivity_ViewBinding implements Unbinder {
  private ZigbeeSettingActivity target;

  @UiThread
  public ZigbeeSettingActivity_ViewBinding(ZigbeeSettingActivity target) {
    // Searches the activity's window decor view, which holds the content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeSettingActivity_ViewBinding(ZigbeeSettingActivity target, View source) {
    this.target = target;

    target.llSettingClearQuery = Utils.findRequiredViewAsType(source, R.id.ll_setting_clear_query, "field 'llSettingClearQuery'", LinearLayout.class);
    target.llLanguageSetting = Utils.findRequiredViewAsType(source, R.id.ll_language_setting, "field 'llLanguageSetting'", LinearLayout.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    target.llVolumeSet = Utils.findRequiredViewAsType(source, R.id.ll_volume_set, "field 'llVolumeSet'", LinearLayout.class);
    target.llSynchronizedTime = Utils.findRequiredViewAsType(source, R.id.ll_synchronized_time, "field 'llSynchronizedTime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeSettingActivity target = this.target;
    // Calling unbind a second time throws. The target is cleared first, so the bindings are
    // released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSettingClearQuery = null;
    target.llLanguageSetting = null;
    target.ivHeadRight = null;
    target.tvHeadTitle = null;
    target.ivHeadLeft = null;
    target.llVolumeSet = null;
    target.llSynchronizedTime = null;
  }
}
