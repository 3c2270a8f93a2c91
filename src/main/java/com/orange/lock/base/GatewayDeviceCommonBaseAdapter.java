package com.orange.lock.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.lock.R;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;

import java.util.List;

/**
 * The adapter of the devices under a gateway: an item of item type 0 is a device row of the
 * given layout, of item type 1 a section title (R.layout.gateway_device_item_title, its text in
 * tv_title). Subclasses bind a row in convertGatewayLock.
 */
public abstract class GatewayDeviceCommonBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<GatewayDeviceBean> mDatas;
    protected final int mLayoutId;

    @SuppressWarnings("unchecked")
    public GatewayDeviceCommonBaseAdapter(Context context, List datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public abstract void convertGatewayLock(CommonViewHolder holder, GatewayDeviceBean bean, int position);

    @SuppressWarnings("unchecked")
    public void setDatas(List datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public GatewayDeviceBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getItemViewType(position) == 1 ? R.layout.gateway_device_item_title : mLayoutId;
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
        convertGatewayLock(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
