// Stand-in for AndBase (com.ab), a library no registry here serves: shows a view as a dialog
// fragment of its activity, with the given fragment animators, and removes it again.
package com.ab.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AbDialogUtil {

    static final String TAG = "AbDialog";

    /**
     * Shows the view, whose context must be an Activity, as a dialog that back does not close.
     */
    public static DialogFragment showDialog(View view, int enterAnim, int exitAnim,
                                            int popEnterAnim, int popExitAnim) {
        Activity activity = (Activity) view.getContext();
        removeDialog(activity);
        ViewDialogFragment fragment = new ViewDialogFragment();
        fragment.contentView = view;
        fragment.setCancelable(false);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        fragment.show(ft, TAG);
        return fragment;
    }

    public static void removeDialog(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static class ViewDialogFragment extends DialogFragment {
        View contentView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (contentView == null) {
                // Recreated by the system without its view: nothing to show.
                dismissAllowingStateLoss();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (contentView != null && contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
