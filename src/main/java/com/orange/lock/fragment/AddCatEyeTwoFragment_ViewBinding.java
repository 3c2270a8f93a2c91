/*
 * Wires AddCatEyeTwoFragment's next button to its mBtNextStep field and onClick method, and unbind
 * undoes this exactly once. Because the constructor assigns the field and calls the method
 * directly, both must be visible within this package.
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

public class AddCatEyeTwoFragment_ViewBinding implements Unbinder {
  private AddCatEyeTwoFragment target;

  private View view2131296386;

  @UiThread
  public AddCatEyeTwoFragment_ViewBinding(final AddCatEyeTwoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if cateye_two_next is missing, and the string says which field and
    // method needed it.
    view = Utils.findRequiredView(source, R.id.cateye_two_next, "field 'mBtNextStep' and method 'onClick'");
    target.mBtNextStep = Utils.castView(view, R.id.cateye_two_next, "field 'mBtNextStep'", Button.class);
    view2131296386 = view;
    // The debouncing listener ignores clicks that follow each other too closely, which guards
    // against repeated next steps.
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
    AddCatEyeTwoFragment target = this.target;
    // Calling unbind again throws, because target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtNextStep = null;

    // Removing the listener releases the captured fragment reference held by the view.
    view2131296386.setOnClickListener(null);
    view2131296386 = null;
  }
}
