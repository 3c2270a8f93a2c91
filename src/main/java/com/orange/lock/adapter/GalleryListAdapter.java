/*
 * Backs a one-column list of media files: setData stores the list by reference and refreshes all
 * rows, each holder gets its MediaItem on bind and the shared selection listener on creation, and
 * the list reports zero items until data arrives.
 */
package com.orange.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.lock.R;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.holder.GalleryListItemHolder;
import com.orange.lock.service.ItemSelectedListener;

import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListItemHolder> {
    private ItemSelectedListener itemSelectedListener;
    private List<MediaItem> data;

    public GalleryListAdapter(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(GalleryListItemHolder holder, int position) {
        holder.bind(data.get(position));
    }

    /**
     * Payloads are dropped, so any partial change leads to a full bind of the row.
     */
    @Override
    public void onBindViewHolder(GalleryListItemHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public GalleryListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, so the XML layout params apply and
        // the RecyclerView adds the view itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new GalleryListItemHolder(rootView, itemSelectedListener);
    }

    public void setData(List<MediaItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
