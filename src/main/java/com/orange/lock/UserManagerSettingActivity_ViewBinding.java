/*
 * Fills the annotated view fields of UserManagerSettingActivity by finding each one by id in a
 * root view, and clears them again on unbind. The constructor does all the lookups. unbind nulls
 * the same fields and may run only once per instance.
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

public class UserManagerSettingActivity_ViewBinding implements Unbinder {
  private UserManagerSettingActivity target;

  @UiThread
  public UserManagerSettingActivity_ViewBinding(UserManagerSettingActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserManagerSettingActivity_ViewBinding(UserManagerSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name is only used in that error message.
    target.llPasswordNicknameSetting = Utils.findRequiredViewAsType(source, R.id.ll_password_nickname_setting, "field 'llPasswordNicknameSetting'", LinearLayout.class);
    target.llClassificationQuery = Utils.findRequiredViewAsType(source, R.id.ll_classification_query, "field 'llClassificationQuery'", LinearLayout.class);
    target.llUserPermissionSetting = Utils.findRequiredViewAsType(source, R.id.ll_user_permission_setting, "field 'llUserPermissionSetting'", LinearLayout.class);
    target.llSetTime = Utils.findRequiredViewAsType(source, R.id.ll_set_time, "field 'llSetTime'", LinearLayout.class);
    target.llSetNickname = Utils.findRequiredViewAsType(source, R.id.ll_set_nickname, "field 'llSetNickname'", LinearLayout.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserManagerSettingActivity target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity once
    // unbind returns.
    this.target = null;

    target.llPasswordNicknameSetting = null;
    target.llClassificationQuery = null;
    target.llUserPermissionSetting = null;
    target.llSetTime = null;
    target.llSetNickname = null;
    target.ivHeadRight = null;
    target.tvHeadTitle = null;
    target.ivHeadLeft = null;
  }
}
