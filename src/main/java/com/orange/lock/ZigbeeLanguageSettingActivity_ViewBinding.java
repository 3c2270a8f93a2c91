/*
 * Looks up the four views of the language screen by id in a source view and assigns them to the
 * activity's fields, then sets them back to null in unbind.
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

public class ZigbeeLanguageSettingActivity_ViewBinding implements Unbinder {
  private ZigbeeLanguageSettingActivity target;

  @UiThread
  public ZigbeeLanguageSettingActivity_ViewBinding(ZigbeeLanguageSettingActivity target) {
    // With only the activity given, its window's decor view is the source, so views are found
    // anywhere in the content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeLanguageSettingActivity_ViewBinding(ZigbeeLanguageSettingActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is missing or the view has another
    // type, so the layout must contain all four.
    target.zigbeeLanguageRv = Utils.findRequiredViewAsType(source, R.id.zigbee_language_rv, "field 'zigbeeLanguageRv'", RecyclerView.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeLanguageSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zigbeeLanguageRv = null;
    target.ivHeadRight = null;
    target.tvHeadTitle = null;
    target.ivHeadLeft = null;
  }
}
