/*
 * Looks up the holder's views in the row view, assigns the button and text fields, and puts a
 * DebouncingOnClickListener that forwards to the holder's onClick on each of the four clickable
 * views. Those views are also kept in the view2131296375, view2131296378, view2131296376 and
 * view2131296387 fields so unbind can remove their listeners after clearing the holder's fields.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.orange.lock.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class CatEyeListItemHolder_ViewBinding implements Unbinder {
  private CatEyeListItemHolder target;

  /**
   * Replay button, kept so unbind can detach its listener.
   */
  private View view2131296375;

  /**
   * User button, kept so unbind can detach its listener.
   */
  private View view2131296378;

  /**
   * Setting button, kept so unbind can detach its listener.
   */
  private View view2131296376;

  /**
   * Play view, kept so unbind can detach its listener.
   */
  private View view2131296387;

  @UiThread
  public CatEyeListItemHolder_ViewBinding(final CatEyeListItemHolder target, View source) {
    this.target = target;

    // Reused for each clickable view: findRequiredView fetches it, castView checks its type for
    // the field, and the same reference is stored for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.catEye_replay, "field 'cateye_replay' and method 'onClick'");
    target.cateye_replay = Utils.castView(view, R.id.catEye_replay, "field 'cateye_replay'", Button.class);
    view2131296375 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.catEye_user, "field 'cateye_user' and method 'onClick'");
    target.cateye_user = Utils.castView(view, R.id.catEye_user, "field 'cateye_user'", Button.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.catEye_setting, "field 'cateye_setting' and method 'onClick'");
    target.cateye_setting = Utils.castView(view, R.id.catEye_setting, "field 'cateye_setting'", Button.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeviceName'", TextView.class);
    // The play view has no field in the holder; its click still reaches onClick through this
    // listener.
    view = Utils.findRequiredView(source, R.id.cateyey_play, "method 'onClick'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CatEyeListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind stop at the check above.
    this.target = null;

    target.cateye_replay = null;
    target.cateye_user = null;
    target.cateye_setting = null;
    target.mDeviceName = null;

    // Listeners are removed before the references drop, so the row views no longer call into the
    // holder.
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
  }
}
