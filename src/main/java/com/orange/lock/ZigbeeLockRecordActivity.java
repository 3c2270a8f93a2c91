/*
 * Shows a Zigbee lock's open-lock records by merging server pages into a local database and
 * listing what the database holds. The presenter's reply arrives in showData. It parses one page,
 * stores each record through addDataToDataBase, reloads the list with findAllData, and requests
 * the next page itself. mCurrentPage carries the paging state: a page number of 1 or more, or -1
 * once no further page should be requested. findAllData reads every stored record for this gateway
 * and device, and clearPinData drops "pin" entries before handing the list to the adapter.
 * Pull-to-refresh restarts paging at page 1 and closes the refresh header after a fixed delay.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.lock.adapter.ZigbeeOPenLockAdapter;
import com.orange.lock.database.OpenLockRecordDao;
import com.orange.lock.domain.ZigbeeLockRecord;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.mygateway.presenter.ZigbeeLockRecordPresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.RxUtil;
import com.orange.lock.view.XListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, presenter view and list refresh listener. Apart from showData,
 * the DeviceViewImp callbacks here have empty bodies, so other presenter notifications change
 * nothing on screen.
 */
public class ZigbeeLockRecordActivity extends Activity implements View.OnClickListener, DeviceViewImp, XListView.IXListViewListener {

    @BindView(R.id.lv_zigbee_lock)
    XListView mXListView;

