package com.orange.lock.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, that a touch outside does not close.
 */
public class ProgressDialogUtil {

    public static Dialog getDialog(String msg, Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
