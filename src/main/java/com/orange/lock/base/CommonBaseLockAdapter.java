package com.orange.lock.base;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.domain.DeviceInfo;

import java.util.List;

/**
 * The adapter of the lock list, whose rows are of two view types: type 0 (a Bluetooth lock) uses
 * the given layout, type 1 (a gateway lock) R.layout.gateway_lock_list_item. Subclasses tell the
 * type in getItemViewType and bind a row in lockConvert.
 */
public abstract class CommonBaseLockAdapter extends CommonBaseAdapter<DeviceInfo> {

    public CommonBaseLockAdapter(Context context, List<DeviceInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public abstract void lockConvert(CommonViewHolder holder, DeviceInfo info);

    @Override
    public void convert(CommonViewHolder holder, DeviceInfo info) {
        lockConvert(holder, info);
    }

    @Override
    protected int getLayoutId(int position) {
        return getItemViewType(position) == 1 ? R.layout.gateway_lock_list_item : mLayoutId;
    }
}