    @BindView(R.id.iv_head_left)
    ImageView ivBack;
    private ZigbeeOPenLockAdapter mOPenLockAdapter;
    private CompositeDisposable compositeDisposable;
    private OpenLockRecordDao mLockRecordDao;
    /**
     * The adapter is built on this list, but clearPinData replaces it with each new database
     * result and passes that result to the adapter.
     */
    private ArrayList<ZigbeeLockRecord> mLockRecords;
    private ZigbeeLockRecordPresenter mLockRecordPresenter;
    private GatewayDeviceBean mGatewayLock;
    //自定义一个页数，主要是用来判断是否还存在下一页数据
    private int mCurrentPage = 0;
    /**
     * Kept so onDestroy can null the bound views; the activity then guards later view access
     * against null.
     */
    private Unbinder mBind;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_lock_record);
        // Binding must come before initData, because initData uses ivBack and mXListView straight
        // away.
        mBind = ButterKnife.bind(this);
        initData();
    }


    private void initData() {
        ivBack.setOnClickListener(this);
        // Every later request and database query uses this bean's gateway id and device id.
        mGatewayLock = (GatewayDeviceBean) getIntent().getSerializableExtra("mGatewayLock");
        compositeDisposable = new CompositeDisposable();
        mLockRecordDao = OpenLockRecordDao.getInstance(this);
        mLockRecords = new ArrayList<ZigbeeLockRecord>();
        mLockRecordPresenter = new ZigbeeLockRecordPresenter(this, this);
        mOPenLockAdapter = new ZigbeeOPenLockAdapter(this, mLockRecords, R.layout.zigbee_lock_list_itme);
        // Paired with unRegisterEventBus in onDestroy.
        mLockRecordPresenter.registerEventBus();
        mCurrentPage = 1;
        // Only page 1 is requested here; showData requests each following page after the previous
        // one has been handled.
        mLockRecordPresenter.getOpenLockRecord(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId(), mCurrentPage);
        // Lists what is already stored locally without waiting for the server reply.
        findAllData();
        mXListView.setAdapter(mOPenLockAdapter);


        mXListView.setXListViewListener(this);
        // Pull-up loading is off and onLoadMore is empty; paging runs on its own from showData
        // instead.
        mXListView.setPullLoadEnable(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLockRecordPresenter.unRegisterEventBus();
        // Cancels pending database queries so that clearPinData does not reach the adapter after
        // the screen is gone.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if(mBind!=null){
            mBind.unbind();
        }
    }


    @Override
    public void showData(String json) {
        try {
            JSONObject firstJsonData = new JSONObject(json);
            // Only a successful selectOpenLockRecord reply is handled; any other func or code is
            // ignored and leaves paging where it was.
            if (firstJsonData.getString("func").equals("selectOpenLockRecord") && firstJsonData.getString("code").equals("200")) {

                JSONArray lockRecordData = firstJsonData.getJSONArray("data");
                if (lockRecordData != null) {
                    // A full page is taken to hold 10 records. For example, if page 3 returns 7
                    // records, mCurrentPage becomes -1 and page 4 is never requested.
                    if (lockRecordData.length() < 10) {
                        mCurrentPage = -1;
                    }
                    LogUtils.e("lockRecordData.length() " + lockRecordData.length());

                    for (int i = 0; i < lockRecordData.length(); i++) {

                        JSONObject itemData = (JSONObject) lockRecordData.get(i);
                        String open_eye = itemData.getString("lockName");
                        String open_time = itemData.getString("open_time");
                        String open_type = itemData.getString("open_type");
                        String nickName = itemData.getString("nickName");
                        LogUtils.e("lockName  " + open_eye);
                        // Each record is stored only if it is not already there; meeting a stored
                        // record also sets mCurrentPage to -1.
                        addDataToDataBase(open_eye, open_time, open_type, nickName);
                    }
                    // Reloads from the database after the whole page is saved, so the list shows
                    // old and new records together.
                    findAllData();
                } else {
                    mCurrentPage = -1;
                }
                //这里是为了获取所有的数据，如果存有下页就请求服务器
                if (mCurrentPage != -1) {
                    // Example: page 1 returns 10 new records, so mCurrentPage becomes 2 and page 2
                    // is requested. This repeats until a short page arrives or an already stored
                    // record is found.
                    mCurrentPage = mCurrentPage + 1;
                    mLockRecordPresenter.getOpenLockRecord(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId(), mCurrentPage);
                }
            }
        } catch (Exception e) {
            // Bad JSON or a missing field ends handling of this reply and requests no further
            // page. Records saved before the failing item stay in the database.
            LogUtils.e("ZigbeeLockRecord " + e.toString());
        }
    }

    private void addDataToDataBase(String open_eye, String open_time, String open_type, String nickName) {
        // Looks the record up by gateway id, lock name and open time. An empty deviceId on the
        // result is read as "not stored yet".
        ZigbeeLockRecord lockRecord = mLockRecordDao.findItemByDeviceIdAndTime(mGatewayLock.getGatewayId(), open_eye, open_time);
        String addFlage = "mLockRecordDao add ";
        if (TextUtils.isEmpty(lockRecord.getDeviceId())) {
            boolean add = mLockRecordDao.add(mGatewayLock.getGatewayId(), open_eye, open_eye, open_eye, nickName, nickName, open_type, open_time);
            addFlage = addFlage + add;
        } else {
            // A record that is already stored stops paging once the current page has been
            // processed.
            mCurrentPage = -1;
            addFlage = "mLockRecordDao DeviceId " + lockRecord.getDeviceId();
        }
        LogUtils.e(addFlage);
    }

    /**
     * 去掉存放在本地数据库的PIN记录数据
     *
     * @param datas 本地存放的所有数据
     */
    private void clearPinData(ArrayList<ZigbeeLockRecord> datas) {
        // Removing through the iterator allows deletion while looping; calling list.remove inside
        // a for-each loop would throw ConcurrentModificationException.
        Iterator<ZigbeeLockRecord> iterator = datas.iterator();
        while (iterator.hasNext()) {
            String openType = iterator.next().getOpenType();
            if ("pin".equals(openType)) {
                iterator.remove();
            }
        }
        mLockRecords = datas;
        mOPenLockAdapter.setDatas(mLockRecords);
    }

    /**
     * 查询本地数据库所有的历史数据
     */
    private void findAllData() {
        // The query result goes to clearPinData. The subscription is added to compositeDisposable
        // so that onDestroy can cancel it.
        Disposable disposable = mLockRecordDao.ObservableFindAllByDeviceId(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId())
                .compose(RxUtil.<ArrayList<ZigbeeLockRecord>>applySchedulersRx2())
                .subscribe(new Consumer<ArrayList<ZigbeeLockRecord>>() {
                    @Override
                    public void accept(ArrayList<ZigbeeLockRecord> datas) throws Exception {
                        clearPinData(datas);
                    }
                });

        compositeDisposable.add(disposable);
    }


    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showFailureMessage(String msg) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * 监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly instead of using the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //按下的如果是BACK
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1, and showData then walks through the later pages as
        // usual.
        mCurrentPage = 1;
        mLockRecordPresenter.getOpenLockRecord(mGatewayLock.getGatewayId(), mGatewayLock.getDeviceId(), mCurrentPage);
        // The refresh header is closed after a fixed 3000 ms, whether or not the server has
        // replied by then.
        Observable.timer(3000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                onLoadStop();
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 上拉或下拉刷新完成
     */
    private void onLoadStop() {
        // The timer can fire after onDestroy has unbound the views and set mXListView to null.
        if (mXListView != null) {
            mXListView.stopRefresh();
            Date date = new Date(System.currentTimeMillis());
            // The refresh time is printed as, for example, 2000/01/31 13:05:09, using the device's
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = simpleDateFormat.format(date);
            mXListView.setRefreshTime(time);
        }
    }
}
