package com.orange.lock.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list (kept by reference, so changes the caller makes to it show
 * after notifyDataSetChanged) and one row layout; subclasses bind a row in convert, or, when they
 * need its position or choose its layout, in convert(holder, t, position) and getLayoutId.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonBaseAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public void convert(CommonViewHolder holder, T t) {
    }

    public void convert(CommonViewHolder holder, T t, int position) {
        convert(holder, t);
    }

    protected int getLayoutId(int position) {
        return mLayoutId;
    }

    /** Adds the items at the end of the list and shows them. */
    public void addAll(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /** Shows another list instead. */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, getLayoutId(position));
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
