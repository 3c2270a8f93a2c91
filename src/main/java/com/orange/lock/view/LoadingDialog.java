package com.orange.lock.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The "please wait" dialog: a spinner and a message. There is one a screen (Context), so that
 * any code of that screen can close the one it showed; a screen that is finishing shows none.
 */
public class LoadingDialog extends Dialog {

    private static final Map<Context, WeakReference<LoadingDialog>> INSTANCES = new WeakHashMap<>();

    private final Context owner;
    private final TextView message;

    private LoadingDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        // The dialogs of finished screens are dropped (each holds its screen).
        Iterator<Context> it = INSTANCES.keySet().iterator();
        while (it.hasNext()) {
            if (isFinishing(it.next())) {
                it.remove();
            }
        }
        WeakReference<LoadingDialog> ref = INSTANCES.get(context);
        LoadingDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            INSTANCES.put(context, new WeakReference<>(dialog));
        }
        return dialog;
    }

    public void show(String msg) {
        message.setText(msg);
        if (!isShowing() && !isFinishing(owner)) {
            show();
        }
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its screen
            }
        }
    }
}
