/*
 * Loads the media items for the cat-eye device named in the host activity's intent through an Rx
 * observable from the DAO. It pushes each result to the view on the UI thread. Deleting a local
 * item removes the file and its database row, then reloads the list. Each load's Disposable goes
 * into one CompositeDisposable, which release disposes before dropping the view.
 */
package com.orange.lock.presenter;

import android.app.Activity;

import com.orange.lock.database.MediaFileDBDao;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.util.FileUtils;
import com.orange.lock.util.RxUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class GalleryPresenterImpl extends GalleryPresenter.Presenter {

    private MediaFileDBDao mMediaFileDBDao;
    private Activity context;
    private ArrayList<MediaItem> mMediaItems;
    private CompositeDisposable compositeDisposable;

    public GalleryPresenterImpl(Activity context, GalleryPresenter.View view, MediaFileDBDao mMediaFileDBDao) {
        super(view);
        this.context = context;
        this.mMediaFileDBDao = mMediaFileDBDao;
        mMediaItems = new ArrayList<>();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public ArrayList<MediaItem> getAllItemsData() {
        // Always returns null; items reach the view only through refreshData.
        return null;
    }

    @Override
    public void deleteLocalFile(MediaItem item) {
        // The file is removed by path and the database row by name, so the item must carry both;
        // refreshData then reloads the list.
        FileUtils.deleteFile(item.getPath());
        mMediaFileDBDao.deleteFileByName(item.getName());
        refreshData();
    }

    @Override
    public void deleteDataBaseFile(MediaItem item) {

    }

    @Override
    public void refreshData() {
        // Stays empty when there is no intent. getStringExtra gives null when the extra is
        // missing.
        String deviceId = "";
        if( context.getIntent() != null ){
            deviceId = context.getIntent().getStringExtra("catEyeDeviceId");
        }
        Disposable disposable = mMediaFileDBDao.ObservableFindAllByDeviceId(deviceId)
                .compose(RxUtil.applySchedulersRx2())
                .subscribe(new Consumer<ArrayList<MediaItem>>() {
                    @Override
                    public void accept(ArrayList<MediaItem> mediaItems) {
                        // Switches to the UI thread before touching the view, whatever thread the
                        // subscription delivers on.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips binding when release has already cleared the view.
                                if (view != null) {
                                    view.bindMediaOnView(mediaItems);
                                }
                            }
                        });
                    }
                });

        // Kept so release can cancel this load. A CompositeDisposable that is already disposed
        // disposes any new addition immediately.
        compositeDisposable.add(disposable);

    }

    @Override
    public void release() {


        // Disposing cancels every load started by refreshData that is still running.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        view = null;
    }
}
