/*
 * Shows a paged list of lock-opening records for one device, filtered by the userNumber extra.
 * onCreate reads the device from saved preferences, builds the list and requests page 1.
 * Pull-to-refresh and load-more also call initData, and its reply goes through processData into
 * successBackDataParse, which fills historiesAll for the adapter. MyApplication can also push a
 * first group of records through firstGroupFull. That sets lockReturnData, so later server replies
 * are not merged until a refresh or load-more clears it. Each handled reply, failure and
 * no-network case ends in onLoad, which redraws the list and stops the loading indicators after a
 * delay.
 */
package com.orange.lock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassificationQueryActivity extends AbActivity implements MyApplication.FirstGroupFullListener,
        XListView.IXListViewListener {

    /**
     * Sent as devname in each request; filled from the saved deviceInformation only when
     * userNumber is non-empty.
     */
    private String devName = "";
    /**
     * Current 1-based page; onLoadMore raises it before the request, and an empty reply lowers it
     * back.
     */
    private int pageNum = 1;
    /**
     * When this is "1", onRefresh also asks MyApplication for open records before the page-1
     * request.
     */
    private String isAdmin = "";
    private String devNickName = "";
    /**
     * Last page received, from the server or from firstGroupFull; historiesAll accumulates the
     * pages and is the list handed to the adapter.
     */
    private List<OpenLock> histories = new ArrayList<>();
    private List<OpenLock> historiesAll = new ArrayList<>();
    private List<DeviceInfo> deviceList;
    LoadingDialog loadingDialog;
    /**
     * True once firstGroupFull has delivered records; while it is true, processData shows the raw
     * reply as a toast instead of merging it.
     */
    boolean lockReturnData = false;
    private Handler mHandler;

    boolean isClassificationQuery = false;
    String userNumber = "";

    @ViewInject(R.id.tv_tishi)
    TextView tishi;
    @ViewInject(R.id.lv_history)
    private XListView mListView;
    @ViewInject(R.id.container)
    CoordinatorLayout container;
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;

    HistoryAdapter historyAdapter;

    /**
     * pageNum is the 1-based page to fetch. Without network a toast is shown and the loading state
     * ends without a request.
     */
    private void initData(int pageNum) {
        if (NetUtil.isNetworkAvailable(ClassificationQueryActivity.this)) {
            RequestParams params = new RequestParams(CommonURL_new.CLASSIFICATION_QUERY);
            String userId = (String) SPUtils.get(this, "user_id", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("start_time", "2017-07-30 11:23:25");
                jsonObject.put("content", userNumber);
                jsonObject.put("uid", userId);
                // end_time is the current local time, so the query covers records up to the moment
                // of the request.
                jsonObject.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                jsonObject.put("devname", devName);
                // page carries the index passed in, while the body's pageNum key is fixed at 20
                // and does not follow the field of that name.
                jsonObject.put("page", pageNum);
                jsonObject.put("pageNum", 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("davi jsonObject " + jsonObject.toString());
            NetWorkUtils.addHead(params);
            params.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogUtils.d("davi 开锁记录获取成功 " + result);
                    LogUtils.e("开门页数:" + String.valueOf(pageNum) + "加载开锁记录:" + result);
                    processData(result);
                }

                @Override
                public void onfailed(String value) {
                    // A failed request also ends the loading dialog and the pull states.
                    onLoad();
                    LogUtils.d("davi 开锁记录获取失败 " + value);
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.noNet);
            onLoad();
        }
    }


    /**
     * The refresh time and the adapter update happen at once. Dismissing the loading dialog and
     * stopping the list's refresh and load-more states is posted 4000 ms later on mHandler, so the
     * indicators stay up for four seconds after each reply. mHandler must already exist, and
     * onCreate creates it before its first initData call.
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
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String str = simpleDateFormat.format(date);
        mListView.setRefreshTime(str);
        // Redraws from historiesAll, which successBackDataParse has already updated before calling
        // here.
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * An empty page shows a toast, lowers pageNum so the next load-more asks for the same page
     * again, leaves the list as it is and ends the loading state. Page 1 or lower replaces the
     * list, and later pages append. For example, an empty reply for page 3 sets pageNum to 2, so
     * the next load-more requests page 3 again.
     */
    private void successBackDataParse() {
        if (histories.size() > 0) {
            LogUtils.e("最后一条开门记录时间:" + histories.get(0).getOpen_time());
        }
        if (histories.size() <= 0) {
            ToastUtil.showShort(ClassificationQueryActivity.this, R.string.no_openlock_record);
            pageNum--;
            onLoad();
            return;
        } else if (pageNum <= 1) {
            historiesAll.clear();
            LogUtils.e("需要刷新的页数:" + pageNum);
        }
        // Because this append follows the clear, page 1 leaves historiesAll holding exactly the
        // new records, for example 20 records replacing 60 shown.
        historiesAll.addAll(histories);
        LogUtils.d("davi 已经收到锁数据 " + lockReturnData);
        LogUtils.e("集合添加数据== " + historiesAll.size());
        if (histories != null && histories.size() > 0) {
            LogUtils.e("开始刷新:" + histories.size());
            onLoad();
        }
    }

    /**
     * An empty group is ignored. Otherwise pageNum is reset to 1 so successBackDataParse replaces
     * the list rather than appending. lockReturnData is set so that server replies arriving
     * afterwards are not merged over these records.
     */
    @Override
    public void firstGroupFull(List<OpenLock> histories) {
        LogUtils.d("davi 最新20条数据 " + histories.toString() + " " + Thread.currentThread().getName());
        if (histories.size() > 0) {
            pageNum = 1;
            this.histories = histories;
            lockReturnData = true;
            successBackDataParse();
            LogUtils.d("davi 收到锁返回数据 " + lockReturnData);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.main_fragment_history_msg);

        // A non-empty userNumber marks a classification query and triggers reading the saved
        // device; the same value is sent as content in every request.
        userNumber = getIntent().getStringExtra("userNumber");
        if (!TextUtils.isEmpty(userNumber)) {
            isClassificationQuery = true;
            String deviceInfoStr = (String) SPUtils.get(this, "deviceInformation", "");
            try {
                DeviceInfo deviceInfo = new Gson().fromJson(deviceInfoStr, DeviceInfo.class);
                LogUtils.d("davi deviceInfo " + deviceInfo);
                devName = deviceInfo.getDevice_name();
                isAdmin = deviceInfo.getIs_admin();
                devNickName = deviceInfo.getDevice_nickname();
            } catch (Exception e) {
                LogUtils.d("davi 解析错误 " + e);
                return;
            }
        }
        // Fields marked with ViewInject stay null until this call, so no view is touched before
        // it.
        x.view().inject(this);
        Snackbar.make(container, getString(R.string.refresh_open_record), Snackbar.LENGTH_LONG).show();
        loadingDialog = LoadingDialog.getInstance(this);

        // historiesAll is handed to the adapter here; later pages only clear and add to this same
        // list object and never replace it.
        historyAdapter = new HistoryAdapter(ClassificationQueryActivity.this, historiesAll, R.layout.history_list_itme);
        mListView.setAdapter(historyAdapter);
        mListView.setXListViewListener(this);
        // 设置是否加载上拉刷新更多
        mListView.setPullLoadEnable(true);
        ActivityCollector.addActivity(this);
        // An empty saved token shows the hint text; otherwise the hint is hidden.
        if (SPUtils.get(this, "token", "").equals("")) {
            tishi.setVisibility(View.VISIBLE);
            tishi.setText(getString(R.string.refresh_open_record));
        } else {
            tishi.setVisibility(View.GONE);
        }
        // Created before initData(1), because every reply path reaches onLoad, which posts to this
        // handler.
        mHandler = new Handler();
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_left.setVisibility(View.VISIBLE);
        iv_head_left.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        initData(1);
        // Registers for pushed records only after the first request has been sent; onDestroy
        // clears this registration.
        MyApplication.getInstance().setFirstGroupFullListener(ClassificationQueryActivity.this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().setFirstGroupFullListener(null);
        super.onDestroy();
    }

    /**
     * For admins ("1"), MyApplication is asked for open records with true and lockReturnData is
     * cleared. The page-1 request is then posted to mHandler, so it runs on a later message rather
     * than inside this call. Other users reset pageNum and request page 1 directly. In both cases
     * the dialog shown here is hidden by onLoad.
     */
    @Override
    public void onRefresh() {
        loadingDialog.show(getString(R.string.loading));
        if (isAdmin.equals("1")) {
            MyApplication.getInstance().getOpenRecord(true);
            lockReturnData = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageNum = 1;
                    initData(pageNum);
                }
            });
            return;
        }
        pageNum = 1;
        initData(pageNum);
    }

    /**
     * Clears lockReturnData so the next server page is merged, then requests the following page.
     * For example, after page 2 it asks for page 3, and an empty reply sets pageNum back to 2.
     */
    @Override
    public void onLoadMore() {
        lockReturnData = false;
        pageNum++;
        LogUtils.d("davi 页数 " + pageNum);
        initData(pageNum);
    }


    /**
     * Gson parses the reply into LockHistory. Only value "200" with lockReturnData false replaces
     * histories and goes on to successBackDataParse. Any other value, or any reply while pushed
     * records are shown, is displayed raw in a toast, and the loading state ends through onLoad.
     */
    protected void processData(String result) {
        Gson gson = new Gson();
        LockHistory lockHistory = gson.fromJson(result, LockHistory.class);
        if (lockHistory.getValue().equals("200") && !lockReturnData) {
            histories = lockHistory.getOpenLockList();
            LogUtils.d("davi histories.size " + histories.size());
            successBackDataParse();
        } else {
            Toast.makeText(ClassificationQueryActivity.this, result, Toast.LENGTH_SHORT).show();
            onLoad();
        }
    }

    /**
     * Binds each OpenLock to a row of history_list_itme, reading devNickName from the enclosing
     * activity.
     */
    class HistoryAdapter extends CommonBaseAdapter<OpenLock> {

        List<OpenLock> histories = new ArrayList<>();

        HistoryAdapter(Context context, List<OpenLock> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        /**
         * The device nickname is preferred over the record's own device name. tv_num and
         * tv_history_c are blanked first so a reused row keeps no text from an earlier record when
         * the open type matches no case.
         */
        @Override
        public void convert(CommonViewHolder holder, OpenLock bean) {
            holder.setText(R.id.tv_history_b, TextUtils.isEmpty(devNickName) ? bean.getDevice_name() : devNickName);
            holder.setText(R.id.tv_open_user, bean.getOpen_time());
            holder.setText(R.id.tv_num, "");
            holder.setText(R.id.tv_history_c, "");
            try {
                // isNewBle picks between two numberings of open_type, so one number can mean
                // different methods. For example, "2" shows key_open here but
                // finger_mark_open_lock in the other branch.
                if (MyApplication.getInstance().isNewBle()) {
                    LogUtils.i("用户编号:" + bean.getUser_num() + " 开门编号:" + bean.getOpen_type());
                    switch (Integer.parseInt(bean.getOpen_type())) {
                        case 0:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.psw_open_lock));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 1:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.remote_control_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 2:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.key_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 3:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.card_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 4:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.finger_mark_open_lock));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 5:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 6:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        // Type 7 shows the user name instead of a lock number, in both numberings.
                        case 7:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.app_open));
                            holder.setText(R.id.tv_history_c, bean.getUname());
                            break;

                    }
                } else {
                    // This numbering has no case 0, so a record of type 0 keeps both fields blank.
                    switch (Integer.parseInt(bean.getOpen_type())) {
                        case 1:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.psw_open_lock));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 2:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.finger_mark_open_lock));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 3:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.card_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 4:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.key_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 5:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.remote_control_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 6:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.one_key_open));
                            holder.setText(R.id.tv_history_c, getString(R.string.open_lock_num) + bean.getUser_num());
                            break;
                        case 7:
                            holder.setText(R.id.tv_num, getResources().getString(R.string.app_open));
                            holder.setText(R.id.tv_history_c, bean.getUname());
                            break;
                    }
                }
            } catch (Exception e) {
                // records with an unparsable open type are shown without type details
            }
        }
    }
}
