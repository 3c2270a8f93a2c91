package com.orange.lock.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom menu that offers the app stores: one button a store, and a cancel button with its
 * own listener that goneCancel can leave out.
 */
public class BottomMenuSelectMarketDialog extends BottomMenuDialog {

    private BottomMenuSelectMarketDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<CharSequence> titles = new ArrayList<>();
        private final List<View.OnClickListener> listeners = new ArrayList<>();
        private View.OnClickListener cancelListener;
        private boolean showCancel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addMenu(String title, View.OnClickListener listener) {
            titles.add(title);
            listeners.add(listener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder goneCancel() {
            showCancel = false;
            return this;
        }

        public BottomMenuSelectMarketDialog create() {
            BottomMenuSelectMarketDialog dialog = new BottomMenuSelectMarketDialog(context);
            dialog.build(titles, listeners, cancelListener, showCancel);
            return dialog;
        }
    }
}
