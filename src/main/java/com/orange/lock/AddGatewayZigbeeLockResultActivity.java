/*
 * Drives the result screen for adding a Zigbee lock through a gateway. On creation it reads the
 * gateway id from preferences, publishes an allow-join request over MQTT and starts a 60-second
 * timeout that shows the failure view. Replies arrive on the main thread through EventBus. A
 * setJoinAllow reply with a code other than 200, or a message that fails to parse, shows failure.
 * An "online" event from the same gateway shows success, cancels the timeout and opens the gateway
 * device screen. bindCateyeState, set by the two view methods, decides where the quit button
 * leads, and onDestroy releases the handler and the EventBus registration.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.GatewayDeviceActivity;
import com.orange.lock.mygateway.view.GifView;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.MqttPublishUtil;
import com.orange.lock.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 网关添加zigbee锁结果页
 */
public class AddGatewayZigbeeLockResultActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AddGatewayZigbeeLockResultActivity";
    /**
     * 绑定成功
     */
    public static final int CATEYE_BIND_SUCCESS = 1;
    /**
     * 绑定失败
     */
    public static final int CATEYE_BIND_FAIL = 2;

    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.rl_bj)
    RelativeLayout rlBj;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_addzigbee_lock_git)
    GifView ivAddzigbeeLockGit;
    @BindView(R.id.btn_reconnection)
    Button btnReconnection;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    @BindView(R.id.tv_link_hint)
    TextView tvLinkHint;
    @BindView(R.id.view_line)
    View viewLine;

    /**
     * 绑定状态
     */

    int bindCateyeState = -1;
    /**
     * Loaded from preferences under "gatewayId". It filters incoming online events and is written
     * back before the gateway device screen opens.
     */
    String gatewayId;
    /**
     * 超时检测
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_zigbee_lock_result);
        // initView registers for EventBus and binds the views before initDate publishes the
        // request, so an early reply can be received and the views exist when it arrives.
        initView();
        initDate();
    }

    private void initView() {
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        ivAddzigbeeLockGit.setMovieResource(R.raw.add_zigbee_lock);
        ivHeadLeft.setOnClickListener(this);
        btnReconnection.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
    }

    private void initDate() {
        gatewayId = (String) SPUtils.get(this, "gatewayId", "");
        LogUtils.d("davi gatewayId " + gatewayId);
        // Asks the gateway to allow devices to join. The gateway's answer comes back as a
        // "setJoinAllow" message in onEventBus.
        MqttPublishUtil.getInstance().allowGatewayNet(gatewayId);
        // The timeout is started only after the request has been published.
        timeOutReset();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and reconnection both end by closing this screen.
            case R.id.iv_head_left:
                finish();
                // falls through
            case R.id.btn_reconnection:
                finish();
                break;
            case R.id.btn_quit:
                Intent intent = null;
                // Example: after success with an empty gatewayId the screen only closes. Every
                // other case, including failure and the initial -1 state, opens
                // GatewayDeviceActivity.
                if (bindCateyeState == CATEYE_BIND_SUCCESS) {
                    if (TextUtils.isEmpty(gatewayId)) {
                        finish();
                        break;
                    } else {
                        intent = new Intent(AddGatewayZigbeeLockResultActivity.this, GatewayDeviceActivity.class);
                    }
                } else {
                    intent = new Intent(AddGatewayZigbeeLockResultActivity.this, GatewayDeviceActivity.class);
                }
                // Writes the id back to preferences before the device screen opens.
                SPUtils.put(this, "gatewayId", gatewayId);
                startActivity(intent);
                finish();
                break;
        }

    }

    //绑定超时
    private void timeOutReset() {
        // Fires after 60 * 1000 = 60000 ms and shows the failure view unless it was removed by a
        // success or by onDestroy.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gatewayLockBindFail();
            }
        }, 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout stops it from updating the views after the activity is
        // destroyed. Unregistering stops further MQTT events from reaching it.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取到mqtt响应
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {
        // Handles every MqttMessageBus event while the activity is registered, not only those
        // meant for this screen.
        LogUtils.e("获取lock add to gateway");

        try {
            // Parse errors and missing keys such as "func" go to the catch block and show the
            // failure view.
            JSONObject json = new JSONObject(mqttMessageBus.getMqttMessage());
            String func = json.getString("func");
            if (func.equals("setJoinAllow")) {
                String returnCode = json.getString("returnCode");
                // The return code is compared as the string "200". Any other value shows failure
                // unless the activity is already finishing.
                if (!returnCode.equals("200")) {
                    if (!isFinishing()) {
                        gatewayLockBindFail();
                    }
                }
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {

                JSONObject eventparams = json.getJSONObject("eventparams");
                String event_str = eventparams.getString("event_str");
                // getString throws if "deviceId" is missing, so such an event ends in the catch
                // block and shows failure.
                String deviceId = json.getString("deviceId");
                // Only an "online" event from this gateway counts as success. Other events are ignored.
                if (event_str.equals("online") && gatewayId.equals(json.optString("gwId"))) {
                    // The timeout is cancelled right after the success view appears, so it cannot
                    // later replace that view with the failure state.
                    gatewayLockBindSuccess();
                    mHandler.removeCallbacksAndMessages(null);
                    //添加zigbee锁成功后，跳转到网关详情页面
                    Intent intent = new Intent(this, GatewayDeviceActivity.class);
                    // Tells GatewayDeviceActivity that a lock was just added.
                    intent.putExtra("isAddSuccess", true);
                    SPUtils.put(this, "gatewayId", gatewayId);
                    // This activity is not finished here, so it stays beneath the device screen.
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Runs without the isFinishing check, so a parse error still updates the views while
            // the activity is closing.
            gatewayLockBindFail();
            LogUtils.e("BindGatewayLockActivity" + e.toString());
        }
    }

    /**
     * 网关添加zigbee锁，网关连接失败
     */
    private void gatewayLockBindFail() {
        // Switches to the failure state: it hides the GIF, shows the failure icon and text, and
        // enables both the reconnection and quit buttons.
        bindCateyeState = CATEYE_BIND_FAIL;
        rlBj.setBackgroundColor(getResources().getColor(R.color.c2E2F41));
        ivAddzigbeeLockGit.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.add_gateway_lock_fail_icon);
        tvHint.setText(R.string.add_zigbeelock_fail);
        btnReconnection.setVisibility(View.VISIBLE);
        btnReconnection.setClickable(true);
        btnQuit.setVisibility(View.VISIBLE);
        btnQuit.setClickable(true);
        tvLinkHint.setVisibility(View.GONE);
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * 网关添加zigbee锁，网关连接成功
     */

    private void gatewayLockBindSuccess() {
        // Switches to the success state: it hides the reconnection button and restyles the quit
        // button as a white-text completion button.
        bindCateyeState = CATEYE_BIND_SUCCESS;
        tvHint.setText(R.string.add_zigbeelock_success);
        ivAddzigbeeLockGit.setVisibility(View.GONE);
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(R.drawable.cateye_link_success);
        btnReconnection.setVisibility(View.GONE);
        btnReconnection.setClickable(false);
        btnQuit.setVisibility(View.VISIBLE);
        btnQuit.setClickable(true);
        btnQuit.setBackgroundResource(R.drawable.bind_cateye_finish);
        btnQuit.setText(getResources().getText(R.string.complete));
        btnQuit.setTextColor(getResources().getColor(R.color.white));
        viewLine.setVisibility(View.GONE);
        tvLinkHint.setVisibility(View.GONE);
    }


}
