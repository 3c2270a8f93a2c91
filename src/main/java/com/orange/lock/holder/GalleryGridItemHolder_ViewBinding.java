/*
 * Assigns the grid cell's image, checkbox and media-type icon fields from the row view and nulls
 * them on unbind. No click wiring is done here, because the holder sets its own listeners in bind.
 * A second unbind throws IllegalStateException.
 */
package com.orange.lock.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.R;
import com.orange.lock.view.GridViewItem;

public class GalleryGridItemHolder_ViewBinding implements Unbinder {
  private GalleryGridItemHolder target;

  @UiThread
  public GalleryGridItemHolder_ViewBinding(GalleryGridItemHolder target, View source) {
    this.target = target;

    // Each lookup fails at construction if the view is missing or has another type, so the layout
    // and the field types must match.
    target.imgItem = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'imgItem'", GridViewItem.class);
    target.imgIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_icon, "field 'imgIndicator'", CheckBox.class);
    target.imgMediaType = Utils.findRequiredViewAsType(source, R.id.imgMediaType, "field 'imgMediaType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryGridItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgItem = null;
    target.imgIndicator = null;
    target.imgMediaType = null;
  }
}
