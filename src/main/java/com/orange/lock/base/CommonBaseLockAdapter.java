package com.orange.lock.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.lock.R;
import com.orange.lock.domain.DeviceInfo;

import java.util.List;

/**
 * The adapter of the lock list, whose rows are of two view types: type 0 (a Bluetooth lock) uses
 * the given layout, type 1 (a gateway lock) R.layout.gateway_lock_list_item. Subclasses tell the
 * type in getItemViewType and bind a row in lockConvert.
 */
public abstract class CommonBaseLockAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<DeviceInfo> mDatas;
    protected final int mLayoutId;

    public CommonBaseLockAdapter(Context context, List<DeviceInfo> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public abstract void lockConvert(CommonViewHolder holder, DeviceInfo info);

    public void setDatas(List<DeviceInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DeviceInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getItemViewType(position) == 1 ? R.layout.gateway_lock_list_item : mLayoutId;
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
        lockConvert(holder, getItem(position));
        return holder.getConvertView();
    }
}
