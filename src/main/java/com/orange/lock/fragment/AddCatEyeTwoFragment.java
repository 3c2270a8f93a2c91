/*
 * Inflates the guide's second page and binds its Next button with ButterKnife. A tap starts
 * SearchWifiActivity and finishes the hosting activity. The binding made in onCreateView is undone
 * in onDestroy.
 */
package com.orange.lock.fragment;

import android.app.Fragment;
import android.content.Intent;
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

import com.orange.lock.R;
import com.selnelor.hisilink.SearchWifiActivity;

/**
 * The second page of the add-a-cat-eye guide: its Next goes on to the search for the cat eye's
 * Wi-Fi, and the guide closes.
 */
public class AddCatEyeTwoFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.cateye_two_next)
    Button mBtNextStep;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cat_eye_two, container, false);
        // The Unbinder is kept so onDestroy can clear the bound button field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.cateye_two_next)
    void onClick(View view) {
        if (view.getId() == R.id.cateye_two_next) {
            startActivity(new Intent(getActivity(), SearchWifiActivity.class));
            // Finishing the host right after starting the search takes the guide off the back
            // stack, so Back from the Wi-Fi search does not return to this page.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes without onCreateView ever having run, when
        // bind was never called.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
