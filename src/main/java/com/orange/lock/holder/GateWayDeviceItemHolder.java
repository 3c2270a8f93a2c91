/*
 * Row holder for a gateway device list. It binds a name label and a next-step icon and keeps the
 * DeviceClickLister passed to the constructor. bind sets nothing, and a tap on the next-step icon
 * reaches onClick without further action.
 */
package com.orange.lock.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orange.lock.R;
import com.orange.lock.service.DeviceClickLister;

public class GateWayDeviceItemHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.gateWay_device_name)
	TextView mTvDeviceName;
	@BindView(R.id.gateway_next_step)
	ImageView mIvNextStep;
	private DeviceClickLister mItemClickListener;

	public GateWayDeviceItemHolder(View itemView, DeviceClickLister listener) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.mItemClickListener = listener;
	}

	public void bind() {
	}

	@OnClick({R.id.gateway_next_step})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.gateway_next_step:
				break;
			default:
				break;
		}
	}
}
