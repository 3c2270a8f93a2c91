/*
 * Builds a bottom menu in code. A Builder collects titles and click listeners in two parallel
 * lists, and create makes the dialog and calls build. build lays out one full-width button for
 * each pair, adds an optional cancel button, and then places the window at the bottom at full
 * width. Subclasses reuse build and pass their own cancel listener and cancel flag.
 */
package com.orange.lock.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.orange.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen: one button a menu, then a cancel button that closes it.
 * A menu's listener gets the click; closing the dialog then is up to it.
 */
public class BottomMenuDialog extends Dialog {

    /**
     * Protected so that dialogs come from a Builder, which calls build before returning one.
     */
    protected BottomMenuDialog(Context context) {
        super(context);
    }

    /**
     * Lays out the menus and the cancel button (left out when showCancel is false) at the bottom.
     */
    protected void build(List<CharSequence> titles, List<View.OnClickListener> listeners,
                         final View.OnClickListener cancelListener, boolean showCancel) {
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.white);
        for (int i = 0; i < titles.size(); i++) {
            Button button = new Button(getContext());
            button.setText(titles.get(i));
            // Titles and listeners are matched by index. Both addMenu methods add to the two lists
            // together, so their sizes agree. A null listener leaves the button doing nothing.
            button.setOnClickListener(listeners.get(i));
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (showCancel) {
            Button cancel = new Button(getContext());
            cancel.setText(R.string.cancelBtn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first and the optional listener runs afterwards, so a
                    // cancel listener finds it already dismissed.
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A fully transparent background replaces the dialog's default frame, so only the white
        // layout shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        final Context context;
        final List<CharSequence> titles = new ArrayList<>();
        final List<View.OnClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addMenu(int titleRes, View.OnClickListener listener) {
            titles.add(context.getText(titleRes));
            listeners.add(listener);
            return this;
        }

        public Builder addMenu(CharSequence title, View.OnClickListener listener) {
            titles.add(title);
            listeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            BottomMenuDialog dialog = new BottomMenuDialog(context);
            // The plain dialog always shows cancel and has no cancel listener. The lists are read
            // only during build, so menus added after create don't reach that dialog.
            dialog.build(titles, listeners, null, true);
            return dialog;
        }
    }
}
