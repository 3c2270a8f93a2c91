/*
 * Sets the fragment's RecyclerView field from the gallery_list view of a root view and clears it
 * again on unbind. unbind works once; a second call throws IllegalStateException.
 */
package com.orange.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class GalleryListFragment_ViewBinding implements Unbinder {
  private GalleryListFragment target;

  @UiThread
  public GalleryListFragment_ViewBinding(GalleryListFragment target, View source) {
    this.target = target;

    // The lookup fails if the layout has no gallery_list view or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
