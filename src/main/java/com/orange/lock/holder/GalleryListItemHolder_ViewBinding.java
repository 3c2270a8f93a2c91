/*
 * Looks up the row's views and assigns the five holder fields. It puts a DebouncingOnClickListener
 * that forwards to the holder's onClick on the delete panel, the delete icon, and the confirm and
 * cancel views. These four views are also stored in view2131296447, view2131296630, view2131296448
 * and view2131296446 so unbind can detach their listeners after clearing the holder's fields. A
 * second unbind throws IllegalStateException.
 */
package com.orange.lock.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class GalleryListItemHolder_ViewBinding implements Unbinder {
  private GalleryListItemHolder target;

  /**
   * Delete panel, kept so unbind can detach its listener.
   */
  private View view2131296447;

  /**
   * Delete icon, kept so unbind can detach its listener.
   */
  private View view2131296630;

  /**
   * Confirm view, kept so unbind can detach its listener.
   */
  private View view2131296448;

  /**
   * Cancel view, kept so unbind can detach its listener.
   */
  private View view2131296446;

  @UiThread
  public GalleryListItemHolder_ViewBinding(final GalleryListItemHolder target, View source) {
    this.target = target;

    View view;
    // deleteComponents is a plain View, so the found view is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.delete_components, "field 'deleteComponents' and method 'onClick'");
    target.deleteComponents = view;
    view2131296447 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a fast
    // double tap on confirm calls deleteItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image and the play icon get no listener here; the holder's initEvent sets their click
    // listeners.
    target.mImageViewContent = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'mImageViewContent'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'mImageViewDelete' and method 'onClick'");
    target.mImageViewDelete = Utils.castView(view, R.id.img_delete, "field 'mImageViewDelete'", ImageView.class);
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImageViewPlay = Utils.findRequiredViewAsType(source, R.id.gallery_play_video, "field 'mImageViewPlay'", ImageView.class);
    target.mTextViewTime = Utils.findRequiredViewAsType(source, R.id.gallery_item_time, "field 'mTextViewTime'", TextView.class);
    // Confirm and cancel have no holder fields; these references exist only for their listeners.
    view = Utils.findRequiredView(source, R.id.delete_confirm, "method 'onClick'");
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_cancel, "method 'onClick'");
    view2131296446 = view;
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
    GalleryListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteComponents = null;
    target.mImageViewContent = null;
    target.mImageViewDelete = null;
    target.mImageViewPlay = null;
    target.mTextViewTime = null;

    // Detaching uses the references kept in this object, which are still set after the holder's
    // fields are cleared.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
    view2131296630.setOnClickListener(null);
    view2131296630 = null;
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
  }
}
