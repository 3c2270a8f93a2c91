/*
 * Lets the user view and change a device's unlock time window. On creation it applies the mode
 * last stored under "timeLimit", then posts the user id, token and device name to the server and
 * fills the toggle and the two HH:mm labels from the returned LimitLock. The toggle sets
 * time_limit to 1 (no limit) or 2 (a start/end window), and tapping the header text runs commit,
 * which checks the labels and calls saveLimitTime to post the mode with hour and minute fields.
 * Mode 1 sends back the window held in the fetched LimitLock, so the fetch must finish before that
 * save. Tapping either label opens a TimePickDialog seeded with the fetched times.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.LimitLock;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.TimePickDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeLimitActivity extends Activity {

    @ViewInject(R.id.tv_head_txt)
    TextView tv_head_txt;
    @ViewInject(R.id.iv_head_right)
    ImageView iv_head_right;
    @ViewInject(R.id.tv_head_txt_right)
    TextView tv_head_txt_right;
    @ViewInject(R.id.iv_head_left)
    ImageView left;
    @ViewInject(R.id.kaishi_time_guest)
    TextView kaishi_time_guest;
    @ViewInject(R.id.end_time_guest)
    TextView end_time_guest;

    @ViewInject(R.id.xitong_set_btn_shoushi)
    ToggleButton tbOpen;
    //状态为1是不限制
    int time_limit = 1;
    //从网络获取的信息
    int get_time_limit = 1;
    LoadingDialog loadingDialog;
    /**
     * Read from the "deviceInfo" intent extra in initData; its device name is sent with both
     * requests.
     */
    private DeviceInfo deviceInfo;
    /**
     * Start label text, copied in commit for mode 2; saveLimitTime cuts characters 0-1 as hours
     * and 3-4 as minutes, so it must be in HH:mm form, e.g. "08:30" gives "08" and "30".
     */
    private String kaishi;
    private String jieshu;
    /**
     * Parses the HH:mm strings returned by the picker so the two picks can be compared as Dates on
     * the same day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Server copy of the setting, filled by processData; saveLimitTime reads its hour and minute
     * values when sending mode 1, so the stored window is sent back unchanged.
     */
    private LimitLock limitLock;
    /**
     * Last parsed picks; each stays null until its picker returns a parsable time, and the order
     * warning runs only when both are set.
     */
    Date startTime;
    Date endTime;
    /**
     * Unpadded H:m strings from the server, e.g. 8 and 5 give "8:5", appended to a fixed date to
     * seed the pickers.
     */
    private String dialogStartTime;
    private String dialogEndTime;

    @Event(value = R.id.iv_head_left, type = View.OnClickListener.class)
    private void back(View view) {
        finish();
    }

    /**
     * Validates and saves when the header text is tapped. If both the on-screen mode and the
     * fetched mode are 1, nothing has changed and only a toast is shown. In mode 2 the labels are
     * compared as numbers after removing the colon, e.g. "08:30" becomes 830 and "17:00" becomes
     * 1700, which orders times correctly because both labels are zero-padded HH:mm; equal or
     * reversed times stop the save.
     */
    @Event(value = R.id.tv_head_txt_right, type = View.OnClickListener.class)
    private void commit(View view) {

        if(time_limit == 1&&get_time_limit == 1){

            ToastUtil.showShort(TimeLimitActivity.this,getString(R.string.closed));
            return;

        }

        String timeStart = kaishi_time_guest.getText().toString();
        String endTime = end_time_guest.getText().toString();

        // Identical labels get their own message before the numeric order check.
        if(time_limit == 2 && timeStart.equals(endTime)){
            ToastUtil.showShort(TimeLimitActivity.this,getString(R.string.the_same));
            return;
        }

        //不限开锁
        if(time_limit == 1){
            // Turning the limit off sends mode 1 together with the window values from the fetched
            // LimitLock.
            saveLimitTime();
            //时间段
        }else if(time_limit == 2){
            //开始时间与结束时间
           kaishi = kaishi_time_guest.getText().toString();
           jieshu = end_time_guest.getText().toString();
            int start = Integer.parseInt(kaishi.replace(":",""));
            int end = Integer.parseInt(jieshu.replace(":",""));
            if(start >= end){
                ToastUtil.showShort(TimeLimitActivity.this,R.string.less);
                return;
            }

            saveLimitTime();

        }
    }

    /**
     * Splits on the colon, e.g. "08:30" gives ["08", "30"].
     */
    private String[] getTime(String net){
        String[] split = net.split(":");
        return split;

    }

    /**
     * Sets up the header, then, when a network is available, posts user_id and token from SPUtils
     * with the device name to fetch the current setting. Success hands the body to processData;
     * failure dismisses the dialog and shows a toast with the HTTP code and message, or the
     * error's localized message.
     */
    private void initData() {
        loadingDialog = LoadingDialog.getInstance(TimeLimitActivity.this);
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        //title
        left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        tv_head_txt_right.setVisibility(View.VISIBLE);
        iv_head_right.setVisibility(View.GONE);
        tv_head_txt.setText(R.string.time_limit);
        //判断是否有网络
        if (NetUtil.isNetworkAvailable(TimeLimitActivity.this)) {

            loadingDialog.show(getString(R.string.loading));
            //请求网络
            RequestParams requestParams = new RequestParams(CommonURL_new.server("http://203.0.113.10/ISE_API_example/user/info/18/"));
            requestParams.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            String user_id = (String) SPUtils.get(TimeLimitActivity.this, "user_id", "");
            String token = (String) SPUtils.get(TimeLimitActivity.this, "token", "");
            try {
                jsonObject.put("user_id", user_id);
                jsonObject.put("token", token);
                jsonObject.put("device_name", deviceInfo.getDevice_name());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestParams.setBodyContent(jsonObject.toString());
            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cancelledException) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    loadingDialog.dismiss();
                    String ex;
                    if (throwable instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) throwable;
                        int responseCode = httpEx.getCode();
                        ex = "Code=" + responseCode + ",Tag=10001,错误信息:" + httpEx.getMessage();
                    } else { // 其它错误
                        ex = "网络异常,请稍后再试" + throwable.getLocalizedMessage();
                    }
                    Toast.makeText(TimeLimitActivity.this, ex, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    loadingDialog.dismiss();
                    Log.e("fmt", "limitLockInfo=" + result);
                    // 处理服务器返回的数据
                    processData(result);
                }
            });
            //提示无网络
        } else {
            ToastUtil.showShort(TimeLimitActivity.this, getString(R.string.no_net));
        }
    }


    /**
     * Only switches the local mode and whether the time labels respond to taps; nothing is sent
     * until commit.
     */
    @Event(value = R.id.xitong_set_btn_shoushi, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b == false) {
            time_limit = 1;
            kaishi_time_guest.setClickable(false);
            end_time_guest.setClickable(false);
            tv_head_txt_right.setClickable(true);
        } else {
            time_limit = 2;
            kaishi_time_guest.setClickable(true);
            end_time_guest.setClickable(true);
            tv_head_txt_right.setClickable(true);

        }

    }

    /**
     * Posts the chosen mode with four hour and minute fields. Mode 1 sends the numbers from
     * limitLock; mode 2 sends two-character strings cut from kaishi and jieshu, which commit sets
     * just before calling. A reply whose "value" is 100 counts as success: the mode is stored
     * under "timeLimit", which onCreate reads next time, and the screen closes. Any other reply is
     * shown raw in a toast.
     */
    private void saveLimitTime() {

        //判断是否有网络
        if (NetUtil.isNetworkAvailable(TimeLimitActivity.this)) {
            loadingDialog.show(getString(R.string.data_saving));
            //请求网络
            RequestParams requestParams = new RequestParams(CommonURL_new.server("http://203.0.113.10/ISE_API_example/user/info/11/"));
            requestParams.setAsJsonContent(true);
            JSONObject jsonObject = new JSONObject();
            String user_id = (String) SPUtils.get(TimeLimitActivity.this, "user_id", "");
            String token = (String) SPUtils.get(TimeLimitActivity.this, "token", "");
            try {
                jsonObject.put("user_id", user_id);
                jsonObject.put("token", token);
                jsonObject.put("device_name", deviceInfo.getDevice_name());
                jsonObject.put("time_limit", time_limit);
               // The else branch covers mode 2, the only other value commit passes here.
               if(time_limit == 1){
                   jsonObject.put("start_time_h", limitLock.getStart_time_h());
                   jsonObject.put("start_time_m", limitLock.getStart_time_m());
                   jsonObject.put("end_time_h", limitLock.getEnd_time_h());
                   jsonObject.put("end_time_m", limitLock.getEnd_time_m());
               }else{
                   jsonObject.put("start_time_h", kaishi.substring(0,2));
                   jsonObject.put("start_time_m", kaishi.substring(3,5));
                   jsonObject.put("end_time_h", jieshu.substring(0,2));
                   jsonObject.put("end_time_m", jieshu.substring(3,5));
               }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestParams.setBodyContent(jsonObject.toString());
            x.http().post(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(CancelledException cancelledException) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    loadingDialog.dismiss();
                    String ex;
                    if (throwable instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) throwable;
                        int responseCode = httpEx.getCode();
                        ex = "Code=" + responseCode + ",Tag=10001,错误信息:" + httpEx.getMessage();
                    } else { // 其它错误
                        ex = "网络异常,请稍后再试" + throwable.getLocalizedMessage();
                    }
                    Toast.makeText(TimeLimitActivity.this, ex, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    loadingDialog.dismiss();
                    Log.e("fmt", "limitTime=" + result);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        int value = jsonObject.optInt("value");
                        if (value == 100) {
                            Toast.makeText(TimeLimitActivity.this, getString(R.string.set_the_success), Toast.LENGTH_LONG).show();
                            // Storing the mode only after the server confirms keeps the locally
                            // restored state in step with the server.
                            SPUtils.put(TimeLimitActivity.this,"timeLimit",time_limit);
                            finish();
                        } else {
                            Toast.makeText(TimeLimitActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //提示无网络
        } else {
            ToastUtil.showShort(TimeLimitActivity.this, getString(R.string.no_net));
        }
    }

    /**
     * Injection must run before any view field is used. The stored mode is applied first so the
     * toggle is set at once, then initData fetches the server value that processData uses to
     * overwrite it. Because inject registers the checked-change listener, setChecked also updates
     * time_limit whenever it changes the toggle's state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_limit);
        x.view().inject(TimeLimitActivity.this);
       int timeLimit = (int)SPUtils.get(TimeLimitActivity.this,"timeLimit",1);
        if(timeLimit == 1){
            kaishi_time_guest.setClickable(false);
            end_time_guest.setClickable(false);
            tv_head_txt_right.setClickable(true);
            tbOpen.setChecked(false);
        }else if(timeLimit == 2){
            kaishi_time_guest.setClickable(true);
            end_time_guest.setClickable(true);
            tv_head_txt_right.setClickable(true);
            tbOpen.setChecked(true);
        }
        initData();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the application-wide bAppStop flag when the activity is shown again.
        if (MyApplication.getInstance().bAppStop == true) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    // 处理服务器返回的数据
    protected void processData(String result) {
        Gson gson = new Gson();
        limitLock = gson.fromJson(result, LimitLock.class);
        if(limitLock.getTime_limit() == 1){
            kaishi_time_guest.setClickable(false);
            end_time_guest.setClickable(false);
            tv_head_txt_right.setClickable(true);
            tbOpen.setChecked(false);
        }else if(limitLock.getTime_limit() == 2){
            kaishi_time_guest.setClickable(true);
            end_time_guest.setClickable(true);
            tv_head_txt_right.setClickable(true);
            tbOpen.setChecked(true);
        }
        get_time_limit = limitLock.getTime_limit();
        int start_time_h = limitLock.getStart_time_h();
        int start_time_m = limitLock.getStart_time_m();
        int end_time_h = limitLock.getEnd_time_h();
        int end_time_m = limitLock.getEnd_time_m();

        String star_h = start_time_h + "";
        String star_m = start_time_m + "";
        String end_h = end_time_h + "";
        String end_m = end_time_m + "";

        dialogStartTime = star_h + ":" + star_m;
        dialogEndTime = end_h + ":" + end_m;

        // Padding keeps the labels in HH:mm form, which commit's numeric comparison and
        // saveLimitTime's substring cuts depend on.
        if (start_time_h <= 9) {
            star_h = "0" + star_h;
        }
        if (start_time_m <= 9) {
            star_m = "0" + star_m;
        }
        if (end_time_h <= 9) {
            end_h = "0" + end_h;
        }
        if (end_time_m <= 9) {
            end_m = "0" + end_m;
        }


        kaishi_time_guest.setText(star_h + ":" + star_m);
        end_time_guest.setText(end_h + ":" + end_m);

    }

    @Event(value = R.id.kaishi_time_guest, type = View.OnClickListener.class)
    private void selectStartTime(View view) {
        // Opens a picker on a fixed date plus the server start time; the dialog is given the label
        // to write into, and the listener parses the returned time and warns when it is not
        // earlier than the last picked end. The warning does not undo the pick; commit performs
        // the blocking check.
        TimePickDialog timePickDialog = new TimePickDialog(this, "2015年01月01日 " + dialogStartTime);
        timePickDialog.dateTimePicKDialog(kaishi_time_guest, new TimePickDialog.TimeCheckListener() {
            @Override
            public void getCheckTime(String checkTime) {
                try {

                    // A parse failure leaves startTime at its previous value.
                    startTime = sdf.parse(checkTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startTime != null && endTime != null) {
                    if (startTime.after(endTime) || startTime.getTime() == endTime.getTime()) {
                          ToastUtil.showShort(TimeLimitActivity.this, getString(R.string.less));
                    }
                }
            }
        });
    }

    @Event(value = R.id.end_time_guest, type = View.OnClickListener.class)
    private void selectEndTime(View view) {
        // Mirrors the start picker for the end label, using the same order rule for the warning.
        TimePickDialog timePickDialog = new TimePickDialog(this, "2015年01月01日 " + dialogEndTime);
        timePickDialog.dateTimePicKDialog(end_time_guest, new TimePickDialog.TimeCheckListener() {
            @Override
            public void getCheckTime(String checkTime) {
                try {
                    endTime = sdf.parse(checkTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startTime != null && endTime != null) {
                    if (startTime.after(endTime)|| startTime.getTime() == endTime.getTime()) {
                        ToastUtil.showShort(TimeLimitActivity.this, R.string.less);
                    }
                }
            }
        });
    }


}
