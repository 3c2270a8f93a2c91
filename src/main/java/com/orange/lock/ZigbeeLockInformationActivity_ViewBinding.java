/*
 * Looks up the nine views of the lock information screen by id in a source view, assigns them to
 * the activity's fields, and sets them back to null in unbind.
 */
package com.orange.lock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZigbeeLockInformationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private ZigbeeLockInformationActivity target;

  @UiThread
  public ZigbeeLockInformationActivity_ViewBinding(ZigbeeLockInformationActivity target) {
    // Uses the activity window's decor view as the source, so any view in the content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigbeeLockInformationActivity_ViewBinding(ZigbeeLockInformationActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is absent or the view is not of the
    // given class, naming the field in its message.
    target.tvGatewayName = Utils.findRequiredViewAsType(source, R.id.tv_gateway_name, "field 'tvGatewayName'", TextView.class);
    target.tvFirmwareVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version_number, "field 'tvFirmwareVersionNumber'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'tvHardwareVersion'", TextView.class);
    target.tvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'tvSoftwareVersion'", TextView.class);
    target.tvVendorName = Utils.findRequiredViewAsType(source, R.id.tv_vendor_name, "field 'tvVendorName'", TextView.class);
    target.tvLinkSignalValue = Utils.findRequiredViewAsType(source, R.id.tv_link_signal_value, "field 'tvLinkSignalValue'", TextView.class);
    target.tvModuleMark = Utils.findRequiredViewAsType(source, R.id.tv_module_mark, "field 'tvModuleMark'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigbeeLockInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    this.target = null;

    target.tvGatewayName = null;
    target.tvFirmwareVersionNumber = null;
    target.tvMac = null;
    target.tvHardwareVersion = null;
    target.tvSoftwareVersion = null;
    target.tvVendorName = null;
    target.tvLinkSignalValue = null;
    target.tvModuleMark = null;
    target.ivBack = null;
  }
}
