/*
 * Binds AddZigbeeLockActivity's pager, three dot images, back arrow and title to the activity's
 * fields, and wires the back arrow to onViewClicked. unbind nulls each field and removes the click
 * listener. The arrow view is also kept in ivHeadLeftView, so the listener can still be detached
 * after the activity's field is cleared.
 */
package com.orange.lock.mygateway.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class AddZigbeeLockActivity_ViewBinding implements Unbinder {
  private AddZigbeeLockActivity target;

  private View ivHeadLeftView;

  @UiThread
  public AddZigbeeLockActivity_ViewBinding(AddZigbeeLockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddZigbeeLockActivity_ViewBinding(final AddZigbeeLockActivity target, View source) {
    this.target = target;

    View view;
    target.vpViewpager = Utils.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vpViewpager'", ViewPager.class);
    target.dian01 = Utils.findRequiredViewAsType(source, R.id.dian_01, "field 'dian01'", ImageView.class);
    target.dian02 = Utils.findRequiredViewAsType(source, R.id.dian_02, "field 'dian02'", ImageView.class);
    target.dian03 = Utils.findRequiredViewAsType(source, R.id.dian_03, "field 'dian03'", ImageView.class);
    // The arrow is looked up once as a plain View, so the same object both carries the listener
    // and is cast for the ivHeadLeft field.
    view = Utils.findRequiredView(source, R.id.iv_head_left, "field 'ivHeadLeft' and method 'onViewClicked'");
    target.ivHeadLeft = Utils.castView(view, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
    ivHeadLeftView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap does not step back two pages at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvHeadTxt = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddZigbeeLockActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpViewpager = null;
    target.dian01 = null;
    target.dian02 = null;
    target.dian03 = null;
    target.ivHeadLeft = null;
    target.tvHeadTxt = null;

    // Detaching the listener stops later taps from reaching onViewClicked after the activity's
    // view fields have been set to null.
    ivHeadLeftView.setOnClickListener(null);
    ivHeadLeftView = null;
  }
}
