package com.orange.lock.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private int refreshes;
    private int loads;

    @Test
    public void pullDownRefreshesAndTheFooterLoadsMoreOnceUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        activity.setContentView(list);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // items start at position 1, after the header
        assertEquals("a", list.getItemAtPosition(1));

        pull(list, 10);
        assertEquals(0, refreshes);
        pull(list, 400);
        assertEquals(1, refreshes);
        pull(list, 400);
        assertEquals(1, refreshes);
        list.stopRefresh();
        pull(list, 400);
        assertEquals(2, refreshes);

        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        footer.getChildAt(0).performClick();
        assertEquals(1, loads);
        list.stopLoadMore();
        footer.getChildAt(0).performClick();
        assertEquals(2, loads);
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        footer.getChildAt(0).performClick();
        assertEquals(2, loads);
    }

    private static void pull(XListView list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        for (int y = 100; y <= 100 + distance; y += 10) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100 + distance, 0));
    }
}
