/*
 * Binds the volume screen's list, both header images and title text to views looked up by id, and
 * nulls them on unbind. Each lookup is required, so a missing or mistyped view fails at bind time,
 * naming the field.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZigbeeVolumeSettingActivity_ViewBinding implements Unbinder {
  private ZigbeeVolumeSettingActivity target;

  @UiThread
  public ZigbeeVolumeSettingActivity_ViewBinding(ZigbeeVolumeSettingActivity target) {
    // The decor view serves as the root for finding every bound id in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeVolumeSettingActivity_ViewBinding(ZigbeeVolumeSettingActivity target, View source) {
    this.target = target;

    target.zigbeeVolumeRv = Utils.findRequiredViewAsType(source, R.id.zigbee_volume_rv, "field 'zigbeeVolumeRv'", RecyclerView.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeVolumeSettingActivity target = this.target;
    // Calling unbind again after the fields are cleared throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zigbeeVolumeRv = null;
    target.ivHeadRight = null;
    target.tvHeadTitle = null;
    target.ivHeadLeft = null;
  }
}
