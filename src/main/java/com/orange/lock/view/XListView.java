/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, driven entirely from
 * onTouchEvent. The header's visible size is the height in its inner content layout's params.
 * Moves while the list is at its top grow or shrink it, and on release it either opens to full
 * height and starts a refresh or collapses to 0. The refreshing and loadingMore flags keep each
 * action from starting twice until the caller ends it with stopRefresh or stopLoadMore. The footer
 * starts loading on a click, or on an upward drag released with the last row in view.
 */
package com.orange.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.R;

/**
 * A ListView with a pull-to-refresh header (list position 0, so the first item is at position 1)
 * and a load-more footer. Pulling the list down from its top past the header's height calls
 * onRefresh; pulling it up at its end, or clicking the footer, calls onLoadMore. Each stays
 * running until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Its layout params' height is the header's visible height; the outer header layout only wraps
     * it.
     */
    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerView;
    /**
     * 60 dp in pixels. A release past this pull distance starts a refresh, and the header holds
     * this height while refreshing.
     */
    private final int headerHeight;
    private final int touchSlop;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no gesture is in progress; any action other than down or move sets it back to -1.
     */
    private float lastY = -1;
    /**
     * Where the current gesture began; compared with the release point to detect an upward drag
     * for loading more.
     */
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        headerTime = new TextView(context);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        // Starts at height 0, so the header stays hidden until pulled.
        header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable; since it takes list position 0, adapter items are shifted by one.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // Two thirds of the header height, e.g. 40 dp.
        footerView.setMinHeight(headerHeight * 2 / 3);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Collapses the header at once; a refresh already running keeps its flag until
        // stopRefresh.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            loadingMore = false;
            footerView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
        // Collapses even when no refresh was running, which also hides a partly pulled header.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds both points when no down event was seen since the last release, so a first move
        // then gives a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
            downY = lastY;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Change since the previous event, in screen pixels; positive when the finger
                // moves down.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only resizes while the header row is the first visible row and the header is
                // already open or the finger moves down. An upward move with a closed header
                // therefore scrolls normally.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight() > 0 || dy > 0)) {
                    // Dividing by 1.8 gives resistance: e.g. a 90 px move grows the header by 50
                    // px; setHeaderHeight clamps negative results to 0.
                    setHeaderHeight((int) (headerVisibleHeight() + dy / 1.8f));
                    headerHint.setText(headerVisibleHeight() > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                    // The move is consumed here, so ListView does not also scroll for it.
                    return true;
                }
                break;
            // Any action other than down and move, such as up or cancel, ends the gesture here.
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    // A release past 60 dp starts a refresh; a shorter pull springs back to
                    // closed.
                    if (headerVisibleHeight() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // An upward drag longer than the touch slop, measured from the gesture's start,
                // while the last list position (the footer) is in view.
                if (downY - ev.getRawY() > touchSlop && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        // Holds the header at exactly its threshold height while the listener's work runs.
        setHeaderHeight(headerHeight);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Stops a second load while one is running, and any load while the footer is hidden.
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int headerVisibleHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        // Negative heights are clamped to 0, so an upward pull can close the header but never
        // invert it.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
