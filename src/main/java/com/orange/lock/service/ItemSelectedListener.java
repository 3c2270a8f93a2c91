/*
 * Callbacks for selecting, deleting, long-clicking or group-selecting MediaItem entries, and for
 * cancelling deletion.
 */
package com.orange.lock.service;

import com.orange.lock.domain.MediaItem;

import java.util.List;

public interface ItemSelectedListener {
    void selectedItem(MediaItem item);

    void deleteItem(MediaItem item);

    void onLongClickItem(MediaItem item);

    void onDeletedCancel();

    void onSelectGroup(List<MediaItem> list);
}
