/*
 * Binds four views of OpenLockRecordActivity by resource id into its fields and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as the root for the
 * lookups. Each lookup fails with the given field description if the view is missing or of another
 * type.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OpenLockRecordActivity_ViewBinding implements Unbinder {
  private OpenLockRecordActivity target;

  @UiThread
  public OpenLockRecordActivity_ViewBinding(OpenLockRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenLockRecordActivity_ViewBinding(OpenLockRecordActivity target, View source) {
    this.target = target;

    target.etUserNumber = Utils.findRequiredViewAsType(source, R.id.et_user_number, "field 'etUserNumber'", EditText.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.btnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'btnQuery'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenLockRecordActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserNumber = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.btnQuery = null;
  }
}
