/*
 * Wires AddCatEyeOneFragment to its inflated view. It looks up the next button, stores it in the
 * fragment's mBtNextStep and routes clicks to the fragment's onClick. unbind undoes all of this
 * exactly once.
 */
package com.orange.lock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class AddCatEyeOneFragment_ViewBinding implements Unbinder {
  private AddCatEyeOneFragment target;

  private View view2131296383;

  @UiThread
  public AddCatEyeOneFragment_ViewBinding(final AddCatEyeOneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names what failed in that error.
    view = Utils.findRequiredView(source, R.id.cateye_one_next, "field 'mBtNextStep' and method 'onClick'");
    target.mBtNextStep = Utils.castView(view, R.id.cateye_one_next, "field 'mBtNextStep'", Button.class);
    view2131296383 = view;
    // DebouncingOnClickListener drops clicks that come in rapid succession, so a double tap cannot
    // trigger two steps at once.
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
    AddCatEyeOneFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtNextStep = null;

    // Clearing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer holds onto it.
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
  }
}
