/*
 * setItems pads the list with blank rows and builds one TextView row for each entry. A tap on a
 * real row, or any scroll, ends in select, which recolours the rows and notifies the listener.
 * Positions in the list and indexes in the padded items differ by offset, and setSeletion and
 * onScrollChanged convert between the two.
 */
package com.orange.lock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick one lock: the items stand in a column with offset blank rows above and below,
 * and the row in the middle of the visible 2 * offset + 1 rows (the layout gives that height) is
 * the selection. The index handed
 * to the listener counts the blank rows above (offset + position in the list).
 */
public class GatewayLockSelectView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout column;
    private final List<String> items = new ArrayList<>();
    /**
     * Read by setItems, onScrollChanged and select, so set it before setItems. Changing it
     * afterwards breaks the index math.
     */
    private int offset = 1;
    /**
     * -1 means nothing is selected, so the first select after setItems always goes through.
     */
    private int selectedIndex = -1;
    private OnWheelViewListener listener;

    public GatewayLockSelectView(Context context) {
        this(context, null);
    }

    public GatewayLockSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        selectedIndex = -1;
        // Example with offset 1 and list [A, B]: items becomes ["", A, B, ""], and A sits at index
        // 1.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        column.removeAllViews();
        int height = itemHeight();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(items.get(i));
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the blank padding rows are ignored.
                    if (index >= offset && index < items.size() - offset) {
                        setSeletion(index - offset);
                    }
                }
            });
            column.addView(row);
        }
    }

    /** Selects the position-th lock of the list and scrolls it to the middle. */
    public void setSeletion(int position) {
        // Scrolling down by position rows leaves row position + offset offset rows from the top,
        // which is the middle of the 2 * offset + 1 visible rows.
        scrollTo(0, position * itemHeight());
        // Also selected directly, because onScrollChanged fires only when the scroll position
        // actually changes.
        select(position + offset);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row. With a 110-pixel row, t = 170 gives 1.55, so position 2.
        int position = Math.round(t / (float) itemHeight());
        // Index of the last real entry: 4 - 2 - 1 = 1 in the example above. An empty list gives
        // -1, the clamp yields 0, and select rejects index offset as padding.
        int last = items.size() - 2 * offset - 1;
        select(Math.max(0, Math.min(position, last)) + offset);
    }

    private void select(int index) {
        if (index == selectedIndex || index < offset || index >= items.size() - offset) {
            return;
        }
        selectedIndex = index;
        // The casts hold because setItems adds only TextViews to the column.
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
        if (listener != null) {
            listener.onSelected(index, items.get(index));
        }
    }

    private int itemHeight() {
        // 40 dp in pixels, truncated. A density of 2.75 gives 110.
        return (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }
}
