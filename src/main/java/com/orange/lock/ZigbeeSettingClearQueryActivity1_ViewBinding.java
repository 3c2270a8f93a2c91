/*
 * Binds nineteen views of ZigbeeSettingClearQueryActivity1 by view id: a RecyclerView, the two
 * header images and header title, two EditTexts, two action buttons, a hint TextView and ten
 * numbered buttons. unbind sets each of these fields back to null.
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

public class ZigbeeSettingClearQueryActivity1_ViewBinding implements Unbinder {
  private ZigbeeSettingClearQueryActivity1 target;

  /**
   * Convenience form for an activity target: it searches the window decor view, so the activity's
   * content view must already be set when this runs.
   */
  @UiThread
  public ZigbeeSettingClearQueryActivity1_ViewBinding(ZigbeeSettingClearQueryActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeSettingClearQueryActivity1_ViewBinding(ZigbeeSettingClearQueryActivity1 target,
      View source) {
    // Keeping the target lets unbind clear these same fields later and tell whether it has already
    // run.
    this.target = target;

    // findRequiredViewAsType fails at once, naming the field in its message, if the id is missing
    // from the layout or the view has another type.
    target.zigbeePasswordRv = Utils.findRequiredViewAsType(source, R.id.zigbee_password_rv, "field 'zigbeePasswordRv'", RecyclerView.class);
    target.ivHeadRight = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'ivHeadRight'", ImageView.class);
    target.tvHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTitle'", TextView.class);
    target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    target.etUserNumber = Utils.findRequiredViewAsType(source, R.id.et_user_number, "field 'etUserNumber'", EditText.class);
    target.etUserPassword = Utils.findRequiredViewAsType(source, R.id.et_user_password, "field 'etUserPassword'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", Button.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The ten buttons setting_clear_btn0 to setting_clear_btn9 are bound one by one, each to its
    // own id; the field and id suffixes run from 0 to 9 and match one to one.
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
    ZigbeeSettingClearQueryActivity1 target = this.target;
    // A second unbind call throws IllegalStateException, so the owner has to call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later call fail at the check above.
    this.target = null;

    // After these assignments the activity's view fields are null, so code that runs afterwards
    // must not use them without a null check.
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
