/*
 * Shows one gateway-device row per element of an integer list: the integers only set the row
 * count, since each holder is bound without any value from them, and the click listener from the
 * constructor goes to every holder.
 */
package com.orange.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.lock.R;
import com.orange.lock.holder.GateWayDeviceItemHolder;
import com.orange.lock.service.DeviceClickLister;

import java.util.ArrayList;

/**
 * 设备列表adapter
 */
public class GateWayDeviceAdapter extends RecyclerView.Adapter<GateWayDeviceItemHolder> {

    private ArrayList<Integer> mDatas;
    private DeviceClickLister mItemClickListener;

    public GateWayDeviceAdapter(DeviceClickLister us) {
        mItemClickListener = us;
    }

    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return mDatas.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(GateWayDeviceItemHolder holder, int position) {
        // Neither the position nor the list value is passed, so every row binds the same way.
        holder.bind();
    }

    @Override
    public GateWayDeviceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_gateway_device, parent, false);
        return new GateWayDeviceItemHolder(rootView, mItemClickListener);
    }

    public void setData(ArrayList<Integer> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
