/*
 * Assigns the nine view fields of the Zigbee lock result activity, finding each by id under a root
 * view. It sets no click listeners, because the activity registers its own after binding in
 * initView. unbind clears every field and throws if it is called again. The activity reads these
 * fields in its click handler, in its success and failure view methods, and in its setup code.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.lock.mygateway.view.GifView;

public class AddGatewayZigbeeLockResultActivity_ViewBinding implements Unbinder {
    private AddGatewayZigbeeLockResultActivity target;

    @UiThread
    public AddGatewayZigbeeLockResultActivity_ViewBinding(AddGatewayZigbeeLockResultActivity target) {
        // Uses the decor view of the activity's window as the lookup root, so the layout must be
        // set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddGatewayZigbeeLockResultActivity_ViewBinding(AddGatewayZigbeeLockResultActivity target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if the id is missing from the layout or
        // the view cannot be cast to the requested type.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.btnReconnection = Utils.findRequiredViewAsType(source, R.id.btn_reconnection, "field 'btnReconnection'", Button.class);
        target.btnQuit = Utils.findRequiredViewAsType(source, R.id.btn_quit, "field 'btnQuit'", Button.class);
        target.tvLinkHint = Utils.findRequiredViewAsType(source, R.id.tv_link_hint, "field 'tvLinkHint'", TextView.class);
        // viewLine is only shown or hidden, so it is looked up as a plain View with no cast.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.rlBj = Utils.findRequiredViewAsType(source, R.id.rl_bj, "field 'rlBj'", RelativeLayout.class);
        target.ivHeadLeft = Utils.findRequiredViewAsType(source, R.id.iv_head_left, "field 'ivHeadLeft'", ImageView.class);
        // GifView is the app's own view type, so a plain image view under this id would fail the
        // cast and throw.
        target.ivAddzigbeeLockGit = Utils.findRequiredViewAsType(source, R.id.iv_addzigbee_lock_git, "field 'ivAddzigbeeLockGit'", GifView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddGatewayZigbeeLockResultActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null releases the views, so any later access through the activity
        // would throw a NullPointerException.
        target.ivIcon = null;
        target.tvHint = null;
        target.btnReconnection = null;
        target.btnQuit = null;
        target.tvLinkHint = null;
        target.viewLine = null;
        target.rlBj = null;
        target.ivHeadLeft = null;
        target.ivAddzigbeeLockGit = null;
    }
}
