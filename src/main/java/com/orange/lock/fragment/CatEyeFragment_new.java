/*
 * Shows a pull-to-refresh list of cat-eye devices found under the user's bound gateways, and opens
 * the Wi-Fi search screen from the header button to add one. onCreateView binds the views, may
 * show a one-time permission dialog or a notification-settings dialog, then initData builds the
 * list, adapter and CatEyeDevicePresenter. onStart registers the presenter's event bus and loads
 * the gateway list from the ACache copy, or asks the presenter for it when no copy exists. JSON
 * messages arriving at showData are routed by their "func" field: device lists add entries, power
 * replies set battery levels, gateway unbinds clear and reload, and event notifies flip online
 * flags. onStop unregisters the event bus, so registration follows the fragment's visible
 * lifetime.
 */
package com.orange.lock.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.selnelor.hisilink.SearchWifiActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.adapter.CatEyeAdapter;
import com.orange.lock.database.CatEyeDBDao;
import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.mygateway.modle.bean.DevicePowerBean;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean_Server;
import com.orange.lock.mygateway.presenter.CatEyeDevicePresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.Rom;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.image.SPUtils2;
import com.orange.lock.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DeviceViewImp so the presenter, built with this fragment as its view, can hand back
 * results, and IXListViewListener so the list can report pull-to-refresh and load-more gestures.
 */
public class CatEyeFragment_new extends Fragment implements DeviceViewImp, XListView.IXListViewListener {

    private static final String TAG = "CatEyeFragment_new";

    /**
     * Bound by the generated binding, which also routes its clicks to onClick; onRefresh also uses
     * it only as a view to post the delayed refresh stop on.
     */
    @BindView(R.id.iv_head_right)
    ImageView mAddCatEyeHead;

    @BindView(R.id.catEye_list)
    XListView mRecyclerView;       //猫眼列表

