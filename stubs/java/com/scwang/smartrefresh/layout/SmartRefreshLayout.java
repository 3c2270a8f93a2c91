// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), a library no registry here
// serves. It holds one content view (its first child). Pulling the content down from its top,
// past the header's height, refreshes; pulling it up from its end loads more. The content then
// stays moved by that height, showing the header or footer text, until finishRefresh or
// finishLoadMore puts it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final int touchSlop;
    private final int extent;
    private final TextView header;
    private final TextView footer;
    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        extent = (int) (60 * getResources().getDisplayMetrics().density);
        header = edge(Gravity.TOP);
        footer = edge(Gravity.BOTTOM);
    }

    private TextView edge(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setVisibility(INVISIBLE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, extent, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(header);
        addView(footer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load-more runs, this stub takes every touch away from the content,
        // while SmartRefreshLayout by default leaves the content usable then (its
        // disable-content-when-refreshing and when-loading options start off).
        if (content == null || state >= REFRESHING) {
            return state >= REFRESHING;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    state = PULL_DOWN;
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                    state = PULL_UP;
                }
                break;
            default:
                break;
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULL_DOWN && state != PULL_UP) {
            return state >= REFRESHING;
        }
        float offset = (ev.getY() - downY) / 2;
        boolean down = state == PULL_DOWN;
        offset = down ? Math.max(0, offset) : Math.min(0, offset);
        boolean past = Math.abs(offset) >= extent;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                TextView edge = down ? header : footer;
                edge.setVisibility(VISIBLE);
                edge.setText(down ? (past ? "Release to refresh" : "Pull down to refresh")
                        : (past ? "Release to load more" : "Pull up to load more"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (past && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (down) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        // The content jumps to the header's height with no animation, while the library animates
        // it there; startLoadMore jumps the same way toward the footer.
        content.setTranslationY(extent);
        header.setText("Refreshing…");
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        content.setTranslationY(-extent);
        footer.setText("Loading…");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void reset() {
        state = IDLE;
        content.animate().translationY(0).setDuration(200).start();
        header.setVisibility(INVISIBLE);
        footer.setVisibility(INVISIBLE);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(REFRESHING, delayed);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(LOADING, delayed);
    }

    private RefreshLayout finish(final int which, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == which) {
                    reset();
                }
            }
        }, delayed);
        return this;
    }
}
