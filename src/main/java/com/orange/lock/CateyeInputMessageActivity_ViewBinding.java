/*
 * Binds the views of CateyeInputMessageActivity. The constructor finds the back icon, both text
 * fields, the next button and the header shortcut in a root view, and unbind clears them.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CateyeInputMessageActivity_ViewBinding implements Unbinder {
  private CateyeInputMessageActivity target;

  @UiThread
  public CateyeInputMessageActivity_ViewBinding(CateyeInputMessageActivity target) {
    // Uses the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CateyeInputMessageActivity_ViewBinding(CateyeInputMessageActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or has another view type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etWifiName = Utils.findRequiredViewAsType(source, R.id.et_wifi_name, "field 'etWifiName'", EditText.class);
    target.etWifiPassword = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'etWifiPassword'", EditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    target.rlIvHeadRight = Utils.findRequiredViewAsType(source, R.id.rl_iv_head_right, "field 'rlIvHeadRight'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateyeInputMessageActivity target = this.target;
    // Calling unbind twice throws IllegalStateException, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etWifiName = null;
    target.etWifiPassword = null;
    target.btnNext = null;
    target.rlIvHeadRight = null;
  }
}
