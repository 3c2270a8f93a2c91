package com.orange.lock.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the tabs of a screen: clicking the i-th clickable view shows the i-th fragment class
 * in the container (each created once, then hidden and shown again) and marks the i-th group of
 * selected views with setSelected(true), the other groups with false.
 */
public class FragmentSwitchTool implements View.OnClickListener {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<View> clickableViews = new ArrayList<>();
    private final List<View[]> selectedViews = new ArrayList<>();
    private Class<? extends Fragment>[] fragments;
    private Fragment currentFragment;

    public FragmentSwitchTool(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setClickableViews(View... views) {
        for (View view : views) {
            clickableViews.add(view);
            view.setOnClickListener(this);
        }
    }

    /**
     * Adds the views of one tab, the next after those already added.
     */
    public FragmentSwitchTool addSelectedViews(View... views) {
        selectedViews.add(views);
        return this;
    }

    @SafeVarargs
    public final void setFragments(Class<? extends Fragment>... fragments) {
        this.fragments = fragments;
    }

    /**
     * Marks the tab of the clicked view as the selected one.
     */
    public void changeTag(View clicked) {
        int index = clickableViews.indexOf(clicked);
        for (int i = 0; i < selectedViews.size(); i++) {
            for (View view : selectedViews.get(i)) {
                view.setSelected(i == index);
            }
        }
    }

    public void ToFirstFragment() {
        if (!clickableViews.isEmpty()) {
            changeTag(clickableViews.get(0));
        }
        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        int index = clickableViews.indexOf(v);
        if (index < 0) {
            return;
        }
        changeTag(v);
        showFragment(index);
    }

    private void showFragment(int index) {
        if (fragments == null || index >= fragments.length) {
            return;
        }
        String tag = fragments[index].getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            // After the activity is recreated, the tabs it restored are hidden first.
            for (Class<? extends Fragment> c : fragments) {
                Fragment restored = fragmentManager.findFragmentByTag(c.getName());
                if (restored != null && restored != fragment) {
                    transaction.hide(restored);
                }
            }
        }
        if (fragment == null) {
            try {
                fragment = fragments[index].newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + tag, e);
            }
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
}
