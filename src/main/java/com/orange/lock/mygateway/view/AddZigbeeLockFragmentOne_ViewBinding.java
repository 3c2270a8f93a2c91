/*
 * Binds AddZigbeeLockFragmentOne's next button to its btnNext field and routes its clicks to
 * onViewClicked; unbind clears the field and the listener. The source is the fragment's own
 * inflated view, so the binding must be built after onCreateView has produced that view.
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

public class AddZigbeeLockFragmentOne_ViewBinding implements Unbinder {
  private AddZigbeeLockFragmentOne target;

  private View btnNextView;

  @UiThread
  public AddZigbeeLockFragmentOne_ViewBinding(final AddZigbeeLockFragmentOne target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Clicks are debounced, so a quick double tap on next triggers onViewClicked only once.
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
    AddZigbeeLockFragmentOne target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
