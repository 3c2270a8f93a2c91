/*
 * Assigns seven view fields of the gateway instruction activity, finding each by id under a root
 * view. It sets no listeners, because the activity registers its own click handlers after binding.
 * unbind sets every field back to null and refuses a second call.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddGatewayInformationActivity_ViewBinding implements Unbinder {
    private AddGatewayInformationActivity target;

    @UiThread
    public AddGatewayInformationActivity_ViewBinding(AddGatewayInformationActivity target) {
        // Uses the decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGatewayInformationActivity_ViewBinding(AddGatewayInformationActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when its id is missing from the layout or the view
        // has a different type.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
        target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
        target.ivDotOne = Utils.findRequiredViewAsType(source, R.id.iv_dot_one, "field 'ivDotOne'", ImageView.class);
        target.ivDotTwo = Utils.findRequiredViewAsType(source, R.id.iv_dot_two, "field 'ivDotTwo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddGatewayInformationActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding its views after unbinding.
        target.ivBack = null;
        target.btnNext = null;
        target.ivIcon = null;
        target.tvOne = null;
        target.tvTwo = null;
        target.ivDotOne = null;
        target.ivDotTwo = null;
    }
}
