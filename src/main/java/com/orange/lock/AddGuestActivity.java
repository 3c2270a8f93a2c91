/*
 * Adds another user to a lock device: it collects a mobile number or email, a country prefix, an
 * access mode and its times or weekdays, checks them, posts one create request and, on success,
 * reopens the user list for the same device. onCreate injects the views, seeds the weekday flags
 * and the default time texts, then initData reads the DeviceInfo passed in the intent and the
 * user's own number from SPUtils. The radio group sets pen_purview and resets the picked times,
 * the picker dialogs fill startTime/endTime and the start/end strings, and the checkboxes toggle
 * the weekday flags. commit chooses between comparing the picked Dates and parsing the visible
 * texts, then hands off to one of two saveUser overloads that share the same checks, a body built
 * from CreateNormalDev and the same response handling.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.lock.choosecountry.CountryActivity;
import com.orange.lock.domain.CreateNormalDev;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.DetectionEmailPhone;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.PhoneUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.StringUtil;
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
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加普通用户和访客用户
 */
public class AddGuestActivity extends Activity {
    /**
     * Account of the new user, either a mobile number or an email; saveUser accepts only those two
     * forms.
     */
    @ViewInject(R.id.add_user_guest_set_phone)
    EditText etPhone;
    /**
     * Access mode selector; onCheckedChanged turns its choice into pen_purview.
     */
    @ViewInject(R.id.RadioGroup01)
    RadioGroup group;
    /**
     * Shows the start time; commit reads it back when the picker Dates are not both set, turning
     * any slash into a dash before parsing.
     */
    @ViewInject(R.id.TextView01)
    TextView TextView01;
    /**
     * Shows the end time, read back by commit in the same way as TextView01.
     */
    @ViewInject(R.id.TextView02)
    TextView TextView02;
    @ViewInject(R.id.iv_head_right)
    ImageView iv_head_right;
    @ViewInject(R.id.iv_head_left)
    ImageView left;
    /**
     * Time row, hidden in permanent mode and shown in the other two.
     */
    @ViewInject(R.id.rl_time)
    RelativeLayout rl_time;
    /**
     * Weekday checkbox row, visible only in recurring mode.
     */
    @ViewInject(R.id.ll_days)
    LinearLayout ll_days;

    @ViewInject(R.id.kaishi_time_guest)
    TextView kaishi_time_guest;
    @ViewInject(R.id.end_time_guest)
    TextView end_time_guest;

    /**
     * Shows the country returned by CountryActivity.
     */
    @ViewInject(R.id.tv_countrynum)
    TextView tv_countrynum;

    @ViewInject(R.id.tv_head_txt)
    TextView tv_head_txt;
    @ViewInject(R.id.tv_head_txt_right)
    TextView tv_head_txt_right;

    /**
     * Parses picker results in limited and permanent modes; commit declares a local sdf that hides
     * this field.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Formats the current moment as the initial value given to both picker dialogs.
     */
    private SimpleDateFormat dFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Hour-and-minute pattern for recurring mode; Dates parsed with it all fall on the same base
     * day, so they compare by time of day only.
     */
    private SimpleDateFormat dFormatHour = new SimpleDateFormat("HH:mm");
    /**
     * Set by the start picker callback; null until a parse there succeeds.
     */
    Date startTime;//开始时间
    /**
     * Set by the end picker callback; null until a parse there succeeds.
     */
    Date endTime;//结束时间

    DeviceInfo deviceInfo;
    LoadingDialog loadingDialog;

    /**
     * phoneStr holds the user's own number from SPUtils; startStr and endStr hold the texts commit
     * read from the two fields.
     */
    private String phoneStr,startStr,endStr;

    /**
     * Mode defaults written into the time texts; saveUser() sends them, with seconds appended, in
     * permanent mode.
     */
    private String defaultStartStr, defaultEndStr;

    /**
     * Picker results with slashes turned into dashes; saveUser() sends them in limited and
     * recurring modes.
     */
    String end,start;

    /**
     * Mode code sent as open_purview: "1" limited, "2" recurring, "3" permanent, per the comment
     * in saveUser; it starts as "1", which matches the date-and-time defaults onCreate writes.
     */
    String pen_purview = "1";

    /**
     * One "0"/"1" flag per weekday checkbox, index 0 for cb_su through 6 for cb_sa; it goes into
     * the request and into CreateNormalDev.itemTime.
     */
    String [] items = {"0","0","0","0","0","0","0"};

