/*
 * Attaches AddZigbeeLockFragmentThree's btn_next to its btnNext field and forwards debounced
 * clicks to onViewClicked, which opens the result screen. The fragment's inflated view is the
 * search root. unbind, which the fragment calls from onDestroyView, clears the field and detaches
 * the listener.
 */
package com.orange.lock.mygateway.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class AddZigbeeLockFragmentThree_ViewBinding implements Unbinder {
  private AddZigbeeLockFragmentThree target;

  private View btnNextView;

  @UiThread
  public AddZigbeeLockFragmentThree_ViewBinding(final AddZigbeeLockFragmentThree target,
      View source) {
    this.target = target;

    View view;
    // Throws at construction if the layout has no btn_next, so a layout change that removes it
    // fails as soon as the view is bound.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddZigbeeLockFragmentThree target = this.target;
    // Throws on a second unbind, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;

    // Removing the listener keeps a late tap from reaching onViewClicked after the fragment's view
    // has been torn down.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
