/*
 * Inflates the same menu_main layout the drawer uses and relies on DrawerLayoutCommon's static
 * helpers to wire the rows and open their screens, so the tab and the drawer behave alike.
 */
package com.orange.lock.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.util.SPUtils;

/**
 * The Me tab of the main screen: the user's name and the menu of the settings screens.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_main, container, false);
        nameView = DrawerLayoutCommon.bindMenu(view, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is read again on every resume, so a change made in a settings screen shows when
        // the user comes back.
        nameView.setText((String) SPUtils.get(getActivity(), "user_name", ""));
    }

    @Override
    public void onClick(View v) {
        DrawerLayoutCommon.openScreen(getActivity(), v.getId());
    }
}
