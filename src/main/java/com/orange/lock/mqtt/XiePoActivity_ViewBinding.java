/*
 * Wires an XiePoActivity to its layout: the constructor finds tv_content, tv_cancel and tv_ok
 * under a root view, stores them in the activity's fields, and sends clicks on both buttons to
 * onViewClicked. The one-argument constructor uses the window's decor view as that root, and
 * unbind undoes the wiring once.
 */
package com.orange.lock.mqtt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

public class XiePoActivity_ViewBinding implements Unbinder {
    private XiePoActivity target;

    private View cancelView;
    private View okView;

    @UiThread
    public XiePoActivity_ViewBinding(XiePoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public XiePoActivity_ViewBinding(final XiePoActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw an error naming the field when the id is missing from the layout.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // Kept so unbind can remove the listener.
        cancelView = view;
        // The debouncing listener ignores further clicks until a runnable it posts has run, so a
        // quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        XiePoActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
        target.tvCancel = null;
        target.tvOk = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
