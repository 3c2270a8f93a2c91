/*
 * Fills the activity's btnNext and rlSearch fields from the given view tree when constructed, and
 * sets them back to null in unbind.
 */
package com.selnelor.hisilink;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.R;

/**
 * Binds the next button and the search area of SearchWifiActivity; unbind releases both.
 */
public class SearchWifiActivity_ViewBinding implements Unbinder {
    private SearchWifiActivity target;

    @UiThread
    public SearchWifiActivity_ViewBinding(SearchWifiActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchWifiActivity_ViewBinding(SearchWifiActivity target, View source) {
        this.target = target;
        // Throws if the view is missing or of another type; the string names the field in that
        // error.
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchWifiActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnNext = null;
        target.rlSearch = null;
    }
}
