/*
 * Shows and edits the PIN slots of a Zigbee lock behind a gateway, talking to the gateway only
 * through MQTT JSON requests published on a per-user topic and replies delivered by EventBus.
 * Startup sends a lock-info request, and the reply sizes pwdState with every slot at -1, meaning
 * unknown. The getPwd runnable then asks for one unknown slot at a time until none remain, and
 * each "get" reply records the slot's state and re-posts the runnable at once. Only when every
 * slot is known does showPwd fill the list, hide the progress views and cancel the 60-second
 * timeOut, which otherwise ends the polling and shows a failure dialog. Adding a PIN, clearing
 * one, and gateway lock events update single slots in pwdState and redraw the list.
 */
package com.orange.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orange.lock.adapter.ZigbeePasswordAdapter;
import com.orange.lock.bean.GetLockNumberInformationBean;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.BottomMenuDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 用户编号设置添加、清除、查询界面
 */

public class ZigbeeSettingClearQueryActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    @BindView(R.id.iv_head_left)
    ImageView ivHeadLeft;
    @BindView(R.id.tv_head_txt)
    TextView tvHeadTitle;
    @BindView(R.id.iv_head_right)
    ImageView ivHeadRight;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @BindView(R.id.et_user_number)
    EditText etUserNumber;
    @BindView(R.id.et_user_password)
    EditText etUserPassword;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_query)
    Button btnQuery;
    @BindView(R.id.zigbee_password_rv)
    RecyclerView zigbeePasswordRv;
    @BindView(R.id.setting_clear_btn0)
    Button setting_clear_btn0;
    @BindView(R.id.setting_clear_btn1)
    Button setting_clear_btn1;
    @BindView(R.id.setting_clear_btn2)
    Button setting_clear_btn2;
    @BindView(R.id.setting_clear_btn3)
    Button setting_clear_btn3;
    @BindView(R.id.setting_clear_btn4)
    Button setting_clear_btn4;
    @BindView(R.id.setting_clear_btn5)
    Button setting_clear_btn5;
    @BindView(R.id.setting_clear_btn6)
    Button setting_clear_btn6;
    @BindView(R.id.setting_clear_btn7)
    Button setting_clear_btn7;
    @BindView(R.id.setting_clear_btn8)
    Button setting_clear_btn8;
    @BindView(R.id.setting_clear_btn9)
    Button setting_clear_btn9;
    /**
     * Rows shown by the adapter. The list is rebuilt from pwdState by showPwd and stays empty
     * while any slot is still unknown, so row position equals slot number.
     */
    List<GetLockNumberInformationBean.InfoListBean> zigbeePasswordList = new ArrayList<>();
    ZigbeePasswordAdapter zigbeePasswordAdapter;
    /**
     * The three request kinds that getAllZigbeeUserNumber turns into the "set", "clear" and "get"
     * actions.
     */
    public static final int ZIGBEE_ADD = 1;
    public static final int ZIGBEE_CLEAR = 2;
    public static final int ZIGBEE_QUERY = 3;
    public int firstEnter = 0;
    public int refreshType = firstEnter;
    /**
     * Replaced in onCreate by the saved gateway_device JSON when it is present. Its gateway and
     * device ids go into every request.
     */
    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
    protected String user_id;
    /**
     * Slot number of the current add, clear or query. The number buttons, the edit box and list
     * rows all write it, and getAllZigbeeUserNumber reads it.
     */
    String strUserNumber = "";
    String strUserPassword = "";
    private BottomMenuDialog.Builder dialogBuilder;
    private BottomMenuDialog bottomMenuDialog;
    int flag = 0;
    /**
     * MQTT topic built in onCreate as "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY. Every request in
     * this class is published here.
     */
    protected String publishToGateway;
    protected MqttManagerService mqttManager;
    /**
     * Next slot the poll asks for. It wraps modulo maxPwdNumber in getCurrentNumber and is
     * advanced after each request in getPwdByNumber.
     */
    private int currentNumber = 0;
    private Handler handler = new Handler();
    /**
     * One entry per lock slot: -1 means not yet known, 0 means empty (offered for adding) and 1
     * means holding a PIN (offered for clearing). It stays null until the lock-info reply arrives,
     * so refresh and iaAllCheck treat null as not ready.
     */
    private int[] pwdState;
    /**
     * Slot count taken from "maxpwdusernum" in the lock-info reply. getCurrentNumber divides by
     * it, so it must be positive once polling starts.
     */
    private int maxPwdNumber;
    private ProgressBar progressBar;
    private TextView tv_loading;
    private static final int reqCode = 200;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: user_id and the topic must exist before getLockInfo publishes, and
        // initEvent registers for EventBus before that request goes out, so the reply cannot
        // arrive unheard.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_setting_clear_query);
        ButterKnife.bind(this);
        mqttManager = MqttManagerService.getRxMqtt();
        // An empty user_id still builds a topic, just "/" followed by the suffix.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        String gateway_device = (String) SPUtils.get(this, "gateway_device", "");
        if (!TextUtils.isEmpty(gateway_device)) {
            // If nothing is saved, the empty GatewayDeviceBean from the field initializer stays,
            // and its ids are sent as they are.
            gatewayDeviceBean = new Gson().fromJson(gateway_device, GatewayDeviceBean.class);
        }
        initView();
        initEvent();
        initRefresh();
        initData();
        // First request. Its reply on GET_LOCK_INFO allocates pwdState and starts the slot poll.
        getLockInfo();
        // Clear any pending timeout before arming a fresh 60 000 ms one. The same remove-then-post
        // pair is used in refresh and in the lock-info reply, so at most one timeout is pending.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, 1000 * 60);
        // The ten number buttons share onClick, which highlights the chosen one and writes its
        // two-digit id into the number field.
        setting_clear_btn0.setOnClickListener(this);
        setting_clear_btn1.setOnClickListener(this);
        setting_clear_btn2.setOnClickListener(this);
        setting_clear_btn3.setOnClickListener(this);
        setting_clear_btn4.setOnClickListener(this);
        setting_clear_btn5.setOnClickListener(this);
        setting_clear_btn6.setOnClickListener(this);
        setting_clear_btn7.setOnClickListener(this);
        setting_clear_btn8.setOnClickListener(this);
        setting_clear_btn9.setOnClickListener(this);

        // Looked up after the earlier init calls. Nothing reads progressBar or tv_loading until a
        // callback fires later, such as refresh, showPwd or timeOut.
        initProgress();
    }

    /**
     * 初始化空间
     */
    private void initProgress() {
        // Found with findViewById rather than ButterKnife. Both views are only toggled between
        // visible and gone while slots are being read.
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
    }

    private void initRefresh() {
        // Pull-to-refresh re-reads every slot from the lock. Load-more is turned off and its
        // listener only finishes the animation.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The spinner is closed after 2000 ms whatever happens. The re-read continues in
                // the background under the progress views.
                refreshlayout.finishRefresh(2000);
                // Before the lock-info reply there is nothing to reset, so a pull does nothing
                // more.
                if (pwdState == null) {
                    return;
                }

                // Mark every slot unknown again. showPwd then empties the list, since not all
                // slots are known, and getPwd starts asking from currentNumber onward.
                for (int i = 0; i < pwdState.length; i++) {
                    pwdState[i] = -1;
                }
                showPwd();
                handler.post(getPwd);
                // Restart the 60-second limit, so a full re-read has the same time as the first
                // load.
                handler.removeCallbacks(timeOut);
                handler.postDelayed(timeOut, 1000 * 60);
                progressBar.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.VISIBLE);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);

            }
        });
    }

    private void initData() {
        tvHint.setText(getString(R.string.lock_pwd_rule));
    }

    private void initEvent() {
        // Must run before getLockInfo publishes. onDestroy does the matching unregister.
        EventBus.getDefault().register(this);
        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(R.string.zigbee_setting_clear_query_password);
        ivHeadLeft.setOnClickListener(this);
        ivHeadRight.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
    }

    private void initView() {
        zigbeePasswordAdapter = new ZigbeePasswordAdapter(zigbeePasswordList);
        zigbeePasswordRv.setLayoutManager(new LinearLayoutManager(this));
        zigbeePasswordRv.setAdapter(zigbeePasswordAdapter);
        refreshType = firstEnter;
        zigbeePasswordAdapter.setOnItemClickListener(this);
        zigbeePasswordAdapter.setOnItemLongClickListener(this);
        // Hides the header's right icon, which initEvent gave an add image and a click listener.
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
    }

    /**
     * Poll step. While a slot is unknown it requests one and re-arms itself for 5 s. A "get" reply
     * posts it again at once, so the 5 s delay only matters when a reply is lost. With every slot
     * known it draws the list instead.
     */
    Runnable getPwd = new Runnable() {
        @Override
        public void run() {
            // Drop any queued copy so reply-driven posts and the delayed retry never stack into
            // two polls.
            handler.removeCallbacks(getPwd);
            if (!iaAllCheck()) {
                getPwdByNumber();
                handler.postDelayed(getPwd, 1000 * 5);
            } else {
                showPwd();
            }

        }
    };

    /**
     * Runs 60 s after the last arm. It is cancelled by showPwd once all slots are known, and by
     * onDestroy.
     */
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // Stop polling first, so no further requests go out after the failure is shown.
            handler.removeCallbacks(getPwd);
            handler.removeCallbacks(timeOut);
            progressBar.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZigbeeSettingClearQueryActivity.this);
            alertDialog.setTitle(R.string.search_pwd_failed);
            alertDialog.setMessage(R.string.failed_result);
            alertDialog.setNeutralButton(getString(R.string.okBtn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The activity may be closing when the delay expires. Showing a dialog on a finishing
            // activity is avoided.
            if (!isFinishing()) {
                alertDialog.create().show();
            }
        }
    };

    /**
     * Publishes a "get" request for the next unknown slot. The reply comes back through onEventBus
     * with action "get" and the same pwdid.
     */
    public void getPwdByNumber() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            // msgId is a shared counter in MqttURL, advanced by every request this class sends.
            jsonObject.put("msgId", MqttURL.msgId++);
            jsonObject.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObject.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObject.put("func", "setPwd");
            JSONObject jsonObjectParams = new JSONObject();
            jsonObjectParams.put("action", "get");
            // Moves currentNumber onto an unknown slot at or after its wrapped value. The
            // post-increment then makes the next call start one slot further on. Example with 10
            // slots and currentNumber 9: slot "09" is requested and currentNumber becomes 10,
            // which the next call wraps back to 0.
            getCurrentNumber();
            // Ids are padded by getJointZero, so slot 3 is sent as "03" while slot 12 stays "12".
            jsonObjectParams.put("pwdid", getJointZero("" + (currentNumber++)));
            jsonObjectParams.put("pwdvalue", "");
            jsonObjectParams.put("type", "pin");
            jsonObject.put("params", jsonObjectParams);
            jsonObject.put("returnCode", 0);
            JSONObject jsonObjectRetdata = new JSONObject();
            jsonObject.put("returnData", jsonObjectRetdata);
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Published even if building the JSON threw part-way, carrying whatever fields were set
        // before the exception.
        mqttManager.publish(publishToGateway, jsonObject.toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Adding is refused until every slot is known, so pwdState can take the result of
                // the "set" reply.
                if (!iaAllCheck()) {
                    ToastUtil.showAppString(getString(R.string.is_check_pwd_please_waiting));
                    return;
                }
                strUserNumber = etUserNumber.getText().toString().trim();
                strUserPassword = etUserPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(strUserNumber) && !TextUtils.isEmpty(strUserPassword)) {
                    // PIN length must be 6 to 12 characters after trimming. For example, "12345"
                    // is rejected and "123456" is accepted.
                    if (strUserPassword.length() < 6 || strUserPassword.length() > 12) {
                        ToastUtil.showShort(ZigbeeSettingClearQueryActivity.this, R.string.please_input_6_12pwd);
                        return;
                    }
                    // Pads a one-digit entry such as "7" to "07". The check below then parses it
                    // back to 7 and accepts only values under 10.
                    strUserNumber = getJointZero(strUserNumber);
                    LogUtils.d("davi strUserNumber " + strUserNumber);
                    if (Integer.parseInt(strUserNumber) >= 10) {
                        ToastUtil.showShort(this, getString(R.string.zigbee_user_number_error));
                        return;
                    }
                    addPassword();
                } else {
                    ToastUtil.showShort(this, getString(R.string.zigbee_parameter_not_empty));
                }
                break;
            // Query is not gated on iaAllCheck. Its reply goes through the same "get" branch as
            // polling, so it updates that slot and re-posts getPwd.
            case R.id.btn_query:
                strUserNumber = etUserNumber.getText().toString().trim();
                if (TextUtils.isEmpty(strUserNumber)) {
                    ToastUtil.showShort(this, getString(R.string.zigbee_parameter_not_empty));
                } else {
                    strUserNumber = getJointZero(strUserNumber);
                    LogUtils.d("davi strUserNumber " + strUserNumber);
                    getAllZigbeeUserNumber(ZIGBEE_QUERY);
                }
                break;

            case R.id.iv_head_left:
                finish();
                break;
            case R.id.iv_head_right:
                startActivity(new Intent(ZigbeeSettingClearQueryActivity.this, ZigbeeAddPasswordActivity.class));
                break;
            // Each number button gives itself the #2B4BA3 background and the other nine #3AF90D,
            // then writes its two-digit id into strUserNumber and the edit box. The field is read
            // again on add or query, so a later typed edit overrides the button choice.
            case R.id.setting_clear_btn0:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "00";
                etUserNumber.setText("00");
                break;
            case R.id.setting_clear_btn1:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "01";
                etUserNumber.setText("01");
                break;
            case R.id.setting_clear_btn2:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "02";
                etUserNumber.setText("02");
                break;
            case R.id.setting_clear_btn3:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "03";
                etUserNumber.setText("03");
                break;
            case R.id.setting_clear_btn4:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "04";
                etUserNumber.setText("04");
                break;
            case R.id.setting_clear_btn5:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "05";
                etUserNumber.setText("05");
                break;
            case R.id.setting_clear_btn6:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "06";
                etUserNumber.setText("06");
                break;
            case R.id.setting_clear_btn7:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "07";
                etUserNumber.setText("07");
                break;
            case R.id.setting_clear_btn8:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#2B4BA3"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#3AF90D"));
                strUserNumber = "08";
                etUserNumber.setText("08");
                break;
            case R.id.setting_clear_btn9:
                setting_clear_btn0.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn1.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn2.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn3.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn4.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn5.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn6.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn7.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn8.setBackgroundColor(Color.parseColor("#3AF90D"));
                setting_clear_btn9.setBackgroundColor(Color.parseColor("#2B4BA3"));
                strUserNumber = "09";
                etUserNumber.setText("09");
                break;

        }
    }

    /**
     * Sends a "set" request built from strUserNumber and strUserPassword. Callers must validate
     * both first, as onClick and UserNumberAddClick do.
     */
    private void addPassword() {
        getAllZigbeeUserNumber(ZIGBEE_ADD);
    }

    /**
     * Builds one setPwd request whose params depend on operateType and publishes it. Any other
     * operateType value sends params with only "type" set.
     */
    private void getAllZigbeeUserNumber(int operateType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", MqttURL.msgId++);
            jsonObject.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObject.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObject.put("func", "setPwd");
            JSONObject jsonObjectParams = new JSONObject();
            switch (operateType) {
                case ZIGBEE_ADD:
                    jsonObjectParams.put("action", "set");
                    // strUserNumber is already padded by the callers. Padding again changes
                    // nothing, since a two-character id is returned as it is.
                    jsonObjectParams.put("pwdid", getJointZero(strUserNumber));
                    String strPsw = strUserPassword;
                    jsonObjectParams.put("pwdvalue", strPsw);
                    break;
                case ZIGBEE_CLEAR:
                    jsonObjectParams.put("action", "clear");
                    // With no number chosen, a clear is sent with pwdid "1000" instead of a slot
                    // id.
                    jsonObjectParams.put("pwdid", !TextUtils.isEmpty(strUserNumber) ? getJointZero(strUserNumber) : "1000");
                    jsonObjectParams.put("pwdvalue", "");
                    break;
                case ZIGBEE_QUERY:
                    jsonObjectParams.put("action", "get");
                    // A query without a number is sent with an empty pwdid.
                    jsonObjectParams.put("pwdid", !TextUtils.isEmpty(strUserNumber) ? getJointZero(strUserNumber) : "");
                    jsonObjectParams.put("pwdvalue", "");
                    break;
            }
            jsonObjectParams.put("type", "pin");
            jsonObject.put("params", jsonObjectParams);
            jsonObject.put("returnCode", 0);
            JSONObject jsonObjectRetdata = new JSONObject();
            jsonObject.put("returnData", jsonObjectRetdata);
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole request is logged, including the PIN in pwdvalue for a "set".
        LogUtils.e("发送开门命令：" + jsonObject.toString());
        mqttManager.publish(publishToGateway, jsonObject.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel both handler runnables so neither runs against a destroyed activity, then release
        // the EventBus registration made in initEvent.
        handler.removeCallbacks(getPwd);
        handler.removeCallbacks(timeOut);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so pwdState, the adapter and the handler are touched from one
     * thread only. Every parse or index failure, including a null pwdState or an out-of-range slot
     * id, lands in the catch below and the message is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus busMessage) {
        LogUtils.d("davi mqttMessage");
        String message = busMessage.getMqttMessage();
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObjectReturn = new JSONObject(message);
                String func = jsonObjectReturn.getString("func");
                // Replies to this class's setPwd requests are matched by MqttURL.SET_CLEAR_QUERY,
                // and only returnCode 200 is handled. The outcome of the action itself is in
                // returnData.status.
                if (func.equals(MqttURL.SET_CLEAR_QUERY)) {
                    int returnCode = jsonObjectReturn.getInt("returnCode");
                    if (200 == returnCode) {
                        int status = jsonObjectReturn.getJSONObject("returnData").getInt("status");
                        JSONObject jsonParams = jsonObjectReturn.getJSONObject("params");
                        String action = jsonParams.getString("action");
                        String pwdid = jsonParams.getString("pwdid");
                        String message_result;
                        if ("set".equals(action)) {
                            // For "set": status 0 marks the slot as holding a PIN and redraws.
                            // Statuses 1 to 3 only choose a toast text. Any other status returns
                            // silently with no toast.
                            switch (status) {
                                case 0:
                                    LogUtils.d("davi pwdid " + pwdid);
                                    GetLockNumberInformationBean.InfoListBean lockNumberInformationBean;
                                    lockNumberInformationBean = new GetLockNumberInformationBean.InfoListBean();
                                    lockNumberInformationBean.setNum(getJointZero(pwdid));
                                    // The slot id string is parsed straight into an index. For
                                    // example, "03" becomes 3, and an id beyond pwdState.length
                                    // throws and is caught below.
                                    pwdState[Integer.parseInt(pwdid)] = 1;
                                    showPwd();
                                    message_result = getString(R.string.zigbee_add_password_success);
                                    break;
                                case 1:
                                    message_result = getString(R.string.zigbee_password_is_simple);
                                    break;
                                case 2:
                                    message_result = getString(R.string.zigbee_user_number_already_exist);
                                    break;
                                case 3:
                                    message_result = getString(R.string.zigbee_password_repeat);
                                    break;
                                default:
                                    return;
                            }
                        } else if ("clear".equals(action)) {
                            // A successful clear marks the slot empty. Any non-zero status is
                            // ignored without a message.
                            if (status == 0) {
                                pwdState[Integer.parseInt(pwdid)] = 0;
                                showPwd();
                                message_result = getString(R.string.zigbee_password_delete_success);
                            } else {
                                return;
                            }
                        } else if ("get".equals(action)) {
                            // The gateway's status is stored as the slot state as it is, and
                            // getPwd is posted immediately to ask for the next unknown slot or to
                            // draw the list. No toast is shown for reads.
                            if (returnCode == 200) {
                                pwdState[Integer.parseInt(pwdid)] = status;
                                handler.post(getPwd);
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                        ToastUtil.showShort(this, message_result);
                    }
                } else if (MqttURL.GET_LOCK_INFO.equals(func)) {
                    LogUtils.e("  收到消息 方法名是   " + MqttURL.GET_LOCK_INFO);
                    // The same message is parsed a second time here. The returnCode value is read
                    // but not checked.
                    JSONObject jsonObject = new JSONObject(message);
                    jsonObject.getInt("returnCode");
                    JSONObject returnData = jsonObject.getJSONObject("returnData");
                    maxPwdNumber = returnData.getInt("maxpwdusernum");
                    // A new reply replaces pwdState with a fresh all-unknown array of the reported
                    // size, then starts polling and re-arms the 60 s timeout.
                    pwdState = new int[maxPwdNumber];
                    for (int i = 0; i < pwdState.length; i++) {
                        pwdState[i] = -1;
                    }
                    handler.post(getPwd);
                    handler.removeCallbacks(timeOut);
                    handler.postDelayed(timeOut, 1000 * 60);
                } else if (MqttURL.GATEWAY_EVENT_NOTIFY.equals(func)) {
                    JSONObject eventparams = jsonObjectReturn.getJSONObject("eventparams");
                    String devetype = eventparams.getString("devetype");
                    // A "lockprom" event with devecode 3 marks the slot given by userID as empty
                    // and redraws.
                    if ("lockprom".equals(devetype)) {
                        int devecode = eventparams.getInt("devecode");
                        if (3 == devecode) {
                            int uesrid = eventparams.getInt("userID");
                            pwdState[uesrid] = 0;
                            showPwd();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.d("davi 解析错误 " + e);
            }
        }
    }

    /**
     * Asks the gateway for the lock's details. Only "maxpwdusernum" from the reply is used, to
     * size pwdState.
     */
    private void getLockInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", MqttURL.msgId++);
            jsonObject.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObject.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObject.put("func", MqttURL.GET_LOCK_INFO);
            jsonObject.put("params", new JSONObject());
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mqttManager.publish(publishToGateway, jsonObject.toString());
    }

    /**
     * Rebuilds the rows from pwdState with ids "00" to "09", then "10" and up. If any slot is
     * still -1, the list is emptied again, so the user never sees a partial table. Requires
     * pwdState to be non-null.
     */
    private void showPwd() {
        // Cancels any queued poll. Callers that want polling to continue, such as refresh, post
        // getPwd again afterwards.
        handler.removeCallbacks(getPwd);
        zigbeePasswordList.clear();
        boolean iacheck = true;
        for (int i = 0; i < pwdState.length; i++) {
            GetLockNumberInformationBean.InfoListBean infoListBean = new GetLockNumberInformationBean.InfoListBean();
            infoListBean.setNum((i < 10 ? "0" : "") + i);
            infoListBean.setCheckFlag(pwdState[i]);
            zigbeePasswordList.add(infoListBean);
            if (pwdState[i] == -1) {
                iacheck = false;
            }
        }
        // Every slot known: loading is over, so the timeout and progress views are cleared.
        if (iacheck) {
            handler.removeCallbacks(timeOut);
            progressBar.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
        } else {
            zigbeePasswordList.clear();
        }
        zigbeePasswordAdapter.notifyDataSetChanged();
    }

    /**
     * True only when pwdState exists and holds no -1. It is false before the lock-info reply and
     * during any refresh.
     */
    private boolean iaAllCheck() {
        if (pwdState != null) {
            for (int i = 0; i < pwdState.length; i++) {
                if (pwdState[i] == -1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps currentNumber into range and moves it to the first unknown slot at or after that
     * point. If none lies ahead, it stays where it is, so a slot already known can be requested
     * again. For example, with 4 slots, states [-1,0,0,0] and currentNumber 2, the scan of slots 2
     * to 3 finds nothing and slot 2 is asked for. Throws ArithmeticException if maxPwdNumber is 0.
     */
    private void getCurrentNumber() {
        currentNumber %= maxPwdNumber;
        for (int i = currentNumber; i < maxPwdNumber; i++) {
            if (pwdState[i] == -1) {
                currentNumber = i;
                return;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The list is only filled when every slot is known, so position indexes pwdState directly.
        // An empty slot opens the add menu and a slot holding a PIN opens the clear menu.
        if (pwdState[position] == 0) {
            etUserNumber.setText((position < 10 ? "0" : "") + position);
            UserNumberAddClick(position);
        } else if (pwdState[position] == 1) {
            UserNumberLongClick(position);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A long press opens the clear menu whatever the slot's state, and returning true keeps it
        // from also counting as a click.
        UserNumberLongClick(position);
        return true;
    }

    /**
     * Bottom menu with one clear entry. Choosing it takes the row's id, for example "04", and
     * publishes a "clear" request. The reply updates pwdState.
     */
    private void UserNumberLongClick(final int position) {
        dialogBuilder = new BottomMenuDialog.Builder(ZigbeeSettingClearQueryActivity.this);
        dialogBuilder.addMenu(getString(R.string.zigbee_clear_password), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bottomMenuDialog) {
                    bottomMenuDialog.dismiss();
                    // The id is read from zigbeePasswordList at tap time, not when the menu
                    // opened. If the list was rebuilt or emptied in between, this position refers
                    // to the current contents.
                    strUserNumber = zigbeePasswordList.get(position).getNum();
                    getAllZigbeeUserNumber(ZIGBEE_CLEAR);
                }
            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    /**
     * Bottom menu with one add entry, which opens a PIN input dialog for the row's slot and sends
     * a "set" request when valid.
     */
    private void UserNumberAddClick(final int position) {
        dialogBuilder = new BottomMenuDialog.Builder(ZigbeeSettingClearQueryActivity.this);
        dialogBuilder.addMenu(getString(R.string.zigbee_add_password), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bottomMenuDialog) {
                    bottomMenuDialog.dismiss();
                    strUserNumber = zigbeePasswordList.get(position).getNum();
                    View setViewDialog = getLayoutInflater().inflate(R.layout.setting_view_dialog, null);
                    final AppCompatEditText etInput = (AppCompatEditText) setViewDialog.findViewById(R.id.et_input);
                    // The positive button gets no listener here. The real one is attached in
                    // onShow, so a validation failure can return without the dialog closing
                    // itself.
                    final AlertDialog dialog = new AlertDialog.Builder(ZigbeeSettingClearQueryActivity.this).setTitle(getString(R.string.zigbee_add_pwd_title)).setView(setViewDialog).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String inputPwd = etInput.getText().toString().trim();
                                    // Same checks as the add button: all slots known, PIN of 6 to
                                    // 12 characters, and a slot number under 10. The dialog is
                                    // dismissed only after the request has been published.
                                    if (!iaAllCheck()) {
                                        ToastUtil.showAppString(getString(R.string.is_check_pwd_please_waiting));
                                        return;
                                    }
                                    strUserPassword = inputPwd;
                                    if (!TextUtils.isEmpty(strUserNumber) && !TextUtils.isEmpty(strUserPassword)) {
                                        if (strUserPassword.length() < 6 || strUserPassword.length() > 12) {
                                            ToastUtil.showShort(ZigbeeSettingClearQueryActivity.this, R.string.please_input_6_12pwd);
                                            return;
                                        }
                                        strUserNumber = getJointZero(strUserNumber);
                                        LogUtils.d("davi strUserNumber " + strUserNumber);
                                        if (Integer.parseInt(strUserNumber) >= 10) {
                                            ToastUtil.showShort(ZigbeeSettingClearQueryActivity.this, getString(R.string.zigbee_user_number_error));
                                            return;
                                        }
                                        addPassword();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtil.showShort(ZigbeeSettingClearQueryActivity.this, getString(R.string.zigbee_parameter_not_empty));
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left-pads a single character other than "0" with a zero, so "5" becomes "05". "0", empty or
     * null input, and longer strings such as "12" or "007" are returned as they are.
     */
    public String getJointZero(String old) {
        if (TextUtils.isEmpty(old))
            return old;
        if (1 == old.length() && !"0".equals(old)) {
            String newStr = "0" + old;
            return newStr;
        }
        return old;
    }
}
