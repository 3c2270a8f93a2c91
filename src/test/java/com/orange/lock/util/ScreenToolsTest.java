package com.orange.lock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.orange.lock.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ScreenToolsTest {

    public static class TabA extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    public static class TabB extends TabA {
    }

    @Test
    public void tabsShowTheirFragmentCreatedOnceAndMarkTheSelectedTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        View tab0 = new View(activity), tab1 = new View(activity);
        View icon0 = new View(activity), icon1 = new View(activity);
        root.addView(container);
        root.addView(tab0);
        root.addView(tab1);
        activity.setContentView(root);

        FragmentSwitchTool tool = new FragmentSwitchTool(activity.getFragmentManager(), container.getId());
        tool.setClickableViews(tab0, tab1);
        tool.addSelectedViews(icon0).addSelectedViews(icon1);
        tool.setFragments(TabA.class, TabB.class);
        tool.ToFirstFragment();
        activity.getFragmentManager().executePendingTransactions();
        Fragment a = activity.getFragmentManager().findFragmentByTag(TabA.class.getName());
        assertTrue(a.isAdded() && !a.isHidden());
        assertTrue(icon0.isSelected());

        tab1.performClick();
        activity.getFragmentManager().executePendingTransactions();
        Fragment b = activity.getFragmentManager().findFragmentByTag(TabB.class.getName());
        assertTrue(b.isAdded() && !b.isHidden() && a.isHidden());
        assertTrue(icon1.isSelected() && !icon0.isSelected());

        tab0.performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertSame(a, activity.getFragmentManager().findFragmentByTag(TabA.class.getName()));
        assertTrue(!a.isHidden() && b.isHidden() && icon0.isSelected());
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        button.setText("Get code");
        new TimeUtils(button, "Get code").RunTimer();
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("30s", button.getText().toString());
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());

        TimeUtils timer = new TimeUtils(button, "Get code");
        timer.RunTimer();
        timer.cancelTimer();
        assertTrue(button.isEnabled());
        assertEquals("Get code", button.getText().toString());
    }

    @Test
    public void loadingDialogBelongsToOneScreenAndAFinishedOneShowsNone() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        LoadingDialog dialog = LoadingDialog.getInstance(first.get());
        assertSame(dialog, LoadingDialog.getInstance(first.get()));
        dialog.show("Loading");
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        first.get().finish();
        dialog.show("Loading");
        assertFalse(dialog.isShowing());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotSame(dialog, LoadingDialog.getInstance(second));
    }
}
