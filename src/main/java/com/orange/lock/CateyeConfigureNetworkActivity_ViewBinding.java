/*
 * Gives the network setup screen's back icon and Next button fields their views, and clears them
 * again on unbind(). The two constructors differ only in the root they search: the activity's
 * decor view, or a view the caller passes in. unbind() may be called once.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the network setup screen's back and Next buttons to its fields. Written by hand in the
 * style of ButterKnife's generated bindings.
 */
public class CateyeConfigureNetworkActivity_ViewBinding implements Unbinder {
  private CateyeConfigureNetworkActivity target;

  @UiThread
  public CateyeConfigureNetworkActivity_ViewBinding(CateyeConfigureNetworkActivity target) {
    // Delegates with the decor view, the root of the whole window, so both ids are found wherever
    // they sit in the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CateyeConfigureNetworkActivity_ViewBinding(CateyeConfigureNetworkActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Fails right away with an error naming btnNext if the layout has no Button with this id.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CateyeConfigureNetworkActivity target = this.target;
    // The null target marks a binding that was already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the views, so the activity must not touch ivBack or btnNext after
    // unbinding.
    target.ivBack = null;
    target.btnNext = null;
  }
}
