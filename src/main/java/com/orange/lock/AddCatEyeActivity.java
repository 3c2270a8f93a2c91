/*
 * Runs a two-step add flow in which a page index picks a fragment, shows it in the content
 * container and sets the matching title. moveFragment reuses a fragment from the list when one
 * already exists at that index, and otherwise creates and stores one. Each switch replaces the
 * container and pushes a back-stack entry, so Back steps to the previous page. onCreate must bind
 * the views before initData, because the first moveFragment call writes the title.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.fragment.AddCatEyeOneFragment;
import com.orange.lock.fragment.AddCatEyeTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class AddCatEyeActivity extends Activity {

    @BindView(R.id.add_cateye_back)
    ImageView returnBack;
    @BindView(R.id.cateye_title)
    TextView mTvTitle;
    private int showingPage = 0;

    private FragmentManager fm;
    private FragmentTransaction tx;
    /**
     * A list index matches a page number only when the pages are first shown in order: page 0
     * first, then page 1.
     */
    private List<Fragment> fragments;
    private Unbinder unbinder;

    private void initData() {
        fragments = new ArrayList<>();
        moveFragment(0);
    }

    private void setContentTitle(int page) {
        switch (page) {
            case 0:
                mTvTitle.setText(R.string.add_cateye_one_title);
                break;
            case 1:
                mTvTitle.setText(R.string.add_cateye_two_title);
                break;

            default:
                break;
        }
    }

    public void moveFragment(int page) {
        showingPage = page;
        setContentTitle(page);
        Fragment fragment = null;
        // Example: once pages 0 and 1 have been shown the size is 2, so moveFragment(0) reuses the
        // stored fragment instead of creating a new one.
        if (0 != fragments.size() && fragments.size() > page) {
            fragment = fragments.get(page);
        } else {
            // Only pages 0 and 1 create fragments, and each new fragment is appended to the end of
            // the list.
            switch (page) {
                case 0:
                    fragment = new AddCatEyeOneFragment();
                    fragments.add(fragment);
                    break;
                case 1:
                    fragment = new AddCatEyeTwoFragment();
                    fragments.add(fragment);
                    break;
                default:
                    break;
            }
        }
        fm = getFragmentManager();
        tx = fm.beginTransaction();
        tx.replace(R.id.add_cateye_content, fragment);
        // Uses the fragment class name as the back-stack entry name, so popping the stack returns
        // to the page shown before.
        tx.addToBackStack(fragment.getClass().getName());
        // Lets the commit run even after the activity's state has been saved, at the cost of the
        // change being lost if that state is restored.
        tx.commitAllowingStateLoss();

    }

    @OnClick(R.id.add_cateye_back)
    void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cateye);
        // Must run before initData, because setContentTitle writes to mTvTitle.
        unbinder = ButterKnife.bind(this);
        initData();
    }
}
