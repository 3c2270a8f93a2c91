/*
 * Lets the user view, add, query and clear PIN slots on a gateway-connected lock. It publishes
 * JSON requests over MQTT and handles the replies, which arrive as EventBus messages on the main
 * thread. onCreate loads the user id and the saved gateway device, then asks for lock info. That
 * reply sizes pwdState to the lock's maximum and marks every slot -1 (unknown). The getPwd
 * runnable then sends one "get" request per unknown slot; each reply records that slot's status
 * and reposts getPwd, and once no slot is -1, showPwd fills the list. A 60-second timeOut runnable
 * reports failure if polling has not finished, and set, clear and delete-event replies update
 * pwdState and redraw.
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
 * Serves as the click listener for the header icons, the add and query buttons and the ten slot
 * buttons, and as the item click and long-click listener for the password list adapter.
 */
public class ZigbeeSettingClearQueryActivity1 extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    @BindView(R.id.zigbee_password_rv)
    RecyclerView zigbeePasswordRv;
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
     * Rows backing the adapter. showPwd rebuilds them from pwdState and leaves them empty while
     * any slot is still unknown.
     */
    List<GetLockNumberInformationBean.InfoListBean> zigbeePasswordList = new ArrayList<>();
    ZigbeePasswordAdapter zigbeePasswordAdapter;
    protected MqttManagerService mqttManager;
    private static final int reqCode = 200;
    /**
     * Request kinds passed to getAllZigbeeUserNumber; they choose the setPwd action sent to the
     * gateway: set, clear or get.
     */
    public static final int ZIGBEE_ADD = 1;
    public static final int ZIGBEE_CLEAR = 2;
    public static final int ZIGBEE_QUERY = 3;
    protected String user_id;
    protected String publishToGateway;
    public int firstEnter = 0;
    public int refreshType = firstEnter;
    /**
     * Replaced in onCreate by the saved gateway device when one is stored; otherwise this default
     * bean supplies the device and gateway ids put into every request.
     */
    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
    /**
     * Slot number that the next set, clear or query acts on. It is written from the input box, the
     * slot buttons and the long-press menu, and read when the request is built.
     */
    String strUserNumber = "";
    String strUserPassword = "";
    int flag = 0;
    private ProgressBar progressBar;
    //当前第几个密码
    private int currentNumber = 0;
    /**
     * Slot count from the lock-info reply, zero until then. getCurrentNumber uses it as a modulus,
     * so polling relies on that reply having set it first.
     */
    private int maxPwdNumber;
    //密码状态 0 ：未添加   1 : 已添加    -1    正在查询
    private int[] pwdState;
    /**
     * Created on the main thread, so getPwd, timeOut and the view changes they make all run there.
     */
    private Handler handler = new Handler();
    private TextView tv_loading;
    /**
     * One polling step. While any slot is still -1, it requests the next unknown slot and
     * schedules itself again 5 seconds later as a retry; once none is -1, it shows the list
     * instead. Each get reply also posts it at once, so the 5-second delay only matters when a
     * reply does not arrive.
     */
    Runnable getPwd = new Runnable() {
        @Override
        public void run() {
            // Removing itself first leaves at most one pending step, whether this run came from
            // the delay or from a reply's post; without it, each reply would start another
            // parallel chain of requests.
            handler.removeCallbacks(getPwd);
            if (!iaAllCheck()) {
                getPwdByNumber();
                handler.postDelayed(getPwd, 5000);
            } else {
                showPwd();
            }
        }
    };
    //一分钟没查完，显示失败
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // Stops the polling chain so no further get requests go out once failure is reported.
            handler.removeCallbacks(getPwd);
            handler.removeCallbacks(timeOut);
            progressBar.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(ZigbeeSettingClearQueryActivity1.this);
            builder.setTitle(R.string.search_pwd_failed);
            builder.setMessage(R.string.failed_result);
            builder.setNeutralButton(getString(R.string.okBtn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            // The dialog is only shown while the activity is not finishing, so it is never
            // attached to a closing window.
            if (!ZigbeeSettingClearQueryActivity1.this.isFinishing()) {
                builder.create().show();
            }

        }
    };
    /**
     * Bottom menu for a pressed slot. The dialog is kept in a field so the menu item's listener
     * can dismiss it.
     */
    private BottomMenuDialog.Builder dialogBuilder;
    private BottomMenuDialog bottomMenuDialog;

    /**
     * 用户号码长按事件
     */
    private void UserNumberLongClick(int position) {
        // A new builder and dialog are made on each call, offering a single item that clears the
        // pressed slot.
        dialogBuilder = new BottomMenuDialog.Builder(this);
        dialogBuilder.addMenu(getString(R.string.zigbee_clear_password), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field assigned after the menu item is added; by the time
                // the item can be clicked, the dialog has been created and shown.
                if (bottomMenuDialog != null) {
                    bottomMenuDialog.dismiss();
                    // The row's number string, such as "03", becomes the slot to clear. Row index
                    // equals slot index because showPwd builds one row per slot in order.
                    String pwdId = zigbeePasswordList.get(position).getNum();
                    strUserNumber = pwdId;
                    getAllZigbeeUserNumber(ZIGBEE_CLEAR);
                }
            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    /**
     * Sends the set request with strUserNumber and strUserPassword, which onClick validates and
     * stores just before calling this.
     */
    private void addPassword() {
        getAllZigbeeUserNumber(ZIGBEE_ADD);
    }

    /**
     * Builds one setPwd request envelope and publishes it to the gateway topic. The flag chooses
     * the params: set sends the padded slot and the password; clear sends the padded slot, or
     * "1000" when no slot is given; get sends the padded slot, or an empty id. An unknown flag
     * leaves only type in params.
     */
    private void getAllZigbeeUserNumber(int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            // msgId is a shared counter incremented on every request built in this activity, so
            // consecutive requests carry distinct ids.
            jsonObject.put("msgId", MqttURL.msgId++);
            jsonObject.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObject.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObject.put("func", "setPwd");
            JSONObject jsonObject1 = new JSONObject();
            switch (flag) {
                case ZIGBEE_ADD:
                    jsonObject1.put("action", "set");
                    // Padding turns "3" into "03"; the add path in onClick has already padded, so
                    // the value is unchanged here.
                    jsonObject1.put("pwdid", getJointZero(strUserNumber));
                    String psw = strUserPassword;
                    jsonObject1.put("pwdvalue", psw);
                    break;
                case ZIGBEE_CLEAR:
                    jsonObject1.put("action", "clear");
                    String temp = strUserNumber;
                    if (TextUtils.isEmpty(strUserNumber)) {
                        temp = "1000";
                    } else {
                        temp = getJointZero(strUserNumber);
                    }
                    jsonObject1.put("pwdid", temp);
                    jsonObject1.put("pwdvalue", "");
                    break;
                case ZIGBEE_QUERY:
                    jsonObject1.put("action", "get");
                    String queryId;
                    if (TextUtils.isEmpty(strUserNumber)) {
                        queryId = "";
                    } else {
                        queryId = getJointZero(strUserNumber);
                    }
                    jsonObject1.put("pwdid", queryId);
                    jsonObject1.put("pwdvalue", "");
                    break;
                default:
                    break;
            }
            // type is "pin" for every flag, including an unknown one.
            jsonObject1.put("type", "pin");
            jsonObject.put("params", jsonObject1);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the add request carries the password value, so it is not logged
        if (flag != ZIGBEE_ADD) {
            LogUtils.e("发送开门命令：" + jsonObject.toString());
        }
        mqttManager.publish(publishToGateway, jsonObject.toString());

    }

    /**
     * 从当前编号起找到下一个正在查询（-1）的密码编号
     */
    private void getCurrentNumber() {
        // Wraps the cursor back into range. With 10 slots, a cursor of 10 after slot 9 was queried
        // becomes 0, so the search restarts at the first slot.
        currentNumber %= maxPwdNumber;
        // The scan only runs from the cursor to the end. If no -1 is found there, currentNumber is
        // left unchanged, so the caller queries that already known slot. The cursor then advances
        // one slot per request until it wraps round to the earlier unknown slots.
        for (int i = currentNumber; i < maxPwdNumber; i++) {
            if (pwdState[i] == -1) {
                currentNumber = i;
                return;
            }
        }
    }

    /**
     * Requests lock info from the gateway. The reply, handled in onEventBus, carries maxpwdusernum
     * and starts the slot polling.
     */
    private void getLockInfo() {
        //获取最大用户数
        JSONObject object = new JSONObject();
        try {
            object.put("msgtype", "request");
            object.put("userId", user_id);
            object.put("msgId", MqttURL.msgId++);
            object.put("gwId", gatewayDeviceBean.getGatewayId());
            object.put("deviceId", gatewayDeviceBean.getDeviceId());
            object.put("func", MqttURL.GET_LOCK_INFO);
            object.put("params", new JSONObject());
            object.put("returnCode", 0);
            object.put("returnData", new JSONObject());
            object.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mqttManager.publish(publishToGateway, object.toString());
    }

    /**
     * 检查密码状态是否查询完全
     *
     * @return true 查询完  false 还没查完
     */
    private boolean iaAllCheck() {
        // A null array means the lock-info reply has not arrived yet. That counts as not finished,
        // so adding stays blocked until the slot count is known.
        if (pwdState != null) {
            for (int i = 0; i < pwdState.length; i++) {
                if (pwdState[i] == -1) {
                    return false;
                }
            }
        } else {
            return false;
        }
        // An array of length zero has no unknown slot and so counts as finished.
        return true;
    }

    private void initData() {
        tvHint.setText(getString(R.string.lock_pwd_rule));


    }

    /**
     * Registers for EventBus; onDestroy unregisters. MQTT replies reach onEventBus only after this
     * call.
     */
    private void initEvent() {
        EventBus.getDefault().register(this);
        ivHeadRight.setBackgroundResource(R.drawable.ic_add);
        ivHeadLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tvHeadTitle.setText(R.string.zigbee_setting_clear_query_password);
        ivHeadLeft.setOnClickListener(this);
        ivHeadRight.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
    }

    /**
     * These views are looked up by id rather than bound. onCreate calls this last, and nothing
     * touches them until a posted runnable or an MQTT reply runs later on the main thread.
     */
    private void initProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        tv_loading = (TextView) findViewById(R.id.tv_loading);

    }

    /**
     * Pull-to-refresh restarts the full slot scan; load-more is turned off.
     */
    private void initRefresh() {
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 2 seconds whatever the scan's progress; the
                // scan continues behind the progress views.
                refreshLayout.finishRefresh(2000);
                // Before the lock-info reply there is no slot count, so there is nothing to
                // rescan.
                if (pwdState == null) {
                    return;
                }
                // Resetting every slot to unknown makes getPwd query all of them again.
                for (int i = 0; i < pwdState.length; i++) {
                    pwdState[i] = -1;
                }
                // With every slot unknown, showPwd empties the visible list until the new scan
                // completes.
                showPwd();
                handler.post(getPwd);
                // Restarting the timeout gives the new scan its own 60 seconds.
                handler.removeCallbacks(timeOut);
                handler.postDelayed(timeOut, 60000);
                progressBar.setVisibility(View.VISIBLE);
                tv_loading.setVisibility(View.VISIBLE);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Connects the adapter to the shared list. It also hides the header add icon, even though
     * initEvent later gives that icon a background and a click listener.
     */
    private void initView() {
        zigbeePasswordAdapter = new ZigbeePasswordAdapter(zigbeePasswordList);
        zigbeePasswordRv.setLayoutManager(new LinearLayoutManager(this));
        zigbeePasswordRv.setAdapter(zigbeePasswordAdapter);
        refreshType = firstEnter;
        zigbeePasswordAdapter.setOnItemClickListener(this);
        zigbeePasswordAdapter.setOnItemLongClickListener(this);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the list from pwdState with one row per slot. Each row is numbered with a leading
     * zero below 10 (slot 7 becomes "07", slot 12 stays "12") and flagged with the slot's state.
     * Rows are shown only when no slot is -1; then the timeout is cancelled and the loading views
     * are hidden. Otherwise the rows are cleared again, so a partly scanned list is never
     * displayed.
     */
    private void showPwd() {
        // Cancels any pending poll step. The refresh listener, which still needs polling, posts
        // getPwd after calling this.
        handler.removeCallbacks(getPwd);
        zigbeePasswordList.clear();
        boolean allSet = true;
        // Needs pwdState to be set. Each caller reaches here only after the lock-info reply:
        // refresh checks for null, getPwd checks iaAllCheck, and the reply handlers index the
        // array first.
        for (int i = 0; i < pwdState.length; i++) {
            GetLockNumberInformationBean.InfoListBean infoListBean = new GetLockNumberInformationBean.InfoListBean();
            infoListBean.setNum((i < 10 ? "0" : "") + i);
            infoListBean.setCheckFlag(pwdState[i]);
            zigbeePasswordList.add(infoListBean);
            if (pwdState[i] == -1) {
                allSet = false;
            }
        }
        if (allSet) {
            handler.removeCallbacks(timeOut);
            progressBar.setVisibility(View.GONE);
            tv_loading.setVisibility(View.GONE);
        } else {
            zigbeePasswordList.clear();
        }
        zigbeePasswordAdapter.notifyDataSetChanged();
    }

    /**
     * Left-pads a single non-zero character with "0": "5" becomes "05", while "0", "12", empty and
     * null come back unchanged. Slot ids in requests use this two-digit form.
     */
    public String getJointZero(String str) {
        //判断字符串是否为空或者为0，或者字符串长度为1时拼接0
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (1 == str.length() && !"0".equals(str)) {
            return "0" + str;
        } else {
            return str;
        }
    }

    /**
     * Sends a get request for the next unknown slot and moves the cursor past it. For example,
     * with states [1, -1, -1] and cursor 0, getCurrentNumber settles on 1, "01" is sent and the
     * cursor becomes 2.
     */
    public void getPwdByNumber() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", MqttURL.msgId++);
            jsonObject.put("deviceId", gatewayDeviceBean.getDeviceId());
            jsonObject.put("gwId", gatewayDeviceBean.getGatewayId());
            jsonObject.put("func", "setPwd");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("action", "get");
            getCurrentNumber();
            // The post-increment sends the slot that was found and leaves the cursor one past it:
            // slot 4 is sent as "04" and currentNumber becomes 5.
            jsonObject1.put("pwdid", getJointZero(currentNumber++ + ""));
            jsonObject1.put("pwdvalue", "");
            jsonObject1.put("type", "pin");
            jsonObject.put("params", jsonObject1);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mqttManager.publish(publishToGateway, jsonObject.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Adding is refused while a slot scan is still running and before the slot count
                // is known.
                if (iaAllCheck()) {
                    strUserNumber = etUserNumber.getText().toString().trim();
                    strUserPassword = etUserPassword.getText().toString().trim();
                    if (!TextUtils.isEmpty(strUserNumber) && !TextUtils.isEmpty(strUserPassword)) {
                        // The trimmed password must be 6 to 12 characters long: "12345" is
                        // rejected, "123456" passes.
                        if (strUserPassword.length() >= 6 && strUserPassword.length() <= 12) {
                            strUserNumber = getJointZero(strUserNumber);
                            LogUtils.d("dev strUserNumber " + strUserNumber);
                            boolean inRange;
                            try {
                                // Only numbers that parse below 10 pass: "7" is padded to "07" and
                                // accepted, "10" is rejected, and non-numeric text counts as out
                                // of range instead of throwing.
                                inRange = Integer.parseInt(strUserNumber) < 10;
                            } catch (NumberFormatException e) {
                                inRange = false;
                            }
                            if (inRange) {
                                addPassword();
                            } else {
                                ToastUtil.showShort(this, getString(R.string.zigbee_user_number_error));
                            }
                        } else {
                            ToastUtil.showShort(this, R.string.please_input_6_12pwd);
                        }
                    } else {
                        ToastUtil.showShort(this, getString(R.string.zigbee_parameter_not_empty));
                    }
                } else {
                    ToastUtil.showAppString(getString(R.string.is_check_pwd_please_waiting));
                }
                break;
            case R.id.btn_query:
                // Query needs no password and is not blocked by a running scan. Its reply stores
                // that slot's status and posts getPwd.
                strUserNumber = etUserNumber.getText().toString().trim();
                if (TextUtils.isEmpty(strUserNumber)) {
                    ToastUtil.showShort(this, getString(R.string.zigbee_parameter_not_empty));
                } else {
                    strUserNumber = getJointZero(strUserNumber);
                    LogUtils.d("dev strUserNumber " + strUserNumber);
                    getAllZigbeeUserNumber(ZIGBEE_QUERY);
                }
                break;
            case R.id.iv_head_right:
                Intent intent = new Intent(this, ZigbeeAddPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head_left:
                finish();
                break;
            // Each slot button sets the two-digit slot, paints itself in the selected colour and
            // paints the other nine in the unselected colour. Only the field and the highlight
            // change; nothing is sent to the gateway.
            case R.id.setting_clear_btn0:
                strUserNumber = "00";
                // A later add or query click re-reads this same value from the input box.
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn1:
                strUserNumber = "01";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn2:
                strUserNumber = "02";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn3:
                strUserNumber = "03";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn4:
                strUserNumber = "04";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn5:
                strUserNumber = "05";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn6:
                strUserNumber = "06";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn7:
                strUserNumber = "07";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn8:
                strUserNumber = "08";
                etUserNumber.setText(strUserNumber);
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
                break;
            case R.id.setting_clear_btn9:
                strUserNumber = "09";
                etUserNumber.setText(strUserNumber);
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
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_setting_clear_query1);
        ButterKnife.bind(this);
        mqttManager = MqttManagerService.getRxMqtt();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
        // The gateway device is stored as JSON text and parsed with Gson; when nothing is stored,
        // the default bean is kept.
        String gatewayDevice = (String) SPUtils.get(this, "gateway_device", "");
        if (!TextUtils.isEmpty(gatewayDevice)) {
            gatewayDeviceBean = new Gson().fromJson(gatewayDevice, GatewayDeviceBean.class);
        }
        initView();
        initEvent();
        initRefresh();
        initData();
        getLockInfo();
        // The timeout starts here, so a lock-info reply that never arrives also ends in the
        // failure dialog.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, 60000);
        // The slot buttons are given this activity as listener here, not in initEvent.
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
        initProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling chain and the pending timeout.
        handler.removeCallbacks(getPwd);
        handler.removeCallbacks(timeOut);
        // After unregistering, onEventBus no longer runs for this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessageBus) {
        LogUtils.d("dev mqttMessage");
        String mqttMessage = mqttMessageBus.getMqttMessage();
        if (TextUtils.isEmpty(mqttMessage)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mqttMessage);
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.SET_CLEAR_QUERY)) {
                //收到消息 返回码
                int returnCode = jsonObject.getInt("returnCode");
                // Only returnCode 200 is acted on. With any other code the message is dropped, so
                // a failed get leaves its slot at -1 until the 5-second retry or the timeout.
                if (200 == returnCode) {
                    JSONObject returnData = jsonObject.getJSONObject("returnData");
                    int status = returnData.getInt("status");
                    JSONObject params = jsonObject.getJSONObject("params");
                    String action = params.getString("action");
                    // pwdid is parsed back to an int to index pwdState, so "03" maps to slot 3. An
                    // id outside the array throws and ends in the catch.
                    String pwdid = params.getString("pwdid");
                    String tip;
                    if ("set".equals(action)) {
                        switch (status) {
                            case 0:
                                //密码添加成功
                                LogUtils.d("dev pwdid " + pwdid);
                                GetLockNumberInformationBean.InfoListBean infoListBean = new GetLockNumberInformationBean.InfoListBean();
                                infoListBean.setNum(getJointZero(pwdid));
                                // Marks the slot as added and redraws; showPwd displays the list
                                // only if no slot is still unknown.
                                pwdState[Integer.parseInt(pwdid)] = 1;
                                showPwd();
                                tip = getString(R.string.zigbee_add_password_success);
                                break;
                            case 1:
                                tip = getString(R.string.zigbee_password_is_simple);
                                break;
                            case 2:
                                tip = getString(R.string.zigbee_user_number_already_exist);
                                break;
                            case 3:
                                //密码重复
                                tip = getString(R.string.zigbee_password_repeat);
                                break;
                            // Any other status returns without a toast.
                            default:
                                return;
                        }
                        ToastUtil.showShort(this, tip);
                    } else if ("clear".equals(action)) {
                        switch (status) {
                            case 0:
                                //删除密码成功
                                pwdState[Integer.parseInt(pwdid)] = 0;
                                showPwd();
                                tip = getString(R.string.zigbee_password_delete_success);
                                break;
                            default:
                                return;
                        }
                        ToastUtil.showShort(this, tip);
                    } else if ("get".equals(action)) {
                        //查询
                        if (returnCode == 200) {
                            // Stores the reported status as the slot's state and posts the next
                            // poll step at once instead of waiting the 5-second retry.
                            pwdState[Integer.parseInt(pwdid)] = status;
                            handler.post(getPwd);
                        }
                    }
                }
            } else if (MqttURL.GET_LOCK_INFO.equals(func)) {
                LogUtils.e("  收到消息 方法名是   " + MqttURL.GET_LOCK_INFO);
                // The same text is parsed again. Reading returnCode throws into the catch when
                // that key is missing, which skips the setup below.
                JSONObject message = new JSONObject(mqttMessage);
                message.getInt("returnCode");
                JSONObject returnData = message.getJSONObject("returnData");
                maxPwdNumber = returnData.getInt("maxpwdusernum");
                // A new array replaces any earlier one, so a repeated lock-info reply restarts the
                // whole scan with every slot unknown; currentNumber is not reset but wraps in
                // getCurrentNumber.
                pwdState = new int[maxPwdNumber];
                for (int i = 0; i < pwdState.length; i++) {
                    pwdState[i] = -1;
                }
                handler.post(getPwd);
                // The timeout restarts, so the scan gets a full 60 seconds from this reply.
                handler.removeCallbacks(timeOut);
                handler.postDelayed(timeOut, 60000);

            } else if (MqttURL.GATEWAY_EVENT_NOTIFY.equals(func)) {
                JSONObject evenParams = jsonObject.getJSONObject("eventparams");
                String devetype = evenParams.getString("devetype");
                // Only lockprom events with devecode 3 change state, setting the given userID's
                // slot to not added; other event types are ignored.
                if ("lockprom".equals(devetype)) {
                    int devecode = evenParams.getInt("devecode");
                    if (3 == devecode) {
                        int userID = evenParams.getInt("userID");
                        pwdState[userID] = 0;
                        showPwd();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("dev 解析错误 " + e);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (pwdState[position] == 0) {
            etUserNumber.setText((position < 10 ? "0" : "") + position);
        } else if (pwdState[position] == 1) {
            UserNumberLongClick(position);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        UserNumberLongClick(position);
        return true;
    }
}
