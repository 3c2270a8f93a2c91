/*
 * Inflates the incoming-call layout once in the constructor and lets the caller set the caller's
 * name and the two button listeners.
 */
package com.orange.lock.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.orange.lock.R;

/**
 * The incoming-call dialog of the video screen: who calls, and answer and refuse buttons.
 */
public class CallComingDialog extends Dialog {

    private final TextView mCallName;
    private final View mAccept;
    private final View mCancel;

    public CallComingDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_coming);
        mCallName = findViewById(R.id.tv_call_name);
        mAccept = findViewById(R.id.btn_call_accept);
        mCancel = findViewById(R.id.btn_call_cancel);
    }

    public void setCallName(String name) {
        mCallName.setText(name);
    }

    /**
     * Replaces any earlier listener. Neither button closes the dialog, so the listener must
     * dismiss it.
     */
    public void accept(View.OnClickListener listener) {
        mAccept.setOnClickListener(listener);
    }

    public void cancel(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
