/*
 * Hosts a GalleryListFragment and a GalleryPresenterImpl built on the media database DAO. The
 * presenter loads the items and hands them back through bindMediaOnView to the fragment. The
 * fragment's taps and deletes come in through the ItemSelectedListener methods and go on to
 * MediaPlayerActivity or back to the presenter.
 */
package com.orange.lock.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.lock.R;
import com.orange.lock.database.MediaFileDBDao;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.fragment.GalleryListFragment;
import com.orange.lock.presenter.GalleryPresenter;
import com.orange.lock.presenter.GalleryPresenterImpl;
import com.orange.lock.service.ItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The snapshots and recordings of one cat eye (extra "catEyeDeviceId"), newest first. A tap opens
 * one in MediaPlayerActivity; a confirmed delete removes the file and its row.
 */
public class GalleryActivity extends Activity implements GalleryPresenter.View, ItemSelectedListener {

    private GalleryPresenterImpl mPresenter;
    private GalleryListFragment mListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListFragment = new GalleryListFragment();
        // replace rather than add, so the container holds only this one list page.
        getFragmentManager().beginTransaction().replace(R.id.gallery_content, mListFragment).commit();
        mPresenter = new GalleryPresenterImpl(this, this, MediaFileDBDao.getInstance(this));
        // Asks for the first list at once; the items arrive later through bindMediaOnView.
        mPresenter.refreshData();
    }

    @Override
    public void bindMediaOnView(ArrayList<MediaItem> items) {
        mListFragment.refreshData(items);
    }

    @Override
    public void selectedItem(MediaItem item) {
        Intent intent = new Intent(this, MediaPlayerActivity.class);
        intent.putExtra("playVideoFlag", "catEyeVideo");
        // The file path travels as catEyeUrl, the extra MediaPlayerActivity reads to choose
        // between showing a picture and playing a video.
        intent.putExtra("catEyeUrl", item.getPath());
        // The cat eye's id arrived as catEyeDeviceId and is passed on under a different key,
        // device_id.
        intent.putExtra("device_id", getIntent().getStringExtra("catEyeDeviceId"));
        startActivity(intent);
    }

    @Override
    public void deleteItem(MediaItem item) {
        mPresenter.deleteLocalFile(item);
    }

    /**
     * Long clicks, a cancelled delete and group selection need no action on this screen.
     */
    @Override
    public void onLongClickItem(MediaItem item) {
    }

    @Override
    public void onDeletedCancel() {
    }

    @Override
    public void onSelectGroup(List<MediaItem> list) {
    }

    @Override
    protected void onDestroy() {
        mPresenter.release();
        super.onDestroy();
    }
}
