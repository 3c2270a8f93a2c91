/*
 * Shows and changes the settings of a door-viewer camera that sits behind a gateway, talking to it
 * over MQTT. onCreate reads the gateway, device and nickname from the launching intent, builds a
 * per-user, per-device cache key and registers for EventBus messages. onStart applies cached base
 * info if there is any; otherwise it shows a loading dialog and publishes a base-info request. Row
 * clicks open single-choice dialogs, and each choice publishes a JSON request. Replies come back
 * through onEventBus into processMessage, which updates fields and the views and evicts the cached
 * base info.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猫眼设置
 */
public class PeepholeActivity extends Activity implements DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Fields from here to wifiStrength are filled by setCatEyeBaseInfo from the gateway's
     * returnData; some are then replaced by confirmed values from set replies.
     */
    private static final String TAG = "PeepholeActivity";
    String HW;
    String SW;
    private int bellCount;
    private int bellVolume;
    private int curBellNum;
    private String mcuVer;
    private int pirEnable;
    private int power;
    private int wifiStrength;
    /**
     * 猫眼铃声数量的最大值
     */
    private int maxBellNum;
    private AlertDialog mActions;
    /**
     * Static, so it is shared by every instance of this screen; setCatEyeBaseInfo replaces it with
     * one numeric label per bell, counting from "0".
     */
    private static String[] toneitems = {};
    /**
     * The label at dialog index i means i + 1 rings, so index 0 sends bellCount 1.
     */
    private static final String[] raincount = {"1", "2", "3", "4", "5"};//响铃次数
    private static final String[] resloitems = {"960x540", "1280x720"};//视频分辨率
    /**
     * 0=关闭 1=开启
     */
    private int mbStatus;
    /**
     * Built in onCreate from the user, gateway and device ids, so each user and camera pair gets
     * its own cached entry.
     */
    private String catEyeDataKey;
    private String user_id = null;
    String ipaddr;
    String macaddr;
    private String t200Ver;
    /**
     * One DialogInterface listener serves all four choice dialogs, so the row id that opened the
     * dialog is kept here to route the selected index.
     */
    private int current_set_id;
    private String gatewayId = null;
    private String deviceId = null;
    /**
     * Starts as the first option and is replaced by the value from base info or by a confirmed
     * setVedioRes reply.
     */
    String resolution = resloitems[0];
    /**
     * Posts the delayed loading-dialog dismissals; onDestroy clears its queue.
     */
    Handler handler = new Handler();
    LoadingDialog loadingDialog;
    @BindView(R.id.iv_intelligent_monitor)
    ImageView ivIntelligentMonitor;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.rl_cateye_device_information)
    RelativeLayout rlCateyeDeviceInformation;
    @BindView(R.id.rl_cateye_nickname)
    RelativeLayout rlCateyeNickname;
    /**
     * 昵称改变的请求码
     */
    public static final int CATEYE_NICKNAME_REQUESTCODE = 100;
    /**
     * 昵称
     */
    String cateyeNickname;
    /**
     * 保存单例mqtt
     */
    MqttManagerService mqttManager = MqttManagerService.getRxMqtt();
    /**
     * 保存返回的信息,便于传递到设备信息页面
     */
    String cateyeReturnData = "";

    TextView tv_resolution;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the nickname editor updates the shown nickname; a cancelled
        // edit keeps the old one.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case CATEYE_NICKNAME_REQUESTCODE:
                    cateyeNickname = data.getStringExtra("cateyeDeviceNickname");
                    tvNickname.setText(cateyeNickname);

                    break;
            }
        }
    }

    /**
     * 点击弹出单选列表控件之后，根据 current_set_id 判断哪条记录被点击
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loading dialog stays up until 3 seconds after the next MQTT message reaches
        // onEventBus; the reply itself arrives later through processMessage.
        loadingDialog.show(getString(R.string.loading));

        switch (this.current_set_id) {
            case R.id.ll_count:
                // Converts the zero-based dialog index into a ring count, e.g. choosing "3" (index
                // 2) sends bellCount 3.
                int bellSum = which + 1;
                setBellCount(bellSum);
                break;
            case R.id.ll_tone:
                setToneType(which);
                break;
            case R.id.ll_resolution:
                setResolution(resloitems[which]);
                break;
            case R.id.ll_volume:
                // The selected index is sent as the volume level itself, matching how the volume
                // dialog preselects bellVolume as an index.
                setvolume(which);
                break;
        }
        // Closing the dialog here means one tap both picks the value and sends it, with no confirm
        // step.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.ll_tone://展示铃声选择控件
                current_set_id = R.id.ll_tone;
                // 获取猫眼呼叫铃声列表
                String[] itemArray = new String[1];
                itemArray[0] = getResources().getString(R.string.one_ring);
                // The tone list always has a single entry here, so index 0 is preselected and the
                // only possible choice sends bellNum 0.
                curBellNum = 0;
                showDlg(itemArray, curBellNum, getResources().getString(R.string.peephole_setting_tone));
                break;
            case R.id.ll_volume://展示音量大小、
                current_set_id = R.id.ll_volume;
                showDlg(volitems, bellVolume, getResources().getString(R.string.peephole_setting_volume));
                break;
            case R.id.ll_count://展示响铃声……
                current_set_id = R.id.ll_count;
                // Preselects the current count by index, e.g. bellCount 3 checks index 2 ("3"); a
                // bellCount of 0 gives -1, which checks nothing.
                showDlg(raincount, bellCount - 1, getResources().getString(R.string.peephole_setting_count));
                break;
            case R.id.ll_resolution:
                current_set_id = R.id.ll_resolution;
                String cur_resolution = tv_resolution.getText().toString();
                // 未匹配时选中项越界，即不勾选任何项
                int curSel = 0;
                // Linear search for the displayed text, e.g. "1280x720" stops at index 1.
                while (curSel < resloitems.length && !resloitems[curSel].equals(cur_resolution)) {
                    curSel++;
                }
                showDlg(resloitems, curSel, getResources().getString(R.string.peephole_setting_resolution));
                break;
            case R.id.iv_intelligent_monitor:
                loadingDialog.show(getString(R.string.loading));
                // The flag and the switch image change only when the gateway confirms, or when
                // base info is applied again.
                if (intelligentMonitorSelect == false) {
                    setPIR(1);
                } else {
                    setPIR(0);
                }
                break;
            case R.id.rl_cateye_device_information:
                // Empty until base info has been applied, from the cache or a reply, so the
                // information page is opened only once there is data to pass.
                if (TextUtils.isEmpty(cateyeReturnData)) {
                    ToastUtil.showShort(this, "获取猫眼设备信息失败");
                } else {
                    Intent showDeviceInformation = new Intent(PeepholeActivity.this, CateyeEquipmentInformationActivity.class);
                    showDeviceInformation.putExtra("cateye_device_information", cateyeReturnData);
                    startActivity(showDeviceInformation);
                }
                break;
            case R.id.rl_cateye_nickname:
                Intent modifyNickName = new Intent(PeepholeActivity.this, CateyeModifyNicknameActivity.class);
                modifyNickName.putExtra("gateway_id", gatewayId);
                modifyNickName.putExtra("catEyeDeviceId", deviceId);
                modifyNickName.putExtra("cateyeDeviceNickname", cateyeNickname);
                // The result comes back in onActivityResult under CATEYE_NICKNAME_REQUESTCODE.
                startActivityForResult(modifyNickName, CATEYE_NICKNAME_REQUESTCODE);
                break;
        }
    }

    /**
     * 智能监控开关状态
     */
    boolean intelligentMonitorSelect = false;
    /**
     * 音量选项
     */
    String[] volitems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peephole_new);
        // Must run before tvNickname is used below, because ButterKnife assigns the @BindView
        // fields.
        ButterKnife.bind(this);
        volitems = getResources().getStringArray(R.array.people_dialog);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        gatewayId = intent.getStringExtra("gateway_id");
        cateyeNickname = intent.getStringExtra("kdscateye");
        tvNickname.setText(cateyeNickname);
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        tv_resolution = (TextView) findViewById(R.id.tv_resolution);
        //猫眼基础信息缓存数据的名字
        catEyeDataKey = user_id + gatewayId + deviceId + "CatEyeBaseInfo";
        EventBus.getDefault().register(this);
        // initView creates loadingDialog, which onStart needs; onStart runs after onCreate
        // returns.
        initView();

    }

    /**
     * 获取猫眼基础信息
     */
    private void getBaseInfo() {
        // Every request shares this envelope: msgtype "request", a fixed msgId, the user, gateway
        // and device ids, the func, params, placeholder returnCode and returnData, and a
        // millisecond timestamp.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.GET_PEEPHOLE_BASE_INFO);
            jsonObject.put("params", new JSONObject());
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        // Topic is "/" + user_id + PUBLISH_TO_GATEWAY, so for user "u1" it starts "/u1"; the reply
        // is handled through onEventBus.
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());
    }

    private void initView() {
        ImageView iv_left = (ImageView) findViewById(R.id.iv_head_left);
        iv_left.setOnClickListener(this);
        // Created here, so show and dismiss calls anywhere else in the class rely on initView
        // having run.
        loadingDialog = LoadingDialog.getInstance(this);
        findViewById(R.id.ll_tone).setOnClickListener(this);
        findViewById(R.id.ll_volume).setOnClickListener(this);
        findViewById(R.id.ll_count).setOnClickListener(this);
        findViewById(R.id.ll_resolution).setOnClickListener(this);
        ivIntelligentMonitor.setOnClickListener(this);
        rlCateyeDeviceInformation.setOnClickListener(this);
        rlCateyeNickname.setOnClickListener(this);
    }

    /**
     * 处理消息返回
     */
    private void processMessage(JSONObject obj) {
        try {
            // getString coerces a numeric returnCode to text, so both 200 and "200" pass the check
            // below.
            String func = obj.getString("func");
            String returnCode = obj.getString("returnCode");
            // Any non-200 reply is shown as a toast with its func and code, and nothing else is
            // changed.
            if (!returnCode.equals("200")) {
                Toast.makeText(PeepholeActivity.this, func + " error " + returnCode, Toast.LENGTH_SHORT).show();
                return;
            }
            // Replies are matched on func only; gwId and deviceId are not compared.
            if (func.equals(MqttURL.GET_PEEPHOLE_BASE_INFO)) {
                // Replaces the cached base info with the fresh reply before applying it to the
                // fields and views.
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                DataCacheUtil.cacheCatEyeBaseInfo(ACache.get(this), obj, catEyeDataKey);

                setCatEyeBaseInfo(obj);
            }
            //猫眼设置
            else if (func.equals("setBellNum")) {
                // Each successful set evicts the cached base info, so the next onStart requests a
                // fresh copy instead of showing values from before the change.
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                // The confirmed value is read from the echoed params of the reply, not from what
                // was chosen in the dialog.
                curBellNum = setGatwayObj.getInt("bellNum");
                ToastUtil.showShort(this, R.string.set_the_success);
            } else if (func.equals("setBellVolume")) {
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                bellVolume = setGatwayObj.getInt("bellVolume");
                ToastUtil.showShort(this, R.string.set_the_success);
            } else if (func.equals("setPirEnable")) {
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                // The local flag and the switch image follow the confirmed pirStatus (1 on,
                // anything else off).
                pirEnable = setGatwayObj.getInt("pirStatus");
                intelligentMonitorSelect = pirEnable == 1;
                if (pirEnable == 1) {
                    ivIntelligentMonitor.setImageResource(R.drawable.cateye_setting_switch_on);
                } else {
                    ivIntelligentMonitor.setImageResource(R.drawable.cateye_setting_switch_off);
                }
                ToastUtil.showShort(this, R.string.set_the_success);
            } else if (func.equals("setBellCount")) {
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                bellCount = setGatwayObj.getInt("bellCount");
                ToastUtil.showShort(this, R.string.set_the_success);
            } else if (func.equals("setVedioRes")) {
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                resolution = setGatwayObj.getString("resolution");
                // Only this branch and setCatEyeBaseInfo write the resolution label, which the
                // resolution dialog reads to pick its preselected item.
                tv_resolution.setText(resolution);
                ToastUtil.showShort(this, R.string.set_the_success);
            } else if (func.equals("setMbEnable")) {
                if (DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey) != null) {
                    ACache.get(this).remove(catEyeDataKey);
                }
                JSONObject setGatwayObj = obj.getJSONObject("params");
                mbStatus = setGatwayObj.getInt("mbStatus");
                ToastUtil.showShort(this, R.string.set_the_success);
            }
            else if (func.equals("restartCamera")) {

            }
            // Logged only when no exception was thrown and the returnCode was 200.
            LogUtils.e(obj.toString());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }


    private void setBellCount(int bellNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_COUNT);
            JSONObject params = new JSONObject();
            params.put("bellCount", bellNum);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());
    }

    private void setCatEyeBaseInfo(JSONObject object) {
        // Stored before parsing, so the device-information page gets the raw reply even if a later
        // field is missing.
        cateyeReturnData = object.toString();
        try {
            // getInt and getString throw on a missing key, so fields before the failing key are
            // updated and the rest, including the switch image and the label, are not.
            JSONObject returnData = object.getJSONObject("returnData");
            maxBellNum = returnData.getInt("maxBellNum");
            pirEnable = returnData.getInt("pirEnable");
            power = returnData.getInt("power");
            mbStatus = returnData.getInt("mbStatus");
            bellVolume = returnData.getInt("bellVolume");
            curBellNum = returnData.getInt("curBellNum");
            wifiStrength = returnData.getInt("wifiStrength");
            bellCount = returnData.getInt("bellCount");
            resolution = returnData.getString("resolution");
            SW = returnData.getString("SW");
            HW = returnData.getString("HW");
            mcuVer = returnData.getString("MCU");
            t200Ver = returnData.getString("T200");
            macaddr = returnData.getString("macaddr");
            ipaddr = returnData.getString("ipaddr");
            // Only pirEnable 1 counts as on; any other value shows the switch off.
            if (pirEnable == 1) {
                intelligentMonitorSelect = true;
                ivIntelligentMonitor.setImageResource(R.drawable.cateye_setting_switch_on);
            } else {
                intelligentMonitorSelect = false;
                ivIntelligentMonitor.setImageResource(R.drawable.cateye_setting_switch_off);
            }
            tv_resolution.setText(resolution);

            // Example: maxBellNum 3 rebuilds toneitems as {"0", "1", "2"}.
            int len = maxBellNum;
            toneitems = new String[len];
            for (int i = 0; i < len; i++) {
                toneitems[i] = String.valueOf(i);
            }
            ivIntelligentMonitor.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启或者关闭开猫眼的智能监控
     */
    private void setPIR(int tag) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_PIR);
            JSONObject params = new JSONObject();
            // tag 1 turns monitoring on and 0 turns it off; the switch image changes only in
            // processMessage after the setPirEnable confirmation.
            params.put("pirStatus", tag);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());
    }

    /**
     * 分辨率
     */
    private void setResolution(String resolution) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_VIDEOSIZE);
            JSONObject params = new JSONObject();
            // Sent as the exact option string, e.g. "1280x720", which the reply echoes back into
            // the label.
            params.put("resolution", resolution);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());

        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());

    }


    /**
     * 设置门铃声调
     */
    private void setToneType(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_TYPE);
            JSONObject params = new JSONObject();
            // The tone is sent as the zero-based dialog index.
            params.put("bellNum", type);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());

    }

    /**
     * 设置关闭 开启语言模块
     */
    private void setWords(int tag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_MB);
            JSONObject params = new JSONObject();
            // tag goes straight into mbStatus; a successful reply with func "setMbEnable" stores
            // the confirmed value.
            params.put("mbStatus", tag);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());
    }

    /**
     * 设置音量
     */
    private void setvolume(int vol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", "request");
            jsonObject.put("userId", user_id);
            jsonObject.put("msgId", "00001");
            jsonObject.put("gwId", gatewayId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("func", MqttURL.SET_PEEPHOLE_BELL_VOL);
            JSONObject params = new JSONObject();
            params.put("bellVolume", vol);
            jsonObject.put("params", params);
            jsonObject.put("returnCode", 0);
            jsonObject.put("returnData", new JSONObject());
            jsonObject.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        mqttManager.publish("/" + user_id + MqttURL.PUBLISH_TO_GATEWAY, jsonObject.toString());
    }

    private void showDlg(String[] itemArray, int curSel, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // Passing this as the listener routes every item tap to onClick(DialogInterface, int),
        // which uses current_set_id to tell the dialogs apart.
        builder.setSingleChoiceItems(itemArray, curSel, this);
        builder.setNegativeButton(getResources().getString(R.string.what_to_do_quxiao), null);
        // Back and outside taps do not close it; only the cancel button (which has no listener and
        // publishes nothing) or an item tap does.
        builder.setCancelable(false);
        mActions = builder.create();
        mActions.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑
        EventBus.getDefault().unregister(this);
        // Drops pending loading-dialog dismissals so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 监听mqtt消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(final MqttMessageBus messageBus) {
        // Every incoming message, for any func, schedules a dismissal of the loading dialog 3
        // seconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 3000);
        JSONObject jsonObject = null;
        try {
            // Bodies that are not valid JSON are only printed and never reach processMessage.
            jsonObject = new JSONObject(messageBus.getMqttMessage());
            processMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the screen; after a successful set the cache has been evicted, so
        // this path requests base info again.
        JSONObject cateyeBaseInfo = DataCacheUtil.getCatEyeBaseInfo(ACache.get(this), catEyeDataKey);
        if (cateyeBaseInfo == null) {
            loadingDialog.show(getString(R.string.loading));
            getBaseInfo();
        } else {
            setCatEyeBaseInfo(cateyeBaseInfo);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
