/*
 * Binds the views of CateyeEquipmentInformationActivity. The constructor looks up each view id in
 * a root view and stores it in the activity's matching field, and unbind clears those fields.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CateyeEquipmentInformationActivity_ViewBinding implements Unbinder {
  private CateyeEquipmentInformationActivity target;

  /**
   * Uses the window's decor view as the root, so setContentView must already have run or the
   * lookups fail.
   */
  @UiThread
  public CateyeEquipmentInformationActivity_ViewBinding(CateyeEquipmentInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CateyeEquipmentInformationActivity_ViewBinding(CateyeEquipmentInformationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name appears in that error.
    target.tvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'tvSoftwareVersion'", TextView.class);
    target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
    target.tvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'tvHardwareVersion'", TextView.class);
    target.tvWifi = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'tvWifi'", TextView.class);
    target.tvCateyePower = Utils.findRequiredViewAsType(source, R.id.tv_cateye_power, "field 'tvCateyePower'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvMcu = Utils.findRequiredViewAsType(source, R.id.tv_mcu, "field 'tvMcu'", TextView.class);
    target.tvT200Version = Utils.findRequiredViewAsType(source, R.id.tv_t200_version, "field 'tvT200Version'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws IllegalStateException, because target is cleared before the fields.
    CateyeEquipmentInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references keeps the activity from holding views after unbinding.
    target.tvSoftwareVersion = null;
    target.tvIpAddress = null;
    target.tvHardwareVersion = null;
    target.tvWifi = null;
    target.tvCateyePower = null;
    target.tvMac = null;
    target.tvMcu = null;
    target.tvT200Version = null;
    target.ivBack = null;
  }
}
