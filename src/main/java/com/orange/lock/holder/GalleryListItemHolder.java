/*
 * List row holder for a MediaItem with a thumbnail, a play icon, a creation time and a delete
 * panel. Taps on the image or the play icon hide the panel and report the item through
 * ItemSelectedListener.selectedItem. The delete icon opens the panel, confirm calls deleteItem and
 * hides it, and cancel hides it. Each bind hides the panel again, so a recycled row never shows
 * another item's open panel.
 */
package com.orange.lock.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.orange.lock.R;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.linphone.util.DateUtil;
import com.orange.lock.service.ItemSelectedListener;

import org.linphone.mediastream.Log;

public class GalleryListItemHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.image_item)
	ImageView mImageViewContent;
	@BindView(R.id.gallery_play_video)
	ImageView mImageViewPlay;
	@BindView(R.id.img_delete)
	ImageView mImageViewDelete;
	@BindView(R.id.gallery_item_time)
	TextView mTextViewTime;
	@BindView(R.id.delete_components)
	View deleteComponents;

	private MediaItem mediaItem;

	private ItemSelectedListener itemSelectedListener;


	public GalleryListItemHolder(View itemView, ItemSelectedListener itemSelectedListener) {

		super(itemView);

		// Views are bound before initEvent, which sets listeners on them.
		ButterKnife.bind(this, itemView);
		this.itemSelectedListener = itemSelectedListener;
		initEvent();
	}

	private void initEvent() {
		// These listeners read mediaItem at click time, so they follow the latest bind.
		mImageViewPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComponents.setVisibility(View.GONE);
				itemSelectedListener.selectedItem(mediaItem);
			}
		});

		mImageViewContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteComponents.setVisibility(View.GONE);
				itemSelectedListener.selectedItem(mediaItem);
			}
		});

	}

	public void bind(final MediaItem mediaItem) {
		this.mediaItem = mediaItem;
		deleteComponents.setVisibility(View.GONE);
		// media type 2 is a picture, which has nothing to play
		mImageViewPlay.setVisibility(mediaItem.getMediaType() == 2 ? View.GONE : View.VISIBLE);
		Log.e("video", "GalleryListItemHolder" + mediaItem.toString());
		Glide.with(itemView.getContext()).load(mediaItem.getPath()).into(mImageViewContent);
		mTextViewTime.setText(DateUtil.getCurrentDate(mediaItem.getCreateTime()));

	}

	@OnClick({R.id.img_delete, R.id.delete_confirm, R.id.delete_cancel, R.id.delete_components})
	void onClick( View view) {
		boolean visible;
		switch (view.getId()) {
			case R.id.img_delete:
				visible = true;
				break;
			// Clicks on the panel itself are consumed with no change, so a tap on its background
			// leaves it open.
			case R.id.delete_components:
				return;
			case R.id.delete_confirm:
				// The listener is called first; the panel is then hidden whatever the listener
				// does.
				itemSelectedListener.deleteItem(this.mediaItem);
				visible = false;
				break;
			case R.id.delete_cancel:
				visible = false;
				break;
			default:
				return;
		}
		// Shared exit for the three cases that change the panel; the other cases return above.
		deleteComponents.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
