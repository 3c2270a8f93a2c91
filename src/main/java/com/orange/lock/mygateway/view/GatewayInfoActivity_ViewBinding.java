/*
 * Connects the layout of `GatewayInfoActivity` to its fields and click handler, and releases them
 * again. `ButterKnife.bind` in the activity's `initView` creates it. The constructor looks up each
 * required view, stores it in the matching activity field, and attaches debounced listeners that
 * forward clicks to `onViewClicked`. `unbind`, called from the activity's `onDestroy`, clears the
 * fields and detaches the listeners.
 */
package com.orange.lock.mygateway.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.lock.R;

/**
 * `target` is non-null from construction until the first `unbind`. The six click views are kept so
 * their listeners can be removed later.
 */
public class GatewayInfoActivity_ViewBinding implements Unbinder {
  private GatewayInfoActivity target;

  private View ivBackClick;
  private View rlWifiNameClick;
  private View rlWifiPswClick;
  private View rlZigbeeRouteClick;
  private View rlLanIpClick;
  private View rlLanMashClick;
  @UiThread
  public GatewayInfoActivity_ViewBinding(GatewayInfoActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayInfoActivity_ViewBinding(final GatewayInfoActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` throws if the id is absent from the layout or the view is not the
    // given type. The quoted text names the field in that error.
    target.tvGatewayVer = Utils.findRequiredViewAsType(source, R.id.tv_gateway_ver, "field 'tvGatewayVer'", TextView.class);
    target.tvLanIP = Utils.findRequiredViewAsType(source, R.id.tv_lanIP, "field 'tvLanIP'", TextView.class);
    target.tvLanNetmask = Utils.findRequiredViewAsType(source, R.id.tv_lanNetmask, "field 'tvLanNetmask'", TextView.class);
    target.tvWanIP = Utils.findRequiredViewAsType(source, R.id.tv_WanIP, "field 'tvWanIP'", TextView.class);
    target.tvWanMask = Utils.findRequiredViewAsType(source, R.id.tv_Wan_mask, "field 'tvWanMask'", TextView.class);
    target.tvWanType = Utils.findRequiredViewAsType(source, R.id.tv_wanType, "field 'tvWanType'", TextView.class);
    // Clickable views are found, then cast separately, so the error text can name both the field
    // and the `onViewClicked` method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClick = view;
    // `DebouncingOnClickListener` suppresses repeat clicks arriving in quick succession, so a
    // double tap on back calls `onViewClicked` once. Every one of the six clickable views uses
    // this same forwarding listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wifi_name, "field 'rlWifiName' and method 'onViewClicked'");
    target.rlWifiName = Utils.castView(view, R.id.rl_wifi_name, "field 'rlWifiName'", RelativeLayout.class);
    rlWifiNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wifi_psw, "field 'rlWifiPsw' and method 'onViewClicked'");
    target.rlWifiPsw = Utils.castView(view, R.id.rl_wifi_psw, "field 'rlWifiPsw'", RelativeLayout.class);
    rlWifiPswClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_zigbee_route, "field 'rlZigbeeRoute' and method 'onViewClicked'");
    target.rlZigbeeRoute = Utils.castView(view, R.id.rl_zigbee_route, "field 'rlZigbeeRoute'", RelativeLayout.class);
    rlZigbeeRouteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lan_ip, "field 'rlLanIp' and method 'onViewClicked'");
    target.rlLanIp = Utils.castView(view, R.id.rl_lan_ip, "field 'rlLanIp'", RelativeLayout.class);
    rlLanIpClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lan_mash, "field 'rlLanMash' and method 'onViewClicked'");
    target.rlLanMash = Utils.castView(view, R.id.rl_lan_mash, "field 'rlLanMash'", RelativeLayout.class);
    rlLanMashClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHeadTxt = Utils.findRequiredViewAsType(source, R.id.tv_head_txt, "field 'tvHeadTxt'", TextView.class);
    target.tvWifName = Utils.findRequiredViewAsType(source, R.id.tv_wif_name, "field 'tvWifName'", TextView.class);
    target.tvWifiPsw = Utils.findRequiredViewAsType(source, R.id.tv_wifi_psw, "field 'tvWifiPsw'", TextView.class);
    target.tvGatewayChannle = Utils.findRequiredViewAsType(source, R.id.tv_gateway_channle, "field 'tvGatewayChannle'", TextView.class);
  }

  /**
   * `target` is cleared before any field, so a second call fails with `IllegalStateException`
   * instead of touching a released activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    GatewayInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGatewayVer = null;
    target.tvLanIP = null;
    target.tvLanNetmask = null;
    target.tvWanIP = null;
    target.tvWanMask = null;
    target.tvWanType = null;
    target.ivBack = null;
    target.rlWifiName = null;
    target.rlWifiPsw = null;
    target.rlZigbeeRoute = null;
    target.rlLanIp = null;
    target.rlLanMash = null;
    target.tvHeadTxt = null;
    target.tvWifName = null;
    target.tvWifiPsw = null;
    target.tvGatewayChannle = null;

    // Listeners are detached from the stored views, so the anonymous listeners no longer hold the
    // activity through those views.
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
    rlWifiNameClick.setOnClickListener(null);
    rlWifiNameClick = null;
    rlWifiPswClick.setOnClickListener(null);
    rlWifiPswClick = null;
    rlZigbeeRouteClick.setOnClickListener(null);
    rlZigbeeRouteClick = null;
    rlLanIpClick.setOnClickListener(null);
    rlLanIpClick = null;
    rlLanMashClick.setOnClickListener(null);
    rlLanMashClick = null;
  }
}