    /**
     * The capacity of 7 creates no elements, so onCreate must add seven entries before any
     * checkbox handler calls set, or set throws IndexOutOfBoundsException.
     */
    private List item = new ArrayList(7);
    private SimpleDateFormat formatter;
    private SimpleDateFormat formatter2;
    /**
     * Captured once in onCreate; mode switches take their defaults from it, not from the moment of
     * switching.
     */
    private Date curDate;
    /**
     * Prefix joined to mobile numbers in saveUser; it keeps its plus sign here, and the sign is
     * stripped when joined.
     */
    private String countryNumber = "+86";//默认为中国


    /**
     * Returns to UserManangeActivity with the same DeviceInfo, as the success path of saveUser
     * does, and finishes this screen.
     */
    @Event(R.id.iv_head_left)
    private void back(View view){
        Intent intent = new Intent(AddGuestActivity.this, UserManangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        AddGuestActivity.this.finish();
    }

    /**
     * Submit handler: picked Dates take precedence; otherwise the visible texts are parsed with a
     * pattern chosen by mode and compared, and the two routes end in different saveUser overloads.
     */
    @Event(R.id.tv_head_txt_right)
    private void commit(View view){
        LogUtils.e("开始时间=="+startTime+"结束时间=="+endTime);
        // Once both dialogs have set startTime and endTime, this path compares those Dates and
        // ignores the text fields. Both are cleared when limited or recurring mode is chosen, so
        // picks from an earlier mode do not count in those modes.
        if (startTime!=null&&endTime!=null){
            // Equal instants are refused too, so the end must be strictly later; e.g. 10:00 to
            // 10:00 shows time_no_right.
            if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                ToastUtil.showShort(this, R.string.time_no_right);
            } else {
                saveUser();
            }
        }else {
            // Slashes become dashes so the texts match the patterns below.
            startStr = TextView01.getText().toString().replace("/","-");
            endStr = TextView02.getText().toString().replace("/","-");
            LogUtils.e("添加用户时间=="+startStr+"结束时间"+endStr);

            // 如果是限定时间则判断输入的时间

            DateFormat sdf ;
            // Recurring mode keeps only hour and minute in the texts, so it needs the shorter
            // pattern; e.g. "09:30" parses with HH:mm but throws with the full pattern.
            if (pen_purview.equals("2")){
                sdf = new SimpleDateFormat("HH:mm");
            }else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }
            // Both calendars start at the current instant; if a parse throws, the failing one
            // keeps that instant and the comparison below runs on it.
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            try
            {
                c1.setTime(sdf.parse(startStr));
                c2.setTime(sdf.parse(endStr));
            }
            catch(ParseException e)
            {
                System.err.println("格式不正确");
            }
            // Negative when start is earlier, zero when equal, positive when later; e.g. 09:30
            // against 23:59 is negative, so the user is saved.
            int result = c1.compareTo(c2);

            // Permanent mode skips the order check, as its time row is hidden.
            if (pen_purview.equals("3")){
                saveUser(startStr,endStr);
            }else {
                if (result >= 0) {
                    ToastUtil.showShort(this, R.string.time_no_right);
                } else {
                    saveUser(startStr,endStr);
                }
            }
        }
    }

    /**
     * Reads the device chosen by the caller and sets up the header; onCreate calls it last, after
     * the views are injected, since it uses them.
     */
    private void initData() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        loadingDialog = LoadingDialog.getInstance(this);
        left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tv_head_txt_right.setVisibility(View.VISIBLE);
        iv_head_right.setVisibility(View.GONE);
        tv_head_txt.setText(R.string.add_user);

        // saveUser compares the entered account with this number so the user cannot add
        // themselves.
        phoneStr = (String) SPUtils.get(this, "phone",""); //得到自己手机号，不能更改
        Log.e("phone",phoneStr);

    }

    /**
     * Opens the country list with request code 12, the code onActivityResult checks.
     */
    public void tvClickCountry(View view){

        Intent intent = new Intent();
        intent.setClass(this, CountryActivity.class);
        startActivityForResult(intent,12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the country list changes the prefix; otherwise it stays as
        // before, "+86" at first.
        if(requestCode == 12 && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            countryNumber = bundle.getString("countryNumber");//保存当前设置的国家区号
            LogUtils.e("选择的国家=="+countryName+" 区号=="+countryNumber);
            tv_countrynum.setText("+"+countryName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each weekday handler writes "1" when checked and "0" when cleared into its slot of items;
     * the handlers for indices 1 to 6 also set the same slot of item.
     */
    @Event(value = R.id.cb_su,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckSu(CompoundButton compoundButton, boolean b){
        LogUtils.e("选择了星期一");
        if (b){
            items[0] = "1";
        }else {
            items[0] = "0";
        }
    }

    @Event(value = R.id.cb_mo,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckMo(CompoundButton compoundButton, boolean b){
        LogUtils.e("选择了星期二");
        if (b){
            items[1] = "1";
            item.set(1,"1");
        }else {
            items[1] = "0";
            item.set(1,"0");
        }
    }

    @Event(value = R.id.cb_tu,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckTu(CompoundButton compoundButton, boolean b){
        if (b){
            items[2] = "1";
            item.set(2,"1");

        }else {
            items[2] = "0";
            item.set(2,"0");
        }
    }

    @Event(value = R.id.cb_we,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckWe(CompoundButton compoundButton, boolean b){
        if (b){
            item.set(3,"1");
            items[3] = "1";
        }else {
            item.set(3,"0");
            items[3] = "0";
        }
    }

    @Event(value = R.id.cb_th,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckTh(CompoundButton compoundButton, boolean b){
        if (b){
            items[4] = "1";
            item.set(4,"1");
        }else {
            items[4] = "0";
            item.set(4,"0");
        }
    }

    @Event(value = R.id.cb_fr,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckFr(CompoundButton compoundButton, boolean b){
        if (b){
            items[5] = "1";
            item.set(5,"1");
        }else {
            items[5] = "0";
            item.set(5,"0");
        }
    }

    @Event(value = R.id.cb_sa,type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckSa(CompoundButton compoundButton, boolean b){
        if (b){
            items[6] = "1";
            item.set(6,"1");
        }else {
            items[6] = "0";
            item.set(6,"0");
        }
    }

    /**
     * RadioGroup按钮事件
     * @param group
     * @param checkedId
     */
    @Event(value = R.id.RadioGroup01,type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group,int checkedId) {
        // Limited and recurring modes rewrite both texts with their defaults and null the picked
        // Dates, so commit falls back to the texts; permanent mode only hides the time and weekday
        // rows and leaves the texts and Dates as they were.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.RadioButton01:
                rl_time.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.VISIBLE);

                pen_purview = "2";

                // Recurring mode shows only hour and minute: the start is the current time of day
                // and the end is fixed at 23:59.
                defaultStartStr = dFormatHour.format(curDate);
                defaultEndStr = dFormatHour.format(curDate)+" 23:59";
                TextView01.setText(defaultStartStr);
                TextView02.setText("23:59");
                startTime = null;
                endTime = null;

                break;
            case R.id.RadioButton02:

                rl_time.setVisibility(View.VISIBLE);
                ll_days.setVisibility(View.GONE);

                pen_purview = "1";

                // Limited mode starts now and ends at 23:59 of the same day.
                defaultStartStr = formatter.format(curDate);
                defaultEndStr = formatter2.format(curDate)+" 23:59";
                TextView01.setText(defaultStartStr);
                TextView02.setText(defaultEndStr);
                startTime = null;
                endTime = null;

                break;
            case R.id.RadioButton03:
                rl_time.setVisibility(View.GONE);
                pen_purview = "3";//永久授权

                ll_days.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a date-and-time picker in limited or permanent mode and a time-only picker in
     * recurring mode, writing the choice into TextView01; the callback stores the parsed Date and
     * the dashed text, then warns at once if the range is no longer valid.
     */
    @Event(R.id.kaishi_time_guest)
    private void selectStartTime(View view){
        if (!pen_purview.equals("2")){
            DateTimePickDialog dateTimePicDlg = new DateTimePickDialog(
                    AddGuestActivity.this, dFormat.format(new Date()));
            dateTimePicDlg.dateTimePicKDialog(TextView01, new DateTimePickDialog.DateTimeCheckListener() {
                @Override
                public void getCheckTime(String time) {
                    try {
                        // A failed parse leaves startTime and start at their earlier values, since
                        // the assignments never run.
                        startTime = sdf.parse(time);
                        start = time.replace("/", "-");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Warning only; commit checks the range again before anything is sent.
                    if (startTime != null && endTime != null) {
                        if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                            ToastUtil.showShort(AddGuestActivity.this, R.string.time_no_right);
                        }
                    }
                }
            }); // 日期时间设置
        }else {
            TimePickDialog dateTimePicDlg = new TimePickDialog(
                    AddGuestActivity.this, dFormat.format(new Date()));
            dateTimePicDlg.dateTimePicKDialog(TextView01, new TimePickDialog.TimeCheckListener() {
                @Override
                public void getCheckTime(String time) {
                    try {
                        startTime = dFormatHour.parse(time);
                        start = time.replace("/", "-");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (startTime != null && endTime != null) {
                        if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                            ToastUtil.showShort(AddGuestActivity.this, R.string.time_no_right);
                        }
                    }
                }
            }); // 日期时间设置
        }
    }

    /**
     * Mirror of selectStartTime for the end field, filling TextView02, endTime and end.
     */
    @Event(R.id.end_time_guest)
    private void selectEndTime(View view){
        if (!pen_purview.equals("2")){
            DateTimePickDialog dateTimePicDlg = new DateTimePickDialog(
                    AddGuestActivity.this, dFormat.format(new Date()));

            dateTimePicDlg.dateTimePicKDialog(TextView02, new DateTimePickDialog.DateTimeCheckListener() {
                @Override
                public void getCheckTime(String time) {
                    try {
                        endTime = sdf.parse(time);
                        end = time.replace("/", "-");

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (startTime != null && endTime != null) {
                        if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                            ToastUtil.showShort(AddGuestActivity.this, R.string.time_no_right);
                        }
                    }
                }
            });
        }else {
            TimePickDialog dateTimePicDlg = new TimePickDialog(
                    AddGuestActivity.this, dFormat.format(new Date()));
            dateTimePicDlg.dateTimePicKDialog(TextView02, new TimePickDialog.TimeCheckListener() {
                @Override
                public void getCheckTime(String time) {
                    try {
                        endTime = dFormatHour.parse(time);
                        end = time.replace("/", "-");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (startTime != null && endTime != null) {
                        if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                            ToastUtil.showShort(AddGuestActivity.this, R.string.time_no_right);
                        }
                    }
                }
            });
        }
    }


    /**
     * Injects the views, fills item, writes the limited-mode defaults, then calls initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest_user_set);
        x.view().inject(this);
        // Seven entries so the checkbox handlers can call item.set at indices 1 to 6.
        item.add(0,"0");
        item.add(1,"0");
        item.add(2,"0");
        item.add(3,"0");
        item.add(4,"0");
        item.add(5,"0");
        item.add(6,"0");
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        curDate = new Date(System.currentTimeMillis());
        Date endCurDate = new Date(System.currentTimeMillis());
        // Limited mode is the first mode, so these defaults use the full date pattern; e.g. at
        // 14:05 the start shows today at 14:05 and the end today at 23:59.
        defaultStartStr = formatter.format(curDate);
        defaultEndStr = formatter2.format(curDate)+" "+"23:59";

        LogUtils.e("获取永久权限的时间=="+defaultStartStr+"   结束时间"+defaultEndStr);

        TextView01.setText(defaultStartStr);
        TextView02.setText(defaultEndStr);

        initData();
    }


    /**
     * Clears the bAppStop flag on MyApplication when the screen comes back from the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    /**
     * Called by commit after a valid picked range: checks the account, sends the default texts in
     * permanent mode and the picker strings otherwise, and posts the request; each rejection shows
     * a toast and returns before sending.
     */
    protected void saveUser(){
        /**
         * admin id, 管理员id device mac, 设备mac device_username, 需要添加的用户名 start_time,
         * 授权开始时间 end_time, 授权结束时间 devname, 名称
         */
        CreateNormalDev.itemTime = items;
        LogUtils.e("缓存存的items=="+CreateNormalDev.itemTime.toString()+items[0]);
        // Without a network, only the noNet toast is shown.
        if(NetUtil.isNetworkAvailable(this)) {
            String userId = (String) SPUtils.get(AddGuestActivity.this, "user_id", "");
            String token = (String) SPUtils.get(this, "token", "");
            String phone = etPhone.getText().toString().trim();
            String phoneOne;
            // Mobile numbers get the prefix without its plus sign, e.g. "+86" and "1xxxxxxxxxx"
            // become "861xxxxxxxxxx"; any other input, such as an email, is sent unchanged.
            if(PhoneUtil.isMobileNO(phone)){
                 phoneOne = (countryNumber+phone).replace("+","");
            }else {
                 phoneOne = phone;
            }
            // Order of checks: empty input is refused, an all-digit input must be a mobile number,
            // any other input must be an email, and last the input must differ from the user's own
            // number.
            if (!TextUtils.isEmpty(phone)) {
                if (StringUtil.isNumeric(phone)) {
                    if (!PhoneUtil.isMobileNO(phone)) {
                        ToastUtil.showShort(AddGuestActivity.this, R.string.phone_not_right);
                        return;
                    }
                } else {
                    if (!DetectionEmailPhone.isEmail(phone)) {
                        ToastUtil.showShort(AddGuestActivity.this, R.string.phone_not_right);
                        return;
                    }
                }

                if (!phone.equals(phoneStr)) {
                    // The request body is the Gson serialization of cnd built below.
                    RequestParams params = new RequestParams(CommonURL_new.CREATENOR_NORMALDEV);

                    CreateNormalDev cnd = null;
                    JSONObject object1 = new JSONObject();
                    try {

                        JSONArray array = new JSONArray();

                        object1.put("admin_id", userId);
                        object1.put("device_username", phoneOne);
                        object1.put("devicemac", deviceInfo.getDevice_mac());
                        object1.put("devmac", deviceInfo.getDevice_mac());
                        object1.put("devname", deviceInfo.getDevice_name());
                        object1.put("items", array);
                        object1.put("lockNickName", deviceInfo.getDevice_nickname());
                        // In permanent mode cnd gets the default texts with seconds appended,
                        // ":00" on the start and ":59" on the end; the other modes use the picker
                        // strings start and end.
                        object1.put("open_purview", pen_purview);
                        //是否为永久权限，1为限时，2为循环，3为永久
                        if (pen_purview.equals("3")) {
                            //永久权限处理
                            cnd = new CreateNormalDev(userId,phoneOne, deviceInfo.getDevice_mac(), deviceInfo.getDevice_mac(), deviceInfo.getDevice_name(),defaultEndStr+":59",  items,deviceInfo.getDevice_nickname(),pen_purview,defaultStartStr+":00");

                        }else {
                            object1.put("start_time", start);
                            object1.put("end_time", end);
                            // The picker strings are also put on CreateNormalDev as static state.
                            CreateNormalDev.startTime = start;
                            CreateNormalDev.endTime = end;

                            object1.put("start_time", defaultStartStr+":00");
                            object1.put("end_time", defaultEndStr+"59");

                            //循环权限需要至少选择一天
                            if (pen_purview.equals("2")){
                                // Recurring mode needs at least one weekday: the flags are summed,
                                // e.g. Monday and Wednesday checked gives 2, and a sum of 0 shows
                                // no_select_tiem and stops before the request.
                                int flag =0;
                                for (int i = 0; i < items.length;i++){
                                    flag += Integer.valueOf(items[i]);
                                    LogUtils.e("item 数据=="+items[i]);
                                }
                                LogUtils.e("flag 数据=="+flag);
                                if (flag <= 0){
                                    ToastUtil.showShort(this,getString(R.string.no_select_tiem));
                                    return;
                                }else {
                                    LogUtils.e("有选择时间的方法=="+flag);
                                }
                            }
                            cnd = new CreateNormalDev(userId, phoneOne, deviceInfo.getDevice_mac(), deviceInfo.getDevice_mac(), deviceInfo.getDevice_name(), end, items, deviceInfo.getDevice_nickname(), pen_purview, start);
                        }
                    }catch (Exception e){
                        LogUtils.e("");
                    }
                    // Headers are added and the body marked as JSON before posting; the loading
                    // dialog stays up until one of the callbacks dismisses it.
                    NetWorkUtils.addHead(params);
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(cnd));
                    LogUtils.e("添加普通用户 json=="+new Gson().toJson(cnd));
                    loadingDialog.show(getString(R.string.loading));

                    NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                        @Override
                        public void onSucc(String json) {
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Code 200 returns to the user list with the same device; 409, 433
                                // and 401 each map to their own message, and any other code shows
                                // the raw response.
                                if (jsonObject.optString("code").equals("200")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.add_user_success);
                                    Intent intent = new Intent(AddGuestActivity.this, UserManangeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("deviceInfo", deviceInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AddGuestActivity.this.finish();
                                }else if (jsonObject.optString("code").equals("409")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.normal_add_error);
                                }else if (jsonObject.optString("code").equals("433")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.no_admin);
                                }else if (jsonObject.optString("code").equals("401")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.no_found);
                                }else {
                                    ToastUtil.showShort(AddGuestActivity.this, json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("缓存item异常=="+e.toString());
                            }
                        }
                        @Override
                        public void onfailed(String s) {
                            // Transport failure shows a generic error and closes the loading
                            // dialog.
                            ToastUtil.showShort(AddGuestActivity.this, R.string.add_user_error);
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.showShort(this, R.string.phone_not_mine);
                }
            } else {
                ToastUtil.showShort(this, R.string.phone_not_null);
            }
        }else {
            ToastUtil.showShort(this,R.string.noNet);
        }
    }

    /**
     * Called by commit when the picked Dates are not both set; the parameters are the texts commit
     * parsed and hide the start and end fields, so each mode, permanent included, sends exactly
     * what the fields showed, with the same checks and response handling as saveUser().
     */
    protected void saveUser(String start, String end) {

        CreateNormalDev.itemTime = items;

        if (NetUtil.isNetworkAvailable(this)) {
            String userId = (String) SPUtils.get(AddGuestActivity.this, "user_id", "");
            String token = (String) SPUtils.get(this, "token", "");
            String phone = etPhone.getText().toString().trim();
            String phoneOne;
            // Same prefixing and account checks as in saveUser().
            if (PhoneUtil.isMobileNO(phone)) {
                phoneOne = (countryNumber + phone).replace("+", "");
            } else {
                phoneOne = phone;
            }
            if (!TextUtils.isEmpty(phone)) {
                if (StringUtil.isNumeric(phone)) {
                    if (!PhoneUtil.isMobileNO(phone)) {
                        ToastUtil.showShort(AddGuestActivity.this, R.string.phone_not_right);
                        return;
                    }
                } else {
                    if (!DetectionEmailPhone.isEmail(phone)) {
                        ToastUtil.showShort(AddGuestActivity.this, R.string.phone_not_right);
                        return;
                    }
                }

                if (!phone.equals(phoneStr)) {
                    RequestParams params = new RequestParams(CommonURL_new.CREATENOR_NORMALDEV);
                    CreateNormalDev cnd = null;
                    try {
                        //是否为永久权限，1为限时，2为循环，3为永久
                        if (pen_purview.equals("3")) {
                            cnd = new CreateNormalDev(userId, phoneOne, deviceInfo.getDevice_mac(), deviceInfo.getDevice_mac(), deviceInfo.getDevice_name(), end, items, deviceInfo.getDevice_nickname(), pen_purview, start);

                        } else {
                            // Same rule of at least one weekday as in saveUser().
                            if (pen_purview.equals("2")) {
                                int flag = 0;
                                for (int i = 0; i < items.length; i++) {
                                    flag += Integer.valueOf(items[i]);
                                    LogUtils.e("item 数据==" + items[i]);
                                }
                                LogUtils.e("flag 数据:" + flag);
                                if (flag <= 0) {
                                    ToastUtil.showShort(this, getString(R.string.no_select_tiem));
                                    return;
                                }
                            }
                            cnd = new CreateNormalDev(userId, phoneOne, deviceInfo.getDevice_mac(), deviceInfo.getDevice_mac(), deviceInfo.getDevice_name(), end, items, deviceInfo.getDevice_nickname(), pen_purview, start);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here the body and loading dialog come before the headers; all are set before
                    // postHttpRequest runs.
                    params.setAsJsonContent(true);
                    params.setBodyContent(new Gson().toJson(cnd));
                    loadingDialog.show(getString(R.string.loading));

                    NetWorkUtils.addHead(params);
                    LogUtils.e("添加普通用户 json=="+new Gson().toJson(cnd));
                    NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                        @Override
                        public void onSucc(String json) {
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // Same mapping of response codes as in saveUser().
                                if (jsonObject.optString("code").equals("200")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.add_user_success);
                                    Intent intent = new Intent(AddGuestActivity.this, UserManangeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("deviceInfo", deviceInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AddGuestActivity.this.finish();
                                }else if (jsonObject.optString("code").equals("409")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.normal_add_error);
                                }else if (jsonObject.optString("code").equals("433")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.no_admin);
                                }
                                else if (jsonObject.optString("code").equals("401")){
                                    ToastUtil.showShort(AddGuestActivity.this, R.string.no_found);
                                }else {
                                    ToastUtil.showShort(AddGuestActivity.this, json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onfailed(String s) {
                            ToastUtil.showShort(AddGuestActivity.this, R.string.add_user_error);
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.showShort(this, R.string.phone_not_mine);
                }
            } else {
                ToastUtil.showShort(this, R.string.phone_not_null);
            }
        } else {
            ToastUtil.showShort(this, R.string.noNet);
        }
    }
}
