/*
 * Feeds a RecyclerView of cat-eye entries: setData swaps in the list and redraws every row,
 * onCreateViewHolder inflates one row layout per holder and hands it the shared click listener,
 * and onBindViewHolder passes the bean at each position to its holder. Until setData is called the
 * list reports zero items.
 */
package com.orange.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.lock.R;
import com.orange.lock.holder.CatEyeListItemHolder;
import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.service.ItemClickListener;

import java.util.ArrayList;

/**
 * 设备列表adapter
 */
public class CatEyeListAdapter extends RecyclerView.Adapter<CatEyeListItemHolder> {

    private ArrayList<CatEyeBean> mDatas;
    private ItemClickListener mItemClickListener;

    public CatEyeListAdapter(ItemClickListener us) {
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
    public void onBindViewHolder(CatEyeListItemHolder holder, int position) {
        holder.bind(mDatas.get(position));
    }

    @Override
    public CatEyeListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_cateye, parent, false);
        return new CatEyeListItemHolder(rootView, mItemClickListener);
    }

    /**
     * The list is kept by reference, so later changes to it only appear after another refresh call
     * on this adapter.
     */
    public void setData(ArrayList<CatEyeBean> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
