/*
 * Lets an admin edit or delete one guest user's door-access rule for a device. The rule has a kind
 * in pen_purview ("1" timed window, "2" weekly cycle, "3" always), start and end times, and, for
 * the weekly kind, seven day flags. onCreate injects the views, fills the day-checkbox list, then
 * initData reads the User and DeviceInfo extras and initView renders them. After that, the
 * checkbox handlers, the radio listener and the picker callbacks all change shared fields:
 * pen_purview, startTime/endTime, items and jsonArray. The header save button checks the times and
 * calls one of the saveUser overloads, which post JSON to the update endpoint. The delete button
 * asks for confirmation and posts to the delete endpoint, and each successful request returns to
 * UserManangeActivity with the DeviceInfo and finishes this screen.
 */
package com.orange.lock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.ioc.AbIocView;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.User;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.DateTimePickDialog;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.TimePickDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangGusetActivity extends AbActivity {
    @ViewInject(R.id.cb_fr)
    CheckBox cb_fr;
    @ViewInject(R.id.cb_sa)
    CheckBox cb_sa;
    @ViewInject(R.id.cb_su)
    CheckBox cb_su;
    @ViewInject(R.id.cb_mo)
    CheckBox cb_mo;

    @ViewInject(R.id.cb_tu)
    CheckBox cb_tu;

    @ViewInject(R.id.cb_we)
    CheckBox cb_we;

    @ViewInject(R.id.cb_th)
    CheckBox cb_th;

    @ViewInject(R.id.ll_days)
    LinearLayout ll_days;

    private RadioGroup group;
    private RelativeLayout rl_time;
    /**
     * The click attribute names btnClick as a string, so the handler method's name must match it
     * for these header views to reach the switch in btnClick.
     */
    @AbIocView(click = "btnClick", id = R.id.iv_head_left)
    ImageView left;

    @AbIocView(id = R.id.iv_head_right)
    ImageView iv_head_right;
    @AbIocView(click = "btnClick", id = R.id.tv_head_txt_right)
    TextView tv_head_txt_right;

    @AbIocView(id = R.id.tv_head_txt)
    TextView tv_head_txt;

    @AbIocView(click = "btnClick", id = R.id.TextView01)
    TextView TextView01;

    @AbIocView(click = "btnClick", id = R.id.TextView02)
    TextView TextView02;
    @AbIocView(click = "btnClick", id = R.id.shanchu_user_btn)
    Button btDelete;
    LoadingDialog loadingDialog;
    /**
     * Default times shown when the rule kind is switched: now, and now plus 10,000,000 ms. Both
     * are fixed once in initData and never refreshed.
     */
    Date currentdata, endtdata;
    String start;
    /**
     * Rule kind as a string: "1" timed window, "2" weekly cycle, "3" always; a loaded "4" is
     * folded into "1" in initData. Every branch compares it with equals on this field, so it must
     * be non-null.
     */
    String pen_purview;//权限 1 ，2，3
    private Calendar currentTime;
    TextView guest_info_user;
    TextView guest_info_user_shouji;
    /**
     * Day checkboxes in Sunday-to-Saturday order (index 0 is cb_su, 6 is cb_sa), matching the
     * indices used in items and in the onCheck handlers; initView relies on this order to tick
     * boxes from items.
     */
    List<CheckBox> time = new ArrayList<CheckBox>();
    //    APP端访客权限设置生成的周期属性为：items:["1","0","1","0","1","0","1"] ，每个index下标表示的哪一天
    JSONArray jsonArray = new JSONArray();
    /**
     * Set only by the picker callbacks and reset to null when the rule kind changes; when both are
     * non-null the save button compares them directly, otherwise it parses the displayed text.
     */
    Date startTime, endTime;
    /***日期格式*/
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Used only to format the current time handed to the pickers as their starting value; sdf
     * parses full date-time picks and dFormatHour parses weekly HH:mm picks.
     */
    private SimpleDateFormat dFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /***24小时的格式*/
    private SimpleDateFormat dFormatHour = new SimpleDateFormat("HH:mm");
    /****服务器format上传时间给服务器的时间转换*/
    private String endStr, startStr;
    private String formatEndTime, formatStartTime;

    /**
     * Both come from the launching Intent extras "user" and "deviceInfo"; deviceInfo is handed
     * back to UserManangeActivity on the back, save and delete exits.
     */
    User userInfo;
    DeviceInfo deviceInfo;
    String end;
    /**
     * Array taken from the User whose element i is "1" when day i is enabled; the checkbox
     * handlers overwrite its entries in place, alongside jsonArray.
     */
    String[] items;

    /**
     * 点击事件处理函数
     */
    public void btnClick(View view) {
        // Both time fields open a time-only picker in weekly mode and a date-time picker
        // otherwise, so the text put into them matches the pattern the save check later parses.
        Intent intent;
        switch (view.getId()) {
            case R.id.shanchu_user_btn:
                deleteUser();
                break;
            case R.id.iv_head_left:
                intent = new Intent(ChangGusetActivity.this, UserManangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.TextView01:
                LogUtils.e("点击了开始时间");
                // The picker is given TextView01 as its target; this callback only records the
                // parsed Date and the server string. The early return after the toast leaves the
                // new values stored, so the save button checks the pair again before sending.
                if (pen_purview.equals("2")) {//周循环
                    TimePickDialog mDateTimePicKDialog = new TimePickDialog(ChangGusetActivity.this, dFormat.format(new Date()));
                    mDateTimePicKDialog.dateTimePicKDialog(TextView01, new TimePickDialog.TimeCheckListener() {
                        @Override
                        public void getCheckTime(String s) {
                            try {
                                startTime = dFormatHour.parse(s);
                                start = s.replace("/", "-");//给服务器的是这个时间
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (startTime != null && endTime != null) {
                                //开始时间比结束时间晚，弹窗提示
                                if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                                    ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                                    return;
                                }
                            }

                        }
                    });
                } else {
                    DateTimePickDialog mDateTimePicKDialog = new DateTimePickDialog(ChangGusetActivity.this, dFormat.format(new Date()));
                    mDateTimePicKDialog.dateTimePicKDialog(TextView01, new DateTimePickDialog.DateTimeCheckListener() {
                        @Override
                        public void getCheckTime(String checkTime) {
                            try {
                                // sdf expects yyyy-MM-dd HH:mm; if the pick does not parse,
                                // startTime keeps its previous value and start is not updated,
                                // because that assignment follows the parse inside the try.
                                startTime = sdf.parse(checkTime);
                                start = checkTime.replace("/", "-");//给服务器的时间
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (startTime != null && endTime != null) {
                                //开始时间比结束时间晚，弹窗提示
                                if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                                    ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                                    return;
                                }
                            }


                        }
                    });
                }
                break;
            case R.id.TextView02:
                if (pen_purview.equals("2")) {//周循环
                    TimePickDialog mDateTimePicKDialog = new TimePickDialog(ChangGusetActivity.this, dFormat.format(new Date()));
                    mDateTimePicKDialog.dateTimePicKDialog(TextView02, new TimePickDialog.TimeCheckListener() {
                        @Override
                        public void getCheckTime(String s) {
                            try {
                                // Same flow as the start field, writing endTime and end instead.
                                endTime = dFormatHour.parse(s);
                                end = s.replace("/", "-");//给服务器的是这个时间
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (startTime != null && endTime != null) {
                                //开始时间比结束时间晚，弹窗提示
                                if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                                    ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                                    return;
                                }
                            }
                        }
                    });
                } else {
                    DateTimePickDialog mDateTimePicKDialog = new DateTimePickDialog(ChangGusetActivity.this, dFormat.format(new Date()));
                    mDateTimePicKDialog.dateTimePicKDialog(TextView02, new DateTimePickDialog.DateTimeCheckListener() {
                        @Override
                        public void getCheckTime(String s) {
                            try {
                                endTime = sdf.parse(s);
                                end = s.replace("/", "-");//给服务器的时间
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (startTime != null && endTime != null) {
                                //开始时间比结束时间晚，弹窗提示
                                if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                                    ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                                    return;
                                }
                            }
                        }
                    });
                }
                break;

            // If both times came from the pickers in the current mode, the Dates are compared;
            // otherwise the two displayed strings are parsed. Every branch returns, so control
            // never reaches default.
            case R.id.tv_head_txt_right:
                LogUtils.e("开始修改权限的开始时间==");
                if (startTime != null && endTime != null) {
                    //开始时间比结束时间晚，弹窗提示
                    if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                        ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                        return;
                    } else {
                        // This overload sends the field text as shown, without the slash-to-hyphen
                        // replacement that the two-argument form applies.
                        saveUser();
                        LogUtils.e("不修改权限的开始时间==" + startTime + "结束时间" + endTime + "前后时间对比==" + startTime.after(endTime));
                        return;
                    }
                } else {//没有通过弹窗选择时间，在这儿按显示的时间做校验
                    // Slashes become hyphens so text in slash form fits the hyphen pattern below.
                    startStr = TextView01.getText().toString().replace("/", "-");
                    endStr = TextView02.getText().toString().replace("/", "-");
                    DateFormat format;
                    //时间格式转换
                    if (pen_purview.equals("2")) {
                        // Weekly mode holds only HH:mm, so e.g. 08:00 against 18:00 puts c1 before
                        // c2, compareTo gives a negative result, and the save goes ahead.
                        format = new SimpleDateFormat("HH:mm");
                    } else {
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    }
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    try {

                        // If either string fails to parse, the error is only printed and that
                        // calendar keeps the instant set by getInstance, so the comparison then
                        // runs on the current time.
                        c1.setTime(format.parse(startStr));
                        c2.setTime(format.parse(endStr));
                    } catch (Exception e1) {
                        System.err.println("格式不正确");
                    }
                    int result = c1.compareTo(c2);
                    // Always-on mode is sent without any comparison, because saveUser replaces its
                    // times with fixed literal strings.
                    if (pen_purview.equals("3")) { //长久的2个时间没有具体对应，不能相等
                        saveUser(startStr, endStr);
                        return;
                    } else if (result >= 0) {//如果开始时间大于等于结束时间
                        ToastUtil.showShort(ChangGusetActivity.this, R.string.time_no_right);
                        return;
                    }
                    //如果开始时间小于结束时间

                    saveUser(startStr, endStr);
                    return;


                }

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_guest_time_select);
        x.view().inject(this);
        // Added in Sunday-to-Saturday order so that time.get(i) matches items[i] and jsonArray
        // index i. This must run after inject, so the fields are non-null, and before initView
        // uses the list.
        time.add(cb_su);
        time.add(cb_mo);
        time.add(cb_tu);
        time.add(cb_we);
        time.add(cb_th);
        time.add(cb_fr);
        time.add(cb_sa);

        // initData must run before initView, which reads userInfo, pen_purview and the default
        // dates that initData sets.
        initData();
        initView();


    }


    private void initData() {
        // Seven "0" entries give the handlers indices 0 to 6 to overwrite with put(index, ...);
        // they turn to "1" when initView ticks boxes.
        jsonArray.put("0");
        jsonArray.put("0");
        jsonArray.put("0");
        jsonArray.put("0");
        jsonArray.put("0");
        jsonArray.put("0");
        jsonArray.put("0");
        // userInfo is dereferenced on the next line, so a missing "user" extra fails here with a
        // NullPointerException.
        userInfo = (User) getIntent().getSerializableExtra("user");
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        pen_purview = userInfo.getOpen_purview();
        //权限4按1处理
        if (pen_purview.equals("4")) {
            pen_purview = "1";
        }
        //初始化默认的时间：
        currentdata = new Date(System.currentTimeMillis());
        // 10,000,000 ms is 2 h 46 min 40 s, so the default end is almost three hours after the
        // default start.
        endtdata = new Date(System.currentTimeMillis() + 10000000L);
    }

    /**
     * 初始化View
     */
    private void initView() {

        loadingDialog = LoadingDialog.getInstance(this);
        currentTime = Calendar.getInstance();
        left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tv_head_txt_right.setVisibility(View.VISIBLE);
        iv_head_right.setVisibility(View.GONE);
        tv_head_txt.setText("Guest1");
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        guest_info_user = (TextView) findViewById(R.id.guest_info_user);
        guest_info_user.setText(userInfo.getUname());
        guest_info_user_shouji = (TextView) findViewById(R.id.guest_info_user_shouji);
        guest_info_user_shouji.setText(userInfo.getUnickname());
        TextView01.setText(getTime(userInfo.getDatestart()));
        TextView02.setText(getTime(userInfo.getDateend()));

        TextView01.setText(userInfo.getDatestart());
        TextView02.setText(userInfo.getDateend());

        // setChecked(true) on an unchecked box changes its state, which fires that box's @Event
        // handler and writes "1" into jsonArray at that index. This makes jsonArray mirror items
        // even though initData filled it with zeros; setChecked(false) on a box that is already
        // unchecked fires nothing, and that entry is already "0".
        items = userInfo.getItems();//每一个index对应哪天
        for (int i = 0; i < items.length; i++) {
            LogUtils.e("周期选择的时间===" + items[i] + "  星期==" + i + " 集合==" + time.get(0).getId());
            if (items[i].equals("1")) {
                time.get(i).setChecked(true);
            } else {
                time.get(i).setChecked(false);
            }
        }


        group = (RadioGroup) this.findViewById(R.id.RadioGroup01);
        // Selects the radio button matching the loaded kind and shows the matching rows; the day
        // row is made visible only in weekly mode, and the time row is hidden only in always-on
        // mode.
        if (pen_purview.equals("1")) { //生效时效
            group.check(R.id.RadioButton02);
            rl_time.setVisibility(View.VISIBLE);
        } else if (pen_purview.equals("2")) { //周循环
            ll_days.setVisibility(View.VISIBLE);
            group.check(R.id.RadioButton01);
            rl_time.setVisibility(View.VISIBLE);
        } else if (pen_purview.equals("3")) { //一直生效
            group.check(R.id.RadioButton03);
            rl_time.setVisibility(View.GONE);
        }

        // 为RadioGroup设置监听事件
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变更后的选中项的ID
                int radioButtonId = group.getCheckedRadioButtonId();
                startTime = null;
                endTime = null;
                switch (radioButtonId) {
                    case R.id.RadioButton01://周循环
                        rl_time.setVisibility(View.VISIBLE);
                        pen_purview = "2";
                        ll_days.setVisibility(View.VISIBLE);
                        TextView02.setText(dFormatHour.format(endtdata));
                        TextView01.setText(dFormatHour.format(currentdata));
                        break;
                    case R.id.RadioButton02://生效
                        rl_time.setVisibility(View.VISIBLE);
                        pen_purview = "1";
                        ll_days.setVisibility(View.GONE);
                        TextView01.setText(sdf.format(currentdata));
                        TextView02.setText(sdf.format(endtdata));
                        break;
                    case R.id.RadioButton03://一直生效+一直无效
                        rl_time.setVisibility(View.GONE);
                        pen_purview = "3";
                        ll_days.setVisibility(View.GONE);
                        break;
                }

            }

        });


    }


    @Event(value = R.id.cb_su, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckSu(CompoundButton compoundButton, boolean bool) {
        LogUtils.e("选择了星期一  ==" + bool);
        // Keeps items and jsonArray in step at index 0; jsonArray is what the save request sends
        // and what isSelectWeek counts.
        if (bool) {
            items[0] = "1";
            try {
                jsonArray.put(0, "1");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("选择了星期一异常  ==" + e.toString());
            }
        } else {
            items[0] = "0";
            try {
                jsonArray.put(0, "0");
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("选择了星期一异常  ==" + e.toString());
            }
        }


    }

    @Event(value = R.id.cb_mo, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckMo(CompoundButton compoundButton, boolean bool) throws JSONException {
        LogUtils.e("选择了星期二  ==" + bool);
        if (bool) {
            items[1] = "1";
            jsonArray.put(1, "1");
        } else {
            items[1] = "0";
            jsonArray.put(1, "0");
        }


    }

    @Event(value = R.id.cb_tu, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckTu(CompoundButton compoundButton, boolean bool) throws JSONException {
        LogUtils.e("选择了星期三" + "==" + bool);
        if (bool) {
            items[2] = "1";
            jsonArray.put(2, "1");


        } else {
            items[2] = "0";
            jsonArray.put(2, "0");
        }

    }

    @Event(value = R.id.cb_we, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckWe(CompoundButton compoundButton, boolean bool) throws JSONException {
        LogUtils.e("选择了星期四  ==" + bool);
        if (bool) {
            items[3] = "1";
            jsonArray.put(3, "1");
        } else {
            items[3] = "0";
            jsonArray.put(3, "0");
        }

    }

    @Event(value = R.id.cb_th, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckTh(CompoundButton compoundButton, boolean bool) throws JSONException {

        if (bool) {
            items[4] = "1";
            jsonArray.put(4, "1");

        } else {
            items[4] = "0";
            jsonArray.put(4, "0");

        }


    }

    @Event(value = R.id.cb_fr, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckFr(CompoundButton compoundButton, boolean bool) throws JSONException {
        if (bool) {
            items[5] = "1";
            jsonArray.put(5, "1");


        } else {
            items[5] = "0";
            jsonArray.put(5, "0");

        }


    }

    @Event(value = R.id.cb_sa, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckSa(CompoundButton compoundButton, boolean bool) throws JSONException {
        if (bool) {
            items[6] = "1";
            jsonArray.put(6, "1");


        } else {
            items[6] = "0";
            jsonArray.put(6, "0");

        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.e("zhang", "onRestart");
        // Clears the application-wide bAppStop flag when this screen comes back to the foreground.
        if (MyApplication.getInstance().bAppStop) {
            // app 从后台唤醒，进入前台
            MyApplication.getInstance().bAppStop = false;

        }
    }

    /**
     * 保存修改后的访客权限
     * open_purview	生效时效：1，周期访问：2，一直生效：3
     * datestart	起始时间，如果是周期开门，则是每日可开门的起始时刻
     * dateend	截止时间，如果是周期开门，则是每日可开门的终止时刻
     */
    protected void saveUser() {
        // Checks the network, then isSelectWeek, before building the request; when the weekly
        // selection is empty the loading dialog is dismissed and nothing is sent.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        } else {
            loadingDialog.show(getString(R.string.data_saving));
        }
        String user_id = (String) SPUtils.get(ChangGusetActivity.this, "user_id", "");
        String token = (String) SPUtils.get(ChangGusetActivity.this, "token", "");

        if (!NetUtil.isNetworkAvailable(ChangGusetActivity.this)) {
            ToastUtil.showShort(ChangGusetActivity.this, R.string.noNet);
            return;
        } else {
            if (isSelectWeek()) {
                loadingDialog.dismiss();
                return;
            }
            loadingDialog.show(getString(R.string.data_saving));
        }
        RequestParams params = new RequestParams(CommonURL_new.UPDATE_NORMALDEV);
        JSONObject object = new JSONObject();
        try {
            // Body fields are the admin id from preferences, the seven day flags, the guest and
            // device names, the kind and the two times.
            object.put("admin_id", user_id);
            object.put("items", jsonArray);
            object.put("dev_username", userInfo.getUname());

            object.put("devname", deviceInfo.getDevice_name());
            object.put("open_purview", pen_purview);
            // Always-on sends fixed literal start and end strings instead of the displayed fields.
            if (pen_purview.equals("3")) {//一直生效,一直无效
                object.put("datestart", "2018-05-22 15:00");
                object.put("dateend", "2018-07-22 15:00");
            } else {
                // Other kinds send the field text unchanged, so the text must already be in the
                // form the server accepts.
                object.put("datestart", TextView01.getText().toString());
                object.put("dateend", TextView02.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        NetWorkUtils.addHead(params);
        params.setBodyContent(object.toString());
        LogUtils.e("有时间修改普通用户的权限json==" + object.toString());
        // On code "200" this returns to UserManangeActivity with the device; any other code shows
        // the raw response text as a toast, and a response that is not JSON is only printed.
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                loadingDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        ToastUtil.showShort(ChangGusetActivity.this, R.string.save_success);
                        Intent intent = new Intent(ChangGusetActivity.this, UserManangeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceInfo", deviceInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showShort(ChangGusetActivity.this, result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onfailed(String s) {
                loadingDialog.dismiss();
                ToastUtil.showShort(ChangGusetActivity.this, R.string.save_error);
                LogUtils.e("权限修改失败==" + s.toString());
            }
        });

    }


    /**
     * Used when the times were checked from the displayed text. Unlike saveUser(), it replaces "/"
     * with "-" in both fields, and when the weekly selection is empty it returns before the
     * loading dialog is shown.
     */
    protected void saveUser(String start, String end) {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);

        } else {
            if (isSelectWeek()) return;

            loadingDialog.show(getString(R.string.data_saving));
            String user_id = (String) SPUtils.get(ChangGusetActivity.this, "user_id", "");
            String token = (String) SPUtils.get(ChangGusetActivity.this, "token", "");

            RequestParams params = new RequestParams(CommonURL_new.UPDATE_NORMALDEV);
            JSONObject object = new JSONObject();
            try {
                object.put("admin_id", user_id);
                object.put("items", jsonArray);
                object.put("dev_username", userInfo.getUname());

                object.put("devname", deviceInfo.getDevice_name());
                object.put("open_purview", pen_purview);
                // Always-on sends fixed literal strings, which differ from the ones sent by
                // saveUser().
                if (pen_purview.equals("3")) {//一直生效
                    object.put("datestart", "2017-05-22 15:00");
                    object.put("dateend", "2017-07-22 15:00");
                } else {
                    object.put("datestart", TextView01.getText().toString().replace("/", "-"));
                    object.put("dateend", TextView02.getText().toString().replace("/", "-"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetWorkUtils.addHead(params);
            params.setAsJsonContent(true);
            params.setBodyContent(object.toString());
            LogUtils.e("修改普通用户的权限json==" + object.toString());
            NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    loadingDialog.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (code.equals("200")) {
                            ToastUtil.showShort(ChangGusetActivity.this, R.string.save_success);
                            Intent intent = new Intent(ChangGusetActivity.this, UserManangeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("deviceInfo", deviceInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShort(ChangGusetActivity.this, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onfailed(String s) {
                    loadingDialog.dismiss();
                    ToastUtil.showShort(ChangGusetActivity.this, R.string.save_error);
                    LogUtils.e("权限修改失败==" + s.toString());
                }
            });
        }


    }

    //周循环时候判断是否有选择周期
    private boolean isSelectWeek() {
        // Returns true, after a toast, only when the kind is weekly and no day flag is "1";
        // callers stop on true, and every other kind returns false.
        if (pen_purview.equals("2")) {
            int flag = 0;
            // Sums the flags as integers: ["0","1","0","0","0","1","0"] gives 2 and passes, while
            // seven "0" give 0 and block the save. Each entry must be a String holding a number,
            // as the handlers store it.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    flag += Integer.valueOf((String) jsonArray.get(i));
                    LogUtils.e("item 数据==" + jsonArray.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LogUtils.e("flag 数据==" + flag);
            if (flag <= 0) {
                ToastUtil.showShort(ChangGusetActivity.this, getString(R.string.no_select_tiem));
                return true;
            }
        }
        return false;
    }

    private void deleteUser() {
        // Only the positive button calls confirmDelete; the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangGusetActivity.this);
        builder.setTitle(R.string.alert).setMessage(R.string.confirm_delete).
                setPositiveButton(R.string.okBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDelete();
                    }
                }).setNegativeButton(R.string.cancelBtn, null);
        builder.show();
    }


    /**
     * Posts the admin id under the key adminid (the save body uses admin_id), plus the guest name
     * and device name, to the delete endpoint.
     */
    private void confirmDelete() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        } else {
            loadingDialog.show(getString(R.string.data_delete));
        }
        String user_id = (String) SPUtils.get(this, "user_id", "");
        String token = (String) SPUtils.get(this, "token", "");

        RequestParams params = new RequestParams(CommonURL_new.DELETE_NORMALDEV);
        JSONObject object = new JSONObject();
        try {
            object.put("adminid", user_id);
            object.put("dev_username", userInfo.getUname());
            object.put("devname", deviceInfo.getDevice_name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWorkUtils.addHead(params);
        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String s) {
                loadingDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        ToastUtil.showShort(ChangGusetActivity.this, R.string.delete_success);
                        Intent intent = new Intent(ChangGusetActivity.this, UserManangeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("deviceInfo", deviceInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showShort(ChangGusetActivity.this, s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String s) {
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * Cuts the string at its last colon and turns hyphens into slashes; e.g. "08:30:00" becomes
     * "08:30", and a hyphenated date-time with seconds keeps its date and hours and minutes in
     * slash form. A string with no colon makes lastIndexOf return -1, so substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getTime(String time) {
        //去除最后一个冒号及其后的部分，然后格式变成/
        String substring = time.substring(0, time.lastIndexOf(":"));
        return substring.replace("-", "/");
    }
}
