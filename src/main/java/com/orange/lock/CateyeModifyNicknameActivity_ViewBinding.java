/*
 * Wires the three view fields of CateyeModifyNicknameActivity. The one-argument constructor
 * searches the activity's decor view, and the two-argument one searches the given view; each
 * lookup fails if the id is absent or has the wrong type. unbind nulls those fields and the stored
 * target, so a second call to unbind throws IllegalStateException.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CateyeModifyNicknameActivity_ViewBinding implements Unbinder {
  private CateyeModifyNicknameActivity target;

  @UiThread
  public CateyeModifyNicknameActivity_ViewBinding(CateyeModifyNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CateyeModifyNicknameActivity_ViewBinding(CateyeModifyNicknameActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateyeModifyNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnSave = null;
    target.etNickname = null;
  }
}
