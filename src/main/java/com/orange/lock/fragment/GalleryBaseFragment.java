/*
 * A template for gallery pages: onCreateView inflates the subclass's layout and binds its
 * @BindView fields, then runs initViews before initData, so the data step finds the views ready.
 * The owner sets itemSelectedListener, and subclasses use it to report taps and deletes.
 */
package com.orange.lock.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.lock.domain.MediaItem;
import com.orange.lock.service.ItemSelectedListener;

import java.util.ArrayList;

/**
 * A page of the gallery: inflates getLayoutId(), binds its views, then calls initViews() and
 * initData(). The gallery hands it the media through refreshData.
 */
public abstract class GalleryBaseFragment extends Fragment {

    protected ItemSelectedListener itemSelectedListener;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * An optional hook, empty by default, so only subclasses that load their own data override it.
     */
    public void initData() {
    }

    /**
     * The owning activity pushes each new media list through this method, for example
     * GalleryActivity.bindMediaOnView.
     */
    public abstract void refreshData(ArrayList<MediaItem> data);

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding in onDestroyView clears the view fields as soon as the view hierarchy goes,
        // even though the fragment object itself may outlive it.
        unbinder.unbind();
        super.onDestroyView();
    }
}
