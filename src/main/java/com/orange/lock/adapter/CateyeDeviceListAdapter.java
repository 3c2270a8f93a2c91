/*
 * Lists cat-eye devices found by a search, each row showing the device name and an icon that
 * reflects whether it is selected.
 */
package com.orange.lock.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.bean.SearchCateyeBean;

import java.util.List;

public class CateyeDeviceListAdapter extends CommonBaseAdapter<SearchCateyeBean> {
    private Activity mContext;

    public CateyeDeviceListAdapter(Activity context, List dates, int layout) {
        super(context, dates, layout);
        this.mContext = context;
    }


    @Override
    public void convert(CommonViewHolder holder, SearchCateyeBean device) {
        holder.setText(R.id.tv_cateye_name, device.getCatteyeName());
        ImageView iv = (ImageView) holder.getView(R.id.iv_selected);
        // Selected entries show the check image and unselected ones the arrow, so flipping
        // isSelected and refreshing the adapter is enough to redraw the row.
        iv.setImageResource(device.isSelected() ? R.drawable.search_cateye_selected : R.drawable.my_gateway_arror);
    }


}
