/*
 * Binds ZigbeeLockRecordActivity's list view and back image by view id. unbind nulls both fields
 * again. The one-argument constructor searches the activity's window decor view, and
 * findRequiredViewAsType fails at bind time if a view is missing or has the wrong type.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.view.XListView;

public class ZigbeeLockRecordActivity_ViewBinding implements Unbinder {
  private ZigbeeLockRecordActivity target;

  @UiThread
  public ZigbeeLockRecordActivity_ViewBinding(ZigbeeLockRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeLockRecordActivity_ViewBinding(ZigbeeLockRecordActivity target, View source) {
    this.target = target;

    target.mXListView = Utils.findRequiredViewAsType(source, R.id.lv_zigbee_lock, "field 'mXListView'", XListView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeLockRecordActivity target = this.target;
    // A second unbind call throws, so the owner must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXListView = null;
    target.ivBack = null;
  }
}
