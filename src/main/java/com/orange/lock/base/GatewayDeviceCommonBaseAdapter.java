package com.orange.lock.base;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;

import java.util.List;

/**
 * The adapter of the devices under a gateway: an item of item type 0 is a device row of the
 * given layout, of item type 1 a section title (R.layout.gateway_device_item_title, its text in
 * tv_title). Subclasses bind a row in convertGatewayLock.
 */
public abstract class GatewayDeviceCommonBaseAdapter extends CommonBaseAdapter<GatewayDeviceBean> {

    @SuppressWarnings("unchecked")
    public GatewayDeviceCommonBaseAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public abstract void convertGatewayLock(CommonViewHolder holder, GatewayDeviceBean bean, int position);

    @Override
    public void convert(CommonViewHolder holder, GatewayDeviceBean bean, int position) {
        convertGatewayLock(holder, bean, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType() == 1 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected int getLayoutId(int position) {
        return getItemViewType(position) == 1 ? R.layout.gateway_device_item_title : mLayoutId;
    }
}
