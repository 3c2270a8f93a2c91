/*
 * Backs a grid of media files that can be selected: the caller supplies the list through setData,
 * each holder is bound with its MediaItem and the editing flag, and selection lives in the
 * MediaItem objects themselves. getSelectedItems, resetToNormalMode and selectAllItemInEditing all
 * read or write that same list. The listener given to the constructor is passed to every holder.
 */
package com.orange.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.lock.R;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.holder.GalleryGridItemHolder;
import com.orange.lock.service.ItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */


public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridItemHolder> {
    ArrayList<MediaItem> data;
    private ItemSelectedListener itemSelectedListener;
    private boolean isEditing;

    public GalleryGridAdapter(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }


    /**
     * Builds a new list in data order; it is empty when no data is set or nothing is selected.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        ArrayList<MediaItem> selectedItems = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (MediaItem item : data) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }


    @Override
    public void onBindViewHolder(GalleryGridItemHolder holder, int position) {
        holder.bind(data.get(position), isEditing);
    }

    /**
     * Payloads are ignored, so partial updates fall back to a full rebind of the cell.
     */
    @Override
    public void onBindViewHolder(GalleryGridItemHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }


    @Override
    public GalleryGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params declared on the XML root are not applied.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_grid_item, null);
        return new GalleryGridItemHolder(rootView, itemSelectedListener);
    }


    /**
     * Needs setData to have run first, since a null list throws in this loop; it clears every flag
     * and redraws the grid.
     */
    public void resetToNormalMode() {
        for (MediaItem item : data) {
            item.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Unlike resetToNormalMode this only changes the flags and does not notify, so the caller must
     * refresh the adapter for the cells to redraw.
     */
    public void selectAllItemInEditing(boolean selectState) {
        for (MediaItem i : data) {
            i.setSelected(selectState);
        }

    }


    public void setData(ArrayList<MediaItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

}
