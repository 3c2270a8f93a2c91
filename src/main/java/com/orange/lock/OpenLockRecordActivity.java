/*
 * Shows one lock's unlock history in a paged pull-to-refresh list, either as the full record or
 * filtered by user number and time range. onCreate, onRefresh, onLoadMore and the query button all
 * go through initData, which picks the endpoint by isClassifiedQuery. The reply goes through
 * processData to successBackDataParse, which appends to historiesAll, the list the adapter draws,
 * and onLoad redraws it. The application can also push a latest batch through firstGroupFull;
 * lockReturnData then makes processData reject server replies until the next load resets it. The
 * shared pageNum is reset, advanced and rolled back by these paths.
 */
package com.orange.lock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ab.activity.AbActivity;
import com.google.gson.Gson;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.LockHistory;
import com.orange.lock.domain.OpenLock;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DateUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.DateTimePickDialog;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开锁记录
 */
public class OpenLockRecordActivity extends AbActivity implements View.OnClickListener,
        MyApplication.FirstGroupFullListener, XListView.IXListViewListener {
    /**
     * Read from the launching intent in onCreate; devName is sent as the device key in both
     * requests, and devNickName, when set, replaces the device name on every row.
     */
    private String devNickName;
    private String devName;
    private String isAdmin;
    /**
     * One-based page counter: onLoadMore advances it, while refresh, query and a pushed batch
     * reset it to 1. An empty page or a failed request steps it back.
     */
    private int pageNum = 1;//上拉获取数据所带的页数
    HistoryAdapter historyAdapter;
    /**
     * Holds only the batch from the latest reply or push; it is replaced each time, not merged.
     */
    private List<OpenLock> histories = new ArrayList<>();//获取的开锁数据
    /**
     * This exact list instance is handed to the adapter in onCreate, so it is only changed in
     * place with clear and addAll; assigning a new list would leave the adapter drawing the old
     * one.
     */
    private List<OpenLock> historiesAll = new ArrayList<>();//总的开锁数据
    private Handler mHandler;
    private List<DeviceInfo> deviceList;
    LoadingDialog loadingDialog;
    /**
     * Set when firstGroupFull delivers data; while true, processData turns away server replies.
     * onLoadMore, onRefresh and the query button clear it before loading.
     */
    boolean lockReturnData = false;
    @ViewInject(R.id.tv_tishi)
    TextView tishi;
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    /**
     * Last dates picked in the two dialogs, used only to check that the start is strictly before
     * the end.
     */
    Date dateStartTime, dateEndTime;
    /**
     * Becomes true on the first query button press and is not cleared in this class; from then on
     * every load uses the filtered endpoint and pushed batches are ignored.
     */
    boolean isClassifiedQuery = false;
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000.
     */
    long weekTime = 604800000;
    /**
     * Initial values handed to the date-time dialogs, in the Chinese display pattern of dFormat.
     */
    String strStartShow, strEndShow;
    /**
     * Set on refresh and used only to log how long the load took.
     */
    Long startTime = 0L;
    @ViewInject(R.id.container)
    CoordinatorLayout container;
    /**
     * barFormat is the pattern of the time strings sent to the server, dFormat the one the picker
     * dialog receives, and slashFormat the one the picker returns and the two text views show.
     */
    private SimpleDateFormat barFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat dFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    SimpleDateFormat slashFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @BindView(R.id.et_user_number)
    EditText etUserNumber;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.btn_query)
    Button btnQuery;
    @ViewInject(R.id.lv_history)
    private XListView mListView;
    /**
     * strTimeStart and strTimeEnd hold bar-pattern strings sent as start_time and end_time. They
     * are filled by the pickers or, on query, from the text views.
     */
    String strUserNumber, strTimeEnd, strTimeStart;

    /**
     * Sorts newest first: the comparator returns time2 − time1, so if o1 is 10:00 and o2 is 11:00
     * the result is positive and o2 comes first.
     */
    private void OpenLockRecordSort(List<OpenLock> list) {
        Collections.sort(list, new Comparator<OpenLock>() {
            @Override
            public int compare(OpenLock o1, OpenLock o2) {
                String strTime1 = o1.getOpen_time();
                long time1 = DateUtils.standardTimeChangeTimestamp(strTime1);
                String strTime2 = o2.getOpen_time();
                long time2 = DateUtils.standardTimeChangeTimestamp(strTime2);
                return (int) (time2 - time1);
            }
        });
    }

    /**
     * Opens the end picker at the end time chosen before, or at the current time, and stores a
     * valid pick in bar form.
     */
    private void getEndTime() {
        if (TextUtils.isEmpty(strTimeEnd)) {
            strEndShow = dFormat.format(new Date());

        } else {
            try {
                // Turns the stored bar string back into the dialog's display pattern; on a parse
                // failure barTransformChinese returns an empty string.
                strEndShow = barTransformChinese(strTimeEnd);
            } catch (Exception e) {
                LogUtils.d("davi 解析异常 " + e);
                e.printStackTrace();
            }
        }
        DateTimePickDialog dateTimePickDialog = new DateTimePickDialog(this, strEndShow);
        dateTimePickDialog.dateTimePicKDialog(tvTimeEnd, new DateTimePickDialog.DateTimeCheckListener() {
            @Override
            public void getCheckTime(String checkTime) {
                LogUtils.d("davi checkTime " + checkTime);
                try {
                    Date pickedEnd = slashFormat.parse(checkTime);
                    // The end must be strictly after the start; with a start of 10:00 on a given
                    // day, an end of 10:00 on the same day is rejected and the earlier end values
                    // stay.
                    if (dateStartTime != null && pickedEnd != null && (dateStartTime.after(pickedEnd)||
                            dateStartTime.getTime()==pickedEnd.getTime())) {
                        ToastUtil.showShort(OpenLockRecordActivity.this, R.string.time_no_right);
                        return;
                    }
                    dateEndTime = pickedEnd;
                    // The picker returns minutes only, so ":00" and dash separators turn
                    // "yyyy/MM/dd 08:30" into "yyyy-MM-dd 08:30:00", the pattern of barFormat.
                    checkTime = checkTime + ":00";
                    strTimeEnd = checkTime.replace("/", "-");
                    LogUtils.d("davi strTimeEnd " + strTimeEnd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initClick() {
        btnQuery.setOnClickListener(this);
        tvTimeStart.setOnClickListener(this);
        tvTimeEnd.setOnClickListener(this);
    }

    /**
     * Sends the page to the filtered endpoint once a query has been made, otherwise to the
     * full-record endpoint.
     */
    private void initData(int pageNum) {
        LogUtils.d("davi pageNum "+pageNum);
        if (isClassifiedQuery) {
            queryConditionOpenLock(pageNum);
        } else {
            queryAllOpenLock(pageNum);
        }
    }

    @Override
    public void firstGroupFull(List<OpenLock> list) {
        LogUtils.d("davi 最新20条数据 " + list.toString() + " " + Thread.currentThread().getName());
        if (list.size() > 0) {
            if(isClassifiedQuery){
                return;
            }
            // Resetting to page 1 makes successBackDataParse clear historiesAll before adding the
            // batch.
            pageNum = 1;
            this.histories = list;
            // Marks the list as filled from the pushed batch, so processData turns away server
            // replies until the next load clears the flag.
            lockReturnData = true;

            successBackDataParse();
            LogUtils.d("davi 收到锁返回数据 " + lockReturnData);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_start:
                getStartTime();
                break;
            case R.id.tv_time_end:
                getEndTime();
                break;
            case R.id.btn_query:
                strUserNumber = etUserNumber.getText().toString().trim();
                // If a picker was never used, the text view's value is converted instead; onCreate
                // filled those with a week ago and now, so a first query covers the last seven
                // days.
                if (TextUtils.isEmpty(strTimeStart)) {
                    strTimeStart = slashTransformBar(tvTimeStart.getText().toString().trim());
                }
                if (TextUtils.isEmpty(strTimeEnd)) {
                    strTimeEnd = slashTransformBar(tvTimeEnd.getText().toString().trim());
                }
                if (TextUtils.isEmpty(strTimeStart) || TextUtils.isEmpty(strTimeEnd)) {
                    ToastUtil.showShort(this, "查询条件不合法");
                    return;
                }
                // Switches to filtered mode, clears the push flag so the reply is accepted, and
                // restarts at page 1 so the old list is replaced.
                isClassifiedQuery = true;
                lockReturnData = false;
                pageNum = 1;
                initData(pageNum);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife binds the @BindView fields and xUtils injects the @ViewInject ones; both
        // must run before any of those views is touched below.
        setAbContentView(R.layout.main_fragment_history_msg);
        ButterKnife.bind(this);
        x.view().inject(this);
        Snackbar.make(container, getString(R.string.refresh_open_record), Snackbar.LENGTH_LONG).show();
        loadingDialog = LoadingDialog.getInstance(this);
        // The adapter shares historiesAll, so later loads only change that list and call
        // notifyDataSetChanged.
        historyAdapter = new HistoryAdapter(this, historiesAll, R.layout.history_list_itme);
        mListView.setAdapter(historyAdapter);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
        devName = getIntent().getStringExtra("devName");
        isAdmin = getIntent().getStringExtra("isAdmin");
        devNickName = getIntent().getStringExtra("devNickName");
        ActivityCollector.addActivity(this);
        Object token = SPUtils.get(this, "token", "");
        // With no saved token a hint about refreshing is shown above the list.
        if (token.equals("")) {
            tishi.setVisibility(View.VISIBLE);
            tishi.setText(getString(R.string.refresh_open_record));
        } else {
            tishi.setVisibility(View.GONE);
        }
        mHandler = new Handler();
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_left.setVisibility(View.VISIBLE);
        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initClick();
        // tvTimeStart receives the time one week ago and tvTimeEnd the current time, both in the
        // slash pattern the query button later converts.
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String todayString = format.format(new Date(System.currentTimeMillis()- weekTime));
        String startTimeString = format.format(today);
        tvTimeStart.setText(todayString);
        tvTimeEnd.setText(startTimeString);
        // Loads page 1 of the full record first; the push listener is registered only afterwards.
        initData(pageNum);
        // Registered here and cleared in onDestroy so the application stops calling back into a
        // finished screen.
        MyApplication.getInstance().setFirstGroupFullListener(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().setFirstGroupFullListener(null);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        lockReturnData = false;
        pageNum++;
        LogUtils.d("davi 页数 " + pageNum);
        initData(pageNum);
    }

    @Override
    public void onRefresh() {
        startTime = System.currentTimeMillis();
        loadingDialog.show(getString(R.string.loading));
        MyApplication.getInstance().getOpenRecord(true);
        lockReturnData = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                initData(pageNum);
            }
        });
    }

    /**
     * Parses the reply with Gson and compares its value with the string "200". A good reply is
     * only used if no pushed batch came in; otherwise the raw reply is toasted and the loaders are
     * stopped.
     */
    protected void processData(String response) {
        LockHistory lockHistory = new Gson().fromJson(response, LockHistory.class);
        if (lockHistory.getValue().equals("200") && !lockReturnData) {
            histories = lockHistory.getOpenLockList();
            LogUtils.d("davi histories.size " + histories.size());
            successBackDataParse();
        } else {
            Toast.makeText(OpenLockRecordActivity.this,
                    response, Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    // 第一页时清空已有数据，追加本次数据并刷新列表
    private void successBackDataParse() {
        // Page 1 replaces the list; later pages are appended to it.
        if (pageNum <= 1) {
            historiesAll.clear();
            LogUtils.e("需要刷新的页数:" + pageNum);
        }

        // An empty page steps the counter back so the next load asks for it again: pageNum 3 empty
        // gives 2, and the next onLoadMore asks for 3 again. An empty page 1 gives 0, and the next
        // load asks for 1.
        if (histories.size() <= 0) {
            ToastUtil.showShort(this, R.string.no_openlock_record);
            pageNum -= 1;
        }
        historiesAll.addAll(histories);
        LogUtils.d("davi 已经收到锁数据 " + lockReturnData);
        LogUtils.e("集合添加数据== " + historiesAll.size());
        LogUtils.e("开始刷新:" + histories.size());
        onLoad();
    }

    /**
     * Posts user id, device name and the page, sent as a string, to the full-record endpoint. The
     * final parameter shadows the field, so the callbacks see the page that was asked for.
     */
    private void queryAllOpenLock(final int pageNum) {
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams requestParams = new RequestParams(CommonURL_new.GET_OPEN_RECORD);
            String uid = (String) SPUtils.get(this, "user_id", "");
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", uid);
                jsonObject.put("device_name", devName);
                jsonObject.put("pagenum", String.valueOf(pageNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("davi jsonObject " + jsonObject.toString());
            NetWorkUtils.addHead(requestParams);
            requestParams.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(requestParams, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String response) {
                    LogUtils.d("davi 开锁记录获取成功");
                    LogUtils.e(" 开门页数: " + String.valueOf(pageNum) + " 加载开锁记录: " + response);
                    processData(response);
                }

                @Override
                public void onfailed(String ex) {

                    // Rolls back only if this page is still the current one, then stops the
                    // loaders.
                    rollBackPage(pageNum);
                    onLoad();
                    LogUtils.d("davi 开锁记录获取失败 " + ex);

                }
            });
        } else {
            // With no network nothing is sent, but the page is rolled back and the loaders are
            // stopped as on failure.
            ToastUtil.showShort(this, R.string.noNet);
            rollBackPage(pageNum);
            onLoad();
        }
    }

    /**
     * Posts the bar-pattern range, the typed user number as content, user id, device and the
     * numeric page, with a fixed 20 under pageNum, to the filtered endpoint. Failure handling is
     * the same as for the full record.
     */
    private void queryConditionOpenLock(final int pageNum) {
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams requestParams = new RequestParams(CommonURL_new.CLASSIFICATION_QUERY);
            String uid = (String) SPUtils.get(this, "user_id", "");
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start_time", strTimeStart);
                jsonObject.put("content", strUserNumber);
                jsonObject.put("uid", uid);
                jsonObject.put("end_time", strTimeEnd);
                jsonObject.put("devname", devName);
                jsonObject.put("page", pageNum);
                jsonObject.put("pageNum", 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("davi jsonObject " + jsonObject.toString());
            NetWorkUtils.addHead(requestParams);
            requestParams.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(requestParams, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String response) {
                    LogUtils.d("davi 开锁记录获取成功 " + response);
                    LogUtils.e("开门页数:" + String.valueOf(pageNum) + "加载开锁记录:" + response);
                    processData(response);
                }

                @Override
                public void onfailed(String ex) {

                    rollBackPage(pageNum);
                    onLoad();
                    LogUtils.d("davi 开锁记录获取失败 " + ex);

                }
            });
        } else {
            ToastUtil.showShort(this, R.string.noNet);
            rollBackPage(pageNum);
            onLoad();
        }
    }

    /**
     * Steps back only when the failed page is above 1 and still current: a failed page 3 with
     * pageNum 3 gives 2. If a refresh has reset pageNum to 1 in the meantime, or the failed page
     * is 1, nothing changes.
     */
    private void rollBackPage(int failedPage) {
        if (failedPage > 1 && pageNum == failedPage) {
            pageNum--;
        }
    }

    /**
     * Redraws the list and sets the refresh time at once, but closes the loading dialog and stops
     * both list animations only 4000 ms later.
     */
    private void onLoad() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        }, 4000);

        Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat dateformat = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String refreshTime = dateformat.format(date);//刷新时间
        mListView.setRefreshTime(refreshTime);
        historyAdapter.notifyDataSetChanged();
        LogUtils.d("davi 获取时间差 " + (System.currentTimeMillis() - startTime));

    }

    /**
     * Fills one history row: title, open time, open-method label and a user-number line.
     */
    class HistoryAdapter extends CommonBaseAdapter<OpenLock> {
        List<OpenLock> histories = new ArrayList<>();

        HistoryAdapter(Context context, List<OpenLock> histories, int itemLayoutId) {

            super(context, histories, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, OpenLock history) {
            // The nickname from the intent wins over each record's own device name.
            viewHolder.setText(R.id.tv_history_b, TextUtils.isEmpty(devNickName) ? history.getDevice_name() : devNickName);
            viewHolder.setText(R.id.tv_open_user, history.getOpen_time());
            String userNum = "";
            String strOpenType = "";
            // The lock type selects one of two code tables: 0–7 and 100–103 here, 1–7 in the other
            // branch. An unknown code returns early and a non-numeric code is caught; either way
            // tv_num and tv_history_c are not set in this call.
            if (MyApplication.getInstance().isNewBle()) {
                LogUtils.i(" 用户编号: " + history.getUser_num() + " 开门编号: " + history.getOpen_type());
                // An empty user number is shown as the authorised-user label.
                if (TextUtils.isEmpty(history.getUser_num())) {
                    userNum = "授权用户";
                } else {
                    userNum = history.getUser_num();
                }
                try {
                    int openTypeNum = Integer.parseInt(history.getOpen_type());
                    switch (openTypeNum) {
                        case 0://本地密码开锁
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.psw_open_lock));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 1:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.remote_control_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 2:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.key_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 3:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.card_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 4:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.finger_mark_open_lock));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 5:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        // Codes 5 and 6 share the same label in this table.
                        case 6:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 7://app开锁
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.app_open));
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        // Codes 100–103 pass the string resource id directly instead of resolving
                        // it first.
                        case 100:
                            viewHolder.setText(R.id.tv_num, R.string.mechanical_keys_open);
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 101:
                            viewHolder.setText(R.id.tv_num, R.string.remote_control_open);
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 102:
                            viewHolder.setText(R.id.tv_num, R.string.one_key_open);
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        case 103:
                            viewHolder.setText(R.id.tv_num, R.string.appoepn);
                            strOpenType = getString(R.string.open_lock_num) + userNum;
                            break;
                        default:
                            return;
                    }
                    viewHolder.setText(R.id.tv_history_c, strOpenType);
                } catch (Exception e) {

                }
            } else {
                try {
                    int openTypeInt = Integer.parseInt(history.getOpen_type());
                    switch (openTypeInt) {
                        case 1:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.psw_open_lock));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        case 2:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.finger_mark_open_lock));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        case 3:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.card_open));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        case 4:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.key_open));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        case 5:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.remote_control_open));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        case 6:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            strOpenType = getString(R.string.open_lock_num) + history.getUser_num();
                            break;
                        // In this table an app unlock shows the user number alone, without the
                        // number prefix.
                        case 7:
                            viewHolder.setText(R.id.tv_num, getResources().getString(R.string.app_open));
                            strOpenType = history.getUser_num();
                            break;
                        default:
                            return;
                    }
                    viewHolder.setText(R.id.tv_history_c, strOpenType);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Converts a bar-pattern time to the display pattern, e.g. "yyyy-MM-dd 08:30:00" to
     * "yyyy年MM月dd日 08:30"; it returns "" if parsing fails.
     */
    public String barTransformChinese(String bar) {
        String strDateTime = "";
        try {
            Date date = barFormat.parse(bar);
            strDateTime = dFormat.format(date);
        } catch (Exception e) {
            LogUtils.d("davi 转换异常");
            e.printStackTrace();
        }
        return strDateTime;
    }

    /**
     * Opens the start picker at the start time chosen before, or at one week ago, and stores a
     * valid pick in bar form like the end picker does.
     */
    public void getStartTime() {
        if (TextUtils.isEmpty(strTimeStart)) {
            strStartShow = dFormat.format(new Date(System.currentTimeMillis() - weekTime));

        } else {
            try {
                strStartShow = barTransformChinese(strTimeStart);
            } catch (Exception e) {
                LogUtils.d("davi 解析异常 " + e);
                e.printStackTrace();
            }
        }
        DateTimePickDialog dateTimePickDialog = new DateTimePickDialog(this, strStartShow);
        dateTimePickDialog.dateTimePicKDialog(tvTimeStart, new DateTimePickDialog.DateTimeCheckListener() {
            @Override
            public void getCheckTime(String checkTime) {
                LogUtils.d("davi checkTime " + checkTime);
                try {
                    dateStartTime = slashFormat.parse(checkTime);
                    // The start must be strictly before the chosen end; a start equal to the end
                    // is rejected like a later one, and strTimeStart keeps its earlier value.
                    if (dateStartTime != null && dateEndTime != null && (dateStartTime.after(dateEndTime)
                            ||dateStartTime.getTime()==dateEndTime.getTime() )) {
                        ToastUtil.showShort(OpenLockRecordActivity.this, R.string.time_no_right);
                        return;
                    }
                    checkTime = checkTime + ":00";
                    strTimeStart = checkTime.replace("/", "-");
                    LogUtils.d("davi strTimeStart " + strTimeStart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns "yyyy/MM/dd 08:30" into "yyyy-MM-dd 08:30:00" by appending seconds and swapping
     * separators, without parsing the input.
     */
    public String slashTransformBar(String slash) {
        String strTime = slash + ":00";
        return strTime.replace("/", "-");
    }
}
