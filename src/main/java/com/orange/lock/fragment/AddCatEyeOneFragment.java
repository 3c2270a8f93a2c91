/*
 * First step of adding a cat eye device. It inflates its layout and binds the next button through
 * ButterKnife, keeping the returned Unbinder. A click on that button asks the host
 * AddCatEyeActivity to show step 1. The bindings are released in onDestroy.
 */
package com.orange.lock.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orange.lock.AddCatEyeActivity;
import com.orange.lock.R;

public class AddCatEyeOneFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.cateye_one_next)
    Button mBtNextStep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_cat_eye_one, null);
        // The Unbinder is kept so that onDestroy can clear the field and listener set up here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.cateye_one_next)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cateye_one_next:
                ((AddCatEyeActivity) getActivity()).moveFragment(1);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // unbinder stays null if onCreateView never ran, so unbind is only called when binding
        // actually happened.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
