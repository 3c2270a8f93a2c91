/*
 * Row holder for a cat-eye device list. bind stores the CatEyeBean and shows its device id, and
 * the bound buttons route clicks through onClick to the ItemClickListener given at construction.
 * The play and replay buttons call the listener with the bean from the latest bind; user and
 * setting clicks take no action.
 */
package com.orange.lock.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orange.lock.R;
import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.service.ItemClickListener;

public class CatEyeListItemHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.catEye_replay)
	Button cateye_replay;
	@BindView(R.id.catEye_user)
	Button cateye_user;
	@BindView(R.id.catEye_setting)
	Button cateye_setting;
	@BindView(R.id.tv_device_name)
	TextView mDeviceName;
	/**
	 * Set by bind; the click handler reads it at click time, so it always passes the row's current
	 * bean.
	 */
	private CatEyeBean mCatEyeBean;
	private ItemClickListener mItemClickListener;

	public CatEyeListItemHolder(View itemView, ItemClickListener listener) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.mItemClickListener = listener;
	}

	public void bind(CatEyeBean catEyeBean) {
		this.mCatEyeBean = catEyeBean;
		mDeviceName.setText(catEyeBean.getDeviceId());
	}

	@OnClick({R.id.cateyey_play, R.id.catEye_replay, R.id.catEye_user, R.id.catEye_setting})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.cateyey_play:
				mItemClickListener.selectedVideoItem(mCatEyeBean);
				break;
			case R.id.catEye_replay:
				mItemClickListener.selectedReplayItem(mCatEyeBean);
				break;
			case R.id.catEye_user:
				break;
			case R.id.catEye_setting:
				break;
			default:
				break;
		}
	}
}
