/*
 * Builds a vertical list of text rows in a PopupWindow and shows it below an anchor view. The
 * setters only store options or pass them on to the window. The rows are rebuilt from the current
 * items on each showAsDropDown, so items set after showing take effect on the next show. Showing
 * lowers the host Activity window's alpha to the set value, and the window's dismiss listener puts
 * it back to 1, whether the menu closes by a row click or by an outside touch.
 */
package com.orange.lock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orange.lock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu in a PopupWindow, set up fluently: one row an item (icon and title); a click
 * on a row closes the menu and tells the listener the row's position. While it shows, the
 * screen behind is dimmed to the given alpha.
 */
public class UIPopupMenu {

    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout layout;
    /**
     * Starts empty, so showing before setMenuItems gives an empty popup. The list passed in is
     * kept as given and only read when showing.
     */
    private List<MenuItemEntity> items = new ArrayList<>();
    private OnMenuItemClickListener listener;
    /**
     * 1 leaves the screen behind unchanged; the set value goes straight to
     * WindowManager.LayoutParams.alpha.
     */
    private float alpha = 1f;

    public UIPopupMenu(Context context) {
        this.context = context;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.white);
        // The last argument, true, makes the window focusable from the start, until
        // setClickDismissible(false) is called.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable; the visible white comes from the layout's own
        // background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the dimmed Activity on every dismissal, including one caused by a touch
                // outside the menu.
                setWindowAlpha(1f);
            }
        });
    }

    /** The alpha of the screen behind while the menu shows. */
    public UIPopupMenu setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public UIPopupMenu setMargin(int left, int top, int right, int bottom) {
        // The margin is padding inside the white layout, so it shows as white space around the
        // rows.
        layout.setPadding(left, top, right, bottom);
        return this;
    }

    public UIPopupMenu setMenuItems(List<MenuItemEntity> items) {
        this.items = items;
        return this;
    }

    public UIPopupMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether a touch outside the menu closes it. */
    public UIPopupMenu setClickDismissible(boolean dismissible) {
        // Both settings change together: with false the window neither closes on an outside touch
        // nor takes focus.
        popupWindow.setOutsideTouchable(dismissible);
        popupWindow.setFocusable(dismissible);
        return this;
    }

    public UIPopupMenu setAnimationEnable(boolean enable) {
        // 0 turns off the window animation; true uses the platform dialog animation.
        popupWindow.setAnimationStyle(enable ? android.R.style.Animation_Dialog : 0);
        return this;
    }

    public UIPopupMenu showAsDropDown(View anchor, int xOff, int yOff) {
        // Rows from an earlier show are dropped first, so repeated calls don't stack duplicate
        // rows.
        layout.removeAllViews();
        // 12 dp in pixels; e.g. at a density of 2.0 this is 24 px, giving each row 24 px of
        // padding on three sides and 48 px on the right.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            MenuItemEntity item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getTitleRes());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setCompoundDrawablePadding(pad);
            // Icons are only set for positive resource ids; 0 gives a row with its title only.
            if (item.getIconRes() > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            }
            // Copied into a final local so each listener reports its own index, not the loop's
            // last value.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes first, so the alpha is restored before the listener runs.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(position);
                    }
                }
            });
            layout.addView(row);
        }
        // The dim is applied just before showing and undone by the dismiss listener.
        setWindowAlpha(alpha);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    private void setWindowAlpha(float value) {
        // With a non-Activity context, such as the application context, nothing is dimmed.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
