/*
 * Binds the volume-clear query screen's header, list, input, hint and ten numbered button fields
 * to views looked up by id, and clears them again on unbind. The constructors fill every field
 * from one source view, so the activity's layout must be set before binding. Each lookup is
 * required, so a missing or mistyped view fails with an exception naming the quoted field. After
 * unbind the activity's view fields are null and this binding cannot be reused.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZigbeeSettingClearQueryActivity_ViewBinding implements Unbinder {
  private ZigbeeSettingClearQueryActivity target;

  @UiThread
  public ZigbeeSettingClearQueryActivity_ViewBinding(ZigbeeSettingClearQueryActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // content of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeSettingClearQueryActivity_ViewBinding(ZigbeeSettingClearQueryActivity target,
      View source) {
    // The target is kept so that unbind can later null out the same fields it filled here.
    this.target = target;

    // The description string appears in the exception raised when the id is absent or the view has
    // another type, which points straight at the failing field.
    target.zigbeePasswordRv = Utils.findRequiredViewAsType(source, R.id.zigbee_password_rv, "field 'zigbeePasswordRv'", RecyclerView.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    target.etUserNumber = Utils.findRequiredViewAsType(source, R.id.et_user_number, "field 'etUserNumber'", EditText.class);
    target.etUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'etUserPassword'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", Button.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The ten setting_clear_btn fields map one to one onto ids ending in the same digit, 0 through
    // 9.
    target.setting_clear_btn0 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn0, "field 'setting_clear_btn0'", Button.class);
    target.setting_clear_btn1 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn1, "field 'setting_clear_btn1'", Button.class);
    target.setting_clear_btn2 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn2, "field 'setting_clear_btn2'", Button.class);
    target.setting_clear_btn3 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn3, "field 'setting_clear_btn3'", Button.class);
    target.setting_clear_btn4 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn4, "field 'setting_clear_btn4'", Button.class);
    target.setting_clear_btn5 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn5, "field 'setting_clear_btn5'", Button.class);
    target.setting_clear_btn6 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn6, "field 'setting_clear_btn6'", Button.class);
    target.setting_clear_btn7 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn7, "field 'setting_clear_btn7'", Button.class);
    target.setting_clear_btn8 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn8, "field 'setting_clear_btn8'", Button.class);
    target.setting_clear_btn9 = Utils.findRequiredViewAsType(source, R.id.setting_clear_btn9, "field 'setting_clear_btn9'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeSettingClearQueryActivity target = this.target;
    // A second unbind call finds the target already null and throws, so each binding can be
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // Nulling each field releases the views, so activity code that touches them after unbind gets
    // a NullPointerException.
    target.zigbeePasswordRv = null;
    target.ivHeadRight = null;
    target.tvHeadTitle = null;
    target.ivHeadLeft = null;
    target.etUserNumber = null;
    target.etUserPassword = null;
    target.btnAdd = null;
    target.btnQuery = null;
    target.tvHint = null;
    target.setting_clear_btn0 = null;
    target.setting_clear_btn1 = null;
    target.setting_clear_btn2 = null;
    target.setting_clear_btn3 = null;
    target.setting_clear_btn4 = null;
    target.setting_clear_btn5 = null;
    target.setting_clear_btn6 = null;
    target.setting_clear_btn7 = null;
    target.setting_clear_btn8 = null;
    target.setting_clear_btn9 = null;
  }
}
