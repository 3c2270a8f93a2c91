/*
 * Contract that pairs a gallery view receiving media item lists with an abstract presenter that
 * loads, deletes and refreshes them.
 */
package com.orange.lock.presenter;

import com.orange.lock.domain.MediaItem;

import java.util.ArrayList;

public interface GalleryPresenter {

    interface View {
        void bindMediaOnView(ArrayList<MediaItem> items);
    }

    /**
     * Built on BasePresenter, so release() drops the view that bindMediaOnView is called on.
     */
    public abstract class Presenter extends BasePresenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract ArrayList<MediaItem> getAllItemsData();

        public abstract void deleteLocalFile(MediaItem item);

        public abstract void deleteDataBaseFile(MediaItem item);

        public abstract void refreshData();
    }
}
