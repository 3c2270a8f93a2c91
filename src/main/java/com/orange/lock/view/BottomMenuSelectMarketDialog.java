package com.orange.lock.view;

import android.content.Context;
import android.view.View;

/**
 * The bottom menu that offers the app stores: one button a store, and a cancel button with its
 * own listener that goneCancel can leave out.
 */
public class BottomMenuSelectMarketDialog extends BottomMenuDialog {

    private BottomMenuSelectMarketDialog(Context context) {
        super(context);
    }

    public static class Builder extends BottomMenuDialog.Builder {
        private View.OnClickListener cancelListener;
        private boolean showCancel = true;

        public Builder(Context context) {
            super(context);
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder goneCancel() {
            showCancel = false;
            return this;
        }

        @Override
        public BottomMenuSelectMarketDialog create() {
            BottomMenuSelectMarketDialog dialog = new BottomMenuSelectMarketDialog(context);
            dialog.build(titles, listeners, cancelListener, showCancel);
            return dialog;
        }
    }
}