    private Unbinder unbinder;
    /**
     * Created once in initData and afterwards only cleared, appended to or edited in place, never
     * reassigned; each change is followed by notifyDataSetChanged on the adapter built from it.
     */
    public ArrayList<CatEyeBean> mCatEyeBeanList;
    private CatEyeAdapter mRecyclerViewAdapter;
    /**
     * Read from shared preferences with an empty-string default; it prefixes the cache keys, as in
     * user_id + "bindGetawayList" and user_id + deviceId + "GetPower".
     */
    private String user_id;
    private List<GatewayBindListBean.DataBean> gatewayList;
    private CatEyeDevicePresenter mCatEyeDevicePresenter;
    /**
     * Holds the device list of the most recent device-list message and is overwritten by each one.
     */
    private List<GatewayDownDeviceBean_Server.DataBean.DeviceListBean> devList;
    public static ArrayList<Integer> devices;
    private CatEyeDBDao mCatEyeDBDao;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_myeye_new, null);
        // Binding must come before initData, which uses mRecyclerView; the returned Unbinder is
        // kept so onDestroy can release the views.
        unbinder = ButterKnife.bind(this, view);

        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");

        // Read once here; it only decides whether the notification-settings dialog in the else
        // branch is shown.
        boolean isFlag = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        Log.e("denganzhi1", "isFlag:" + isFlag);



        // A dialog pointing to the app details page appears on the first visit when the Rom check
        // passes. The flag is stored before the dialog is shown, so later visits skip it even if
        // the dialog is dismissed. On that first visit the notification check below is skipped
        // entirely.
        if (TextUtils.isEmpty((String) SPUtils2.get(getActivity(), "isCatEyeFragment_new", "")) && Rom.isOppo()) {

            SPUtils2.put(getActivity(), "isCatEyeFragment_new", "isFirst");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.mainactivity_permission_alert_title1));
            builder.setMessage(getActivity().getString(R.string.mainactivity_permission_alert_msg1));
            builder.setPositiveButton(getActivity().getString(R.string.okBtn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // Opens the system details page for the package named in this URI, where the
                    // user can change the app's permissions.
                    Uri uri = Uri.parse("package:" + "com.orange.lock");
                    intent.setData(uri);
                    startActivity(intent);

                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        } else {

            // Reached on later visits or when the Rom check fails; a dialog appears only when
            // notifications are off and the Rom check passes, otherwise the branch only logs.
            if (!isFlag) {

                if (Rom.isOppo()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.mainactivity_permission_alert_title));
                    builder.setMessage(getActivity().getString(R.string.mainactivity_permission_alert_msg));
                    builder.setPositiveButton(getActivity().getString(R.string.okBtn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The app notification settings action with the package extra exists
                            // from API 26 (O); on older versions the OK button does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", "com.orange.lock");
                                getActivity().startActivity(intent);
                            }

                        }
                    });
                    builder.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                    Log.e("denganzhi1", "AAAAAAAAAA");

                } else {

                    Log.e("denganzhi1", "BBBBBBBBBBBBB");
                }

            }

        }



        // initData must run here, before onStart, because onStart uses the list, adapter and
        // presenter it creates.
        initData();
        initEvent();
        return view;
    }

    @SuppressLint("CheckResult")
    private void initData() {
        mCatEyeBeanList = new ArrayList<>();
        mRecyclerView.setXListViewListener(this);
        // Load-more is turned off, so only pull-to-refresh reaches this fragment, through
        // onRefresh; onLoadMore stays empty.
        mRecyclerView.setPullLoadEnable(false);

        mRecyclerViewAdapter = new CatEyeAdapter(getActivity(), mCatEyeBeanList, R.layout.listview_item_cateye_new);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mCatEyeDevicePresenter = new CatEyeDevicePresenter(getActivity(),this);

    }

    private void initEvent() {
    }

    /**
     * Runs from a delayed runnable, possibly after unbind has set mRecyclerView to null, so the
     * null check keeps it from touching a released view. It stops the refresh header and labels it
     * with the current time in the pattern below.
     */
    private void onLoadStop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopRefresh();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String label = format.format(date);
            // 设置上次刷新的时间
            mRecyclerView.setRefreshTime(label);
        }
    }


    //跳到猫眼的激活页面
    private void toAddCatEyeActivity() {
        Intent intent = new Intent(getActivity(), SearchWifiActivity.class);
        startActivity(intent);
    }

    /**
     * Called through the binding's debouncing listener, which is why it is package-visible rather
     * than private.
     */
    @OnClick(R.id.iv_head_right)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_right:
                // 跳到猫眼的激活页面
                toAddCatEyeActivity();
                break;
            default:
        }
    }


    /**
     * Starts the given activity class from this fragment's host activity with a plain intent and
     * no extras.
     */
    public void goToActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);

        startActivity(intent);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Clears the list, deletes the cached gateway list so a later onStart cannot rebuild from it,
     * and asks the presenter for a fresh one. The refresh indicator is stopped after a fixed 2000
     * ms whether or not any reply has arrived by then.
     */
    @Override
    public void onRefresh() {
        try {
            mCatEyeBeanList.clear();
            mRecyclerViewAdapter.notifyDataSetChanged();
            String cache_bindGateway = DataCacheUtil.getCacheGetBindGetawayList(ACache.get(getActivity()), user_id + "bindGetawayList");
            if (cache_bindGateway != null) {
                ACache.get(getActivity()).remove(user_id + "bindGetawayList");
            }
            mCatEyeDevicePresenter.getBindGetawayList();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posting on any attached view gives a main-thread delay; 2000 is in milliseconds.
        mAddCatEyeHead.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadStop();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // The binding throws IllegalStateException if unbind is called twice; here it is called
        // only from onDestroy.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Registers the presenter's event bus before any request is made. On a cache hit the cached
     * JSON is parsed into GatewayBindListBean and its gateways are passed to toFindCatEyeList; on
     * a miss the presenter fetches the list. Any exception, including a parse failure, is only
     * printed and leaves the list empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        mCatEyeDevicePresenter.registerEventBus();
        try {
            // Clearing first makes each start rebuild the list from scratch, because
            // gatewayCateyeList only skips ids already present in the current list.
            mCatEyeBeanList.clear();
            mRecyclerViewAdapter.notifyDataSetChanged();
            String cache_bindGateway = DataCacheUtil.getCacheGetBindGetawayList(ACache.get(getActivity()), user_id + "bindGetawayList");
            if (cache_bindGateway == null) {
                mCatEyeDevicePresenter.getBindGetawayList();
            } else {
                gatewayList = new Gson().fromJson(cache_bindGateway, GatewayBindListBean.class).getData();
                mCatEyeDevicePresenter.toFindCatEyeList(gatewayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Pairs with the registration in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        mCatEyeDevicePresenter.unRegisterEventBus();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showFailureMessage(String msg) {

    }

    /**
     * Routes each message by its "func" field; values matching none of the four constants are
     * ignored. Any exception, such as a missing "func" or malformed JSON, is logged and the whole
     * message is dropped.
     */
    @Override
    public void showData(String jsonMsg) {
        try {
            JSONObject js = new JSONObject(jsonMsg);
            String func = js.getString("func");
            // GATEWAY_DEVICE_LIST_SERVER  这个是网关返回的设备列表信息
            if (func.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {

                //注意：使用mCatEyeBeanList 第一次添加时第二次累加CatEyeBean
                gatewayCateyeList(jsonMsg);

                //获取电量展示到列表
            } else if (func.equals(MqttURL.GATEWAY_LOCK_POWER)) {

                getCateyPower(jsonMsg);
                //解绑网关后
            } else if (MqttURL.UNBIND_GATEWAY.equals(func)) {

                // After a gateway is unbound its devices may be gone, so the list is emptied and
                // rebuilt from a fresh gateway list.
                mCatEyeBeanList.clear();
                mRecyclerViewAdapter.notifyDataSetChanged();
                mCatEyeDevicePresenter.getBindGetawayList();

                //设备上下线的通知,
            } else if (MqttURL.GATEWAY_EVENT_NOTIFY.equals(func)) {

                // The value is not used, but getString throws if "devtype" is missing, which ends
                // handling of the message in the catch below.
                js.getString("devtype");
                String deviceId = js.getString("deviceId");
                JSONObject params = js.getJSONObject("eventparams");
                String event_str = params.getString("event_str");

                // Only the exact strings "offline" and "online" change anything. Every bean whose
                // id matches is updated, so duplicates would all change together.
                if ("offline".equals(event_str)) {
                    //设备设备离线
                    for (int i = 0; i < mCatEyeBeanList.size(); i++) {
                        CatEyeBean bean = mCatEyeBeanList.get(i);
                        if (deviceId.equals(bean.getDeviceId())) {
                            bean.setOnLine(false);
                        Log.e("cateway_info", "CatEyeFragment_new:==========>离线" + bean.getDeviceId());
                        }
                    }
                    // The adapter is recreated only if it is null; otherwise the existing one is
                    // told the data changed.
                    if (mRecyclerViewAdapter == null) {
                        mRecyclerViewAdapter = new CatEyeAdapter(getActivity(), mCatEyeBeanList, R.layout.listview_item_cateye_new);
                        mRecyclerView.setAdapter(mRecyclerViewAdapter);
                    } else {
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }

                } else if ("online".equals(event_str)) {
                    //设备设备上线
                    for (int i = 0; i < mCatEyeBeanList.size(); i++) {
                        CatEyeBean bean = mCatEyeBeanList.get(i);
                        if (deviceId.equals(bean.getDeviceId())) {
                            bean.setOnLine(true);
                            Log.e("cateway_info", "CatEyeFragment_new:==========>在线" + bean.getDeviceId());
                        }
                    }
                    if (mRecyclerViewAdapter == null) {
                        mRecyclerViewAdapter = new CatEyeAdapter(getActivity(), mCatEyeBeanList, R.layout.listview_item_cateye_new);
                        mRecyclerView.setAdapter(mRecyclerViewAdapter);
                    } else {
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG + " " + e.toString());
        }
    }

    @Override
    public void refreshData() {

    }


    /**
     * Adds each "kdscateye" device from a gateway's device list that is not yet listed by id.
     * Example: with A listed and a message holding A and B, only B is added. With an empty list
     * and a message holding A twice, the first A takes the empty-list branch and the second finds
     * it and is skipped. Each new online device then gets its power from cache or from the
     * presenter.
     */
    private void gatewayCateyeList(String jsonMsg1) {

        GatewayDownDeviceBean_Server getGatewayDevList = new Gson().fromJson(jsonMsg1, GatewayDownDeviceBean_Server.class);
        String devuuid = getGatewayDevList.getData().getDevuuid();
        devList = getGatewayDevList.getData().getDeviceList();


        for (GatewayDownDeviceBean_Server.DataBean.DeviceListBean devListBean : devList) {
            String DeviceType = devListBean.getDevice_type();
            String DeviceId = devListBean.getDeviceId();
            if (DeviceType.equals("kdscateye")) {
                // The join time is the moment the message is handled, not a value from the
                // message.
                String JoinTime = System.currentTimeMillis() + "";
                if (mCatEyeBeanList.size() > 0) {
                    boolean b = false;

                    for (int j = 0; j < mCatEyeBeanList.size(); j++) {

                        // A device counts as already listed only when its id equals an existing id.
                        if (DeviceId.equals(mCatEyeBeanList.get(j).getDeviceId())) {
                            b = true;
                            break;
                        }
                    }
                    // 列表中还没有该设备时才添加
                    if (!b) {

                        CatEyeBean bean = new CatEyeBean();
                        bean.setGatewayId(devuuid);
                        bean.setDeviceId(DeviceId);
                        bean.setDeviceType(DeviceType);
                        bean.setJoinTime(JoinTime);
                        bean.setNickName(devListBean.getNickName());

                        String event_str = devListBean.getEvent_str();
                        // A device counts as online only when event_str is exactly "online"; null
                        // or any other value marks it offline.
                        bean.setOnLine("online".equals(event_str));

                        mCatEyeBeanList.add(bean);
                        // Power is looked up only for online devices: a cached reply is applied
                        // directly, otherwise the presenter is asked, and its reply comes back
                        // through showData.
                        if (bean.isOnLine()) {
                            String cache_GetPower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()), user_id + DeviceId + "GetPower");
                            if (cache_GetPower == null) {
                                mCatEyeDevicePresenter.getLockPower(devuuid, DeviceId);
                            } else {
                                getCateyPower(cache_GetPower);
                            }
                        }

                    }
                } else {

                    // Taken when the list is empty; a null device id is skipped here instead of
                    // being added.
                    if (mCatEyeBeanList.size() == 0 && DeviceId != null) {

                        CatEyeBean bean = new CatEyeBean();
                        bean.setGatewayId(devuuid);
                        bean.setDeviceId(DeviceId);
                        bean.setDeviceType(DeviceType);
                        bean.setJoinTime(JoinTime);
                        bean.setNickName(devListBean.getNickName());
                        String event_str = devListBean.getEvent_str();
                        boolean isOnline = "online".equals(event_str);
                        bean.setOnLine(isOnline);
                        mCatEyeBeanList.add(bean);

                        if (bean.isOnLine()) {
                            String cache_GetPower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()),
                                    user_id + DeviceId + "GetPower");

                            if (cache_GetPower == null) {
                                mCatEyeDevicePresenter.getLockPower(devuuid, DeviceId);
                            } else {
                                getCateyPower(cache_GetPower);
                            }
                        }
                    }
                }
            }
        }

        LogUtils.i(TAG, "mqtt 收到网关下设备列表显示：" + jsonMsg1);
        // Same adapter refresh as in showData, run once after the whole device list is processed.
        if (mRecyclerViewAdapter == null) {
            mRecyclerViewAdapter = new CatEyeAdapter(getActivity(), mCatEyeBeanList, R.layout.listview_item_cateye_new);
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
        } else {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses a power reply and copies its power value onto every bean with the same device id; a
     * reply for an unlisted id changes nothing. Cached power strings go through the same parse, so
     * they must have the same shape as a live reply.
     */
    private void getCateyPower(String jsonMsg) {
        //获取电量展示到列表
        DevicePowerBean powerBean = new Gson().fromJson(jsonMsg, DevicePowerBean.class);

        for (int i = 0; i < mCatEyeBeanList.size(); i++) {
            CatEyeBean bean = mCatEyeBeanList.get(i);
            if (bean.getDeviceId().equals(powerBean.getDeviceId())) {
                bean.setPower(powerBean.getReturnData().getPower());
            }
        }

        if (mRecyclerViewAdapter == null) {
            mRecyclerViewAdapter = new CatEyeAdapter(getActivity(), mCatEyeBeanList, R.layout.listview_item_cateye_new);
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
        } else {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

}
