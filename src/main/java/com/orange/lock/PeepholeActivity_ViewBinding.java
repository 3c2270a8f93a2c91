/*
 * Assigns the four @BindView fields of PeepholeActivity from a view tree and clears them again on
 * unbind.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PeepholeActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind; null means the bindings were already cleared.
     */
    private PeepholeActivity target;

    @UiThread
    public PeepholeActivity_ViewBinding(PeepholeActivity target) {
        // Uses the window's decor view as the root, so each id is searched for across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PeepholeActivity_ViewBinding(PeepholeActivity target, View source) {
        this.target = target;

        // Throws if a view with this id is missing or has the wrong type; the quoted field
        // description goes into that error message.
        target.ivIntelligentMonitor = Utils.findRequiredViewAsType(source, R.id.iv_intelligent_monitor, "field 'ivIntelligentMonitor'", ImageView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.rlCateyeDeviceInformation = Utils.findRequiredViewAsType(source, R.id.rl_cateye_device_information, "field 'rlCateyeDeviceInformation'", RelativeLayout.class);
        target.rlCateyeNickname = Utils.findRequiredViewAsType(source, R.id.rl_cateye_nickname, "field 'rlCateyeNickname'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PeepholeActivity target = this.target;
        // A second unbind call fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIntelligentMonitor = null;
        target.tvNickname = null;
        target.rlCateyeDeviceInformation = null;
        target.rlCateyeNickname = null;
    }
}
