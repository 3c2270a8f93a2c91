/*
 * Grid cell holder for MediaItem thumbnails with two modes chosen on each bind. In normal mode a
 * tap reports the item through ItemSelectedListener.selectedItem, and a long press flips its
 * selected flag and reports it through onLongClickItem. In editing mode the checkbox is shown, and
 * a tap flips the selected flag and refreshes the checkbox. The click listeners read the item from
 * the latest bind, so they act on the cell's current contents.
 */
package com.orange.lock.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.orange.lock.R;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.service.ItemSelectedListener;
import com.orange.lock.view.GridViewItem;

public class GalleryGridItemHolder extends RecyclerView.ViewHolder {
	@BindView(R.id.image_item)
	GridViewItem imgItem;
	@BindView(R.id.indicator_icon)
	CheckBox imgIndicator;
	@BindView(R.id.imgMediaType)
	ImageView imgMediaType;

	private MediaItem item;
	private ItemSelectedListener itemSelectedListener;

	public GalleryGridItemHolder(final View itemView, ItemSelectedListener itemSelectedListener) {

		super(itemView);
		this.itemSelectedListener = itemSelectedListener;
		ButterKnife.bind(this, itemView);
	}

	/**
	 * Shared across binds; reads the item field at click time, not at bind time.
	 */
	final View.OnClickListener onNormalItemSelected = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (itemSelectedListener != null) {
				itemSelectedListener.selectedItem(item);
			}
		}
	};

	/**
	 * Changes only the MediaItem and this cell's checkbox; nothing is reported to the listener.
	 */
	final View.OnClickListener onEditModItemSelected = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			item.setSelected(!item.isSelected());
			updateSelected(item);
		}
	};


	public void bind(final MediaItem item, final boolean isEditing) {
		this.item = item;
		Glide.with(itemView.getContext()).load(item.getPath()).centerCrop().into(imgItem);
		imgIndicator.setVisibility(isEditing ? View.VISIBLE : View.GONE);
		imgIndicator.setChecked(item.isSelected());
		// The tap listener is swapped on every bind, so a recycled cell takes the mode passed now
		// rather than the one it was last bound with.
		imgItem.setOnClickListener(isEditing ? onEditModItemSelected : onNormalItemSelected);
		// A new long-click listener is made on each bind because it captures this bind's item and
		// isEditing. In editing mode it consumes the press and does nothing. Returning true keeps
		// the long press from also firing a tap.
		imgItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if (!isEditing && itemSelectedListener != null) {
					item.setSelected(!item.isSelected());
					itemSelectedListener.onLongClickItem(item);
				}
				return true;
			}
		});
		imgMediaType.setVisibility(View.VISIBLE);
		// media type 2 is a picture
		boolean isPicture = item.getMediaType() == 2;
		imgMediaType.setImageResource(isPicture ? R.drawable.picture_icon_26 : R.drawable.play_icon_26);
	}

	/**
	 * Switches the tap listener and checkbox state without reloading the image; checkbox
	 * visibility stays as the last bind set it.
	 */
	public void updateDeleteMode(MediaItem item, boolean isEditting) {
		imgItem.setOnClickListener(isEditting ? onEditModItemSelected : onNormalItemSelected);
		imgIndicator.setChecked(item.isSelected());
	}

	public void updateSelected(MediaItem item) {
		// A null item leaves the checkbox unchanged.
		if (item != null) {
			imgIndicator.setChecked(item.isSelected());
		}

	}
}
