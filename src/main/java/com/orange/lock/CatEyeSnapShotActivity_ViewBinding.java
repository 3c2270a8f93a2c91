/*
 * Connects the snapshot screen's back icon and RecyclerView fields to the views of a layout, and
 * later clears them. The one-argument constructor uses the activity's whole window. The binding
 * keeps a reference to the activity until unbind() is called, and unbind() may run only once.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the snapshot list screen's back button and list to its fields. Written by hand in the
 * style of ButterKnife's generated bindings.
 */
public class CatEyeSnapShotActivity_ViewBinding implements Unbinder {
  private CatEyeSnapShotActivity target;

  @UiThread
  public CatEyeSnapShotActivity_ViewBinding(CatEyeSnapShotActivity target) {
    // The window's decor view is the root of everything the activity shows, so both ids are
    // searched across the full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CatEyeSnapShotActivity_ViewBinding(CatEyeSnapShotActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // field text names the field in that error. A layout without these views therefore fails here
    // instead of later.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.catEyeSnapShotRv = Utils.findRequiredViewAsType(source, R.id.cat_eye_snapshot_rv, "field 'catEyeSnapShotRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatEyeSnapShotActivity target = this.target;
    // A second unbind() throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // activity.
    this.target = null;

    target.ivBack = null;
    target.catEyeSnapShotRv = null;
  }
}
