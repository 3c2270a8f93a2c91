/*
 * Connects the activity's views by id. It assigns the back image and the title fields, and routes
 * clicks on the back image through a debouncing listener to the activity's onClick. unbind clears
 * all of this, and a second call throws.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCatEyeActivity_ViewBinding implements Unbinder {
    private AddCatEyeActivity target;

    private View view2131296306;

    @UiThread
    public AddCatEyeActivity_ViewBinding(AddCatEyeActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCatEyeActivity_ViewBinding(final AddCatEyeActivity target, View source) {
        this.target = target;

        View view;
        // Throws, naming the field and method in the message, if the layout has no view with this
        // id.
        view = Utils.findRequiredView(source, R.id.add_cateye_back, "field 'returnBack' and method 'onClick'");
        target.returnBack = Utils.castView(view, R.id.add_cateye_back, "field 'returnBack'", ImageView.class);
        // The view is kept so that unbind can detach its click listener.
        view2131296306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.cateye_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCatEyeActivity target = this.target;
        // Guards against a second unbind, which would otherwise act on fields that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnBack = null;
        target.mTvTitle = null;

        view2131296306.setOnClickListener(null);
        view2131296306 = null;
    }
}
