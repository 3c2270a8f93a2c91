/*
 * The second page of AddZigbeeLockActivity's pager. It shows the pairing steps, binds its next
 * button with ButterKnife, and on a click moves the host's ViewPager to the page at
 * TAB_TAG_INDEX_TWO. Like page one, it binds in onCreateView and unbinds in onDestroyView, since
 * the view can go while the fragment stays.
 */
package com.orange.lock.mygateway.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.R;

/**
 * Page two of adding a Zigbee lock (default or PIN mode): how to put the lock into pairing.
 */

public class AddZigbeeLockFragmentTwo extends Fragment {
    @BindView(R.id.btn_next)
    Button btnNext;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the container's layout parameters are not
        // applied to its root.
        View inflate = inflater.inflate(R.layout.fragment_add_zigbeelock_two, null);
        // The Unbinder is kept because the view can be destroyed and made again while this
        // fragment lives on.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Next: turns to the following page.
     */
    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        ((AddZigbeeLockActivity) getActivity()).vpViewpager.setCurrentItem(AddZigbeeLockActivity.TAB_TAG_INDEX_TWO);
    }
}
