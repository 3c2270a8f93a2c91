/*
 * Inflates the same gateway tab layout as MyGatewayFragment but binds no views, listeners,
 * presenter or data, so the layout appears empty and inert.
 */
package com.orange.lock.mygateway.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.lock.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyGatewayFragment1 extends Fragment {

    public MyGatewayFragment1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied.
        View contentView = View.inflate(getActivity(), R.layout.tab_mygateway_new, null);
        return contentView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
