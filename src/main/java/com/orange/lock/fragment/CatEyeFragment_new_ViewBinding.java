/*
 * Connects CatEyeFragment_new to its layout: the constructor looks up the list and header image by
 * id, stores them in the fragment's fields and routes header clicks to onClick through a
 * debouncing listener. unbind clears those fields and the click listener, and throws if called
 * again.
 */
package com.orange.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;
import com.orange.lock.view.XListView;

public class CatEyeFragment_new_ViewBinding implements Unbinder {
  private CatEyeFragment_new target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View ivHeadRightView;

  @UiThread
  public CatEyeFragment_new_ViewBinding(final CatEyeFragment_new target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.catEye_list, "field 'mRecyclerView'", XListView.class);
    View view;
    // The description string is used in the error raised when the view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_head_right, "field 'mAddCatEyeHead' and method 'onClick'");
    target.mAddCatEyeHead = Utils.castView(view, R.id.iv_head_right, "field 'mAddCatEyeHead'", ImageView.class);
    ivHeadRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CatEyeFragment_new target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAddCatEyeHead = null;

    ivHeadRightView.setOnClickListener(null);
    ivHeadRightView = null;
  }
}
