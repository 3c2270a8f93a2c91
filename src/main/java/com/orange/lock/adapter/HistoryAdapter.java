/*
 * Shows a list of DeviceInfo entries, each row displaying only the device's nickname.
 */
package com.orange.lock.adapter;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.domain.DeviceInfo;

import java.util.List;

public class HistoryAdapter extends CommonBaseAdapter<DeviceInfo> {
    public HistoryAdapter(Context context, List<DeviceInfo> dateList, int layout) {
        super(context, dateList, layout);
    }

    @Override
    public void convert(CommonViewHolder holder, DeviceInfo time) {

        // Only the nickname reaches the row; no other DeviceInfo field is shown.
        holder.setText(R.id.tv_lock, time.getDevice_nickname());
    }


}
