/*
 * Shows MediaItem entries in a vertical RecyclerView inside a gallery fragment. initViews makes
 * the hosting activity the selection listener when it implements ItemSelectedListener, builds the
 * adapter with it and hands over the current list. refreshData later replaces the list and pushes
 * it to the adapter once one exists, so data may arrive before or after the views are built.
 */
package com.orange.lock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.orange.lock.R;
import com.orange.lock.adapter.GalleryListAdapter;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.service.ItemSelectedListener;
import com.orange.lock.util.LogUtils;

import java.util.ArrayList;

public class GalleryListFragment extends GalleryBaseFragment {

	/**
	 * Holds the latest list; initViews passes it to the adapter, so a list given to refreshData
	 * before the views exist is still shown.
	 */
	ArrayList<MediaItem> mDatas = new ArrayList<>();

	@BindView(R.id.gallery_list)
	RecyclerView mRecyclerView;

	private GalleryListAdapter mRecyclerViewAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_gallery_list;
	}

	@Override
	protected void initViews() {

		if (getActivity() instanceof ItemSelectedListener) {
			setItemSelectedListener(ItemSelectedListener.class.cast(getActivity()));
		}

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);

		mRecyclerViewAdapter = new GalleryListAdapter(itemSelectedListener);
		mRecyclerView.setAdapter(mRecyclerViewAdapter);
		mRecyclerViewAdapter.setData(mDatas);
	}

	@Override
	public void initData() {
		super.initData();
		addFileData();
	}

	private void addFileData() {
	}

	@Override
	public void refreshData(ArrayList<MediaItem> data) {
		mDatas = data;
		LogUtils.d("davi mRecyclerViewAdapter "+mRecyclerViewAdapter);
		// The adapter is null until initViews runs; the list is still kept in mDatas for that
		// call.
		if (mRecyclerViewAdapter != null) {
			mRecyclerViewAdapter.setData(data);
		}
	}
}
