/*
 * Assigns AddZigbeeLockFragmentTwo's btn_next to btnNext and sends its clicks, debounced, to
 * onViewClicked. The source passed in is the fragment's inflated layout, and a missing or wrongly
 * typed btn_next makes construction throw. unbind nulls the field, removes the listener and
 * refuses to run twice.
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

public class AddZigbeeLockFragmentTwo_ViewBinding implements Unbinder {
  private AddZigbeeLockFragmentTwo target;

  private View btnNextView;

  @UiThread
  public AddZigbeeLockFragmentTwo_ViewBinding(final AddZigbeeLockFragmentTwo target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Debouncing drops a repeat click that arrives before the first is handled, so one quick
    // double tap calls onViewClicked once.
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
    AddZigbeeLockFragmentTwo target = this.target;
    // target doubles as the already-unbound flag: once it is null, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
