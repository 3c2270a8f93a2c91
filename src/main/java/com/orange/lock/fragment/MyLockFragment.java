/*
 * Shows the user's Bluetooth locks and gateway locks in one pull-to-refresh list, backed by the
 * shared device list held by DeviceManager, and opens the tap and long-press actions for each
 * entry. Bluetooth locks come from the server lock-list request, which processData merges into
 * DeviceManager by MAC address. Gateway locks arrive through the presenter's showData callback,
 * collect in mGatewayDevices, and are re-added to DeviceManager with typeId 1 after the old
 * gateway entries are removed. mHandler runs the follow-up work after each lock-list load: the
 * per-lock auto-unlock check, the background BLE connect and cancelling a pending manual-connect
 * timeout. onStart starts both loads on every visit, and the event-bus registration made in
 * onCreateView is undone in onDestroy.
 */
package com.orange.lock.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.google.gson.Gson;
import com.orange.lock.BleOtaActivity;
import com.orange.lock.BluetoothSearchActivity;
import com.orange.lock.EditLockNiNameActivity;
import com.orange.lock.MainActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.SwitchGatewayLockActivity;
import com.orange.lock.SwitchLockActivity;
import com.orange.lock.adapter.LockAdapter;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.DevicesInfo;
import com.orange.lock.domain.LocationInfo;
import com.orange.lock.mygateway.modle.bean.DevicePowerBean;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean_Server;
import com.orange.lock.mygateway.presenter.LockFragmentPresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.MqttURL;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LocationManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.BottomMenuDialog;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the presenter's view (showData receives gateway replies and events) and as the XListView
 * listener, where only onRefresh does work.
 */
public class MyLockFragment extends Fragment implements DeviceViewImp, XListView.IXListViewListener {
    @ViewInject(R.id.list)
    private XListView list;

    private LockAdapter adapter;
    /**
     * The list the adapter was built with; it is reassigned from DeviceManager.getDevices() on
     * creation and on each DeviceManager change callback, and click handlers index into it with
     * position - 1.
     */
    List<DeviceInfo> deviceListNet = new ArrayList<DeviceInfo>();
    private BottomMenuDialog.Builder dialogBuilder;
    private String user_id;
    private BottomMenuDialog bottomMenuDialog;
    private LocationInfo locationInfo;

    public DrawerLayoutCommon drawerLayoutCommon;
    /**
     * Request code 1 is also used by bluetoothItemClick when starting SwitchLockActivity, so a
     * result with code 1 cannot tell the two apart.
     */
    private int REQUEST_ENABLE_BT = 1;

    @ViewInject(R.id.tv_head_txt)
    TextView tv_head_txt;


    private boolean isDeviceExist = false;
    private boolean isReceiveData = false;

    /**
     * Set to false at the start of each checkAutoOpenLock round and to true by any auto_lock "2"
     * reply, so later "1" replies in the same round do not clear needToLocation.
     */
    private boolean needAutoOpen = false;
    private boolean need2 = false;

    /**
     * Holds only the 15 s manual-connect timeout, so removeCallbacksAndMessages(null) on it
     * cancels that timeout without touching the messages queued on mHandler.
     */
    Handler bluetoothConnectHandler = new Handler();

    LoadingDialog loadingDialog;
    /**
     * Name of the lock the user last chose to connect by hand; "" means none. The
     * LOAD_DEVICE_DATA_FINISH case compares device names against it to cancel the timeout once
     * that lock reports status 1.
     */
    String currentConnectDevice = "";
    /**
     * Counts manual connects whose 15 s timeout found no connection. It picks the toast text and
     * is reset to 0 when the chosen lock is seen connected or a delete succeeds.
     */
    int bluetoothConnectNumber = 0;

    private View mView;
    private LockFragmentPresenter lockFragmentPresenter;
    private List<GatewayBindListBean.DataBean> gatewayList;
    /**
     * Gateway locks gathered from every gateway-list reply since the last clear. Each list reply
     * adds new ids to it, then pushes the whole list into DeviceManager, so it must be cleared
     * before a full refetch or stale locks come back.
     */
    private ArrayList<GatewayDeviceBean> mGatewayDevices;
    private Boolean IsAddDevice;
    /**
     * Only holds the last argument passed to LoadServerlData and is read only for logging.
     */
    private boolean isFrist;

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("MyLockFragment onCreateView ");
        // Injection fills the @ViewInject fields and binds the @Event methods, so it must run
        // before initView uses list.
        View view = View.inflate(getActivity(), R.layout.main_fragment_my_lock, null);
        x.view().inject(this, view);

        initView(view);
        // user_id is read before any request is built; onStart reads it again so a later login is
        // picked up.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        initData();
        // The adapter is given the DeviceManager list after sorting, so Bluetooth entries (typeId
        // 0) appear before gateway entries (typeId 1) on first display.
        deviceListNet = DeviceManager.getInstance().getDevices();
        sort(deviceListNet);
        adapter = new LockAdapter(getActivity(), deviceListNet, R.layout.bluetooth_list_item);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Log.e("walter", "设备集合的大小==" + deviceListNet.size());

        // DeviceManager calls back when its devices change; onDestroy sets the listener back to
        // null so it no longer calls into this fragment.
        DeviceManager.getInstance().setListener(new DeviceManager.IDevicesDataListener() {
            @Override
            public void onDevicesDataChange() {
                //获取设备的集合
                deviceListNet = DeviceManager.getInstance().getDevices();

                if (adapter == null) {
                    adapter = new LockAdapter(getActivity(), deviceListNet, R.layout.bluetooth_list_item);
                    list.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });


        return view;
    }

    private void initData() {
        mGatewayDevices = new ArrayList<>();
        // The presenter keeps this fragment as its view and sends results to showData;
        // registerEventBus here is paired with unRegisterEventBus in onDestroy.
        lockFragmentPresenter = new LockFragmentPresenter(getActivity(), this);
        lockFragmentPresenter.registerEventBus();
    }

    /**
     * 第一次启动加载的数据及默认加载的数据
     */
    private void initFirstData() {
        // Without a network only a toast is shown, and the list keeps whatever DeviceManager
        // already holds.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            LoadServerlData(true);
        } else {
            ToastUtil.showShort(getActivity(), R.string.noNet);
        }
    }

    private void initView(View view) {
        // When Bluetooth is off, the system enable dialog is started on each view creation; the
        // result is not handled in this fragment.
        if (!MyApplication.getInstance().mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

        // The drawer helper casts the host activity, so this fragment can only be hosted by
        // MainActivity.
        drawerLayoutCommon = new DrawerLayoutCommon((MainActivity) getActivity());

        drawerLayoutCommon.getNickName();

        ImageView iv_head_left = (ImageView) view.findViewById(R.id.iv_head_left);
        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayoutCommon.openMenu(Gravity.LEFT);
            }
        });
        ImageView iv_head_right = (ImageView) view.findViewById(R.id.iv_head_right);
        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BluetoothSearchActivity.class);
                startActivity(intent);
            }
        });

        // Pull-to-load-more is turned off, which is why onLoadMore is empty; pulling down calls
        // onRefresh.
        list.setXListViewListener(this);
        list.setPullLoadEnable(false);

        loadingDialog = LoadingDialog.getInstance(getActivity());
    }

    /**
     * Bound by xUtils injection rather than a setter; returning true consumes the long press so
     * the short-click handler does not fire as well.
     */
    @Event(value = R.id.list, type = AdapterView.OnItemLongClickListener.class)
    private boolean onLongItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            // position counts one row ahead of deviceListNet, so row 1 maps to index 0. An
            // out-of-range index or any other exception is swallowed and the long press does
            // nothing.
            if (deviceListNet != null && deviceListNet.size() > 0) {
                DeviceInfo deviceInfo = deviceListNet.get(position - 1);
                longClickDevice(deviceInfo, position);
            }
        } catch (Exception e) {

        }
        return true;
    }

    private void longClickDevice(final DeviceInfo deviceInfo, final int position) {
        // typeId 0 marks Bluetooth locks and 1 marks gateway locks, as set in addDevice; any other
        // value gets no menu.
        switch (deviceInfo.getTypeId()) {
            case 0:
                bluetoothLongClick(deviceInfo, position);
                break;
            case 1:
                zigbeeLongClick(deviceInfo, position);
                break;
        }
    }

    private void zigbeeLongClick(final DeviceInfo deviceInfo, int position) {
        dialogBuilder = new BottomMenuDialog.Builder(getActivity());

        dialogBuilder.addMenu(R.string.what_to_do_shanchu_shebei, new View.OnClickListener() {
            @Override
            public void onClick(View everySecondView) {
                if (bottomMenuDialog != null) {
                    // The delete request is sent only for a gateway lock whose is_admin is "1", or
                    // for any "kdscateye" entry; for anything else, tapping Delete just closes the
                    // menu.
                    if ((deviceInfo.getDeviceType() != null && deviceInfo.getDeviceType().equals("kdszblock") && "1".equals(deviceInfo.getIs_admin()))
                            || (deviceInfo.getDeviceType() != null && deviceInfo.getDeviceType().equals("kdscateye"))) {
                        lockFragmentPresenter.deleteLockDevice(deviceInfo.getGatewayId(), deviceInfo.getDeviceId());
                    }
                    bottomMenuDialog.dismiss();

                }
            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    /**
     * 从内存中移除网关锁和猫眼设备
     */
    private void ClearMemoryZigbee() {
        // Removes every "kdszblock" and "kdscateye" entry through the iterator of the list
        // DeviceManager returns. Entries with a null deviceType are kept.
        List<DeviceInfo> devices = DeviceManager.getInstance().getDevices();

        Iterator<DeviceInfo> it = devices.iterator();

        while (it.hasNext()) {
            DeviceInfo deviceInfo = it.next();
            if (deviceInfo.getDeviceType() != null) {
                String deviceType = deviceInfo.getDeviceType();
                if (deviceType.equals("kdszblock") || deviceType.equals("kdscateye")) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 将网关设备加入设备列表
     *
     * @param mDevices
     */
    private void addDevice(ArrayList<GatewayDeviceBean> mDevices) {
        LogUtils.d("============添加设备 " + mDevices);
        // Each call converts the whole accumulated list, so it must follow ClearMemoryZigbee in
        // showData, or every gateway lock would be added again beside its old entry.
        for (int i = 0; i < mDevices.size(); i++) {
            GatewayDeviceBean mGatewayDeviceBean = mDevices.get(i);
            DeviceInfo mDeviceInfo = new DeviceInfo();
            mDeviceInfo.setGatewayId(mGatewayDeviceBean.getGatewayId());
            mDeviceInfo.setDeviceId(mGatewayDeviceBean.getDeviceId());
            // An empty nickname falls back to the device id, so the list never shows a blank name.
            mDeviceInfo.setName(TextUtils.isEmpty(mGatewayDeviceBean.getNickName()) ? mGatewayDeviceBean.getDeviceId() : mGatewayDeviceBean.getNickName());
            mDeviceInfo.setDeviceType(mGatewayDeviceBean.getDevice_type());
            mDeviceInfo.setJoinTime(mGatewayDeviceBean.getJoinTime());
            mDeviceInfo.setPower(mGatewayDeviceBean.getPower());
            mDeviceInfo.setOnline(mGatewayDeviceBean.isOnline());

            //将网关设备设置类型值为1
            mDeviceInfo.setTypeId(1);
            // addMore is the same call processData uses for server locks that are missing locally.
            DeviceManager.getInstance().addMore(mDeviceInfo);
        }
    }

    @Event(value = R.id.list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("Item deviceListNet " + deviceListNet);
        // No bounds guard here, unlike the long-press handler; position - 1 must be a valid index
        // into deviceListNet.
        DeviceInfo deviceInfo = deviceListNet.get(position - 1);
        LogUtils.e("ItemView", view + "");
        // As with the long press, only typeId 0 and 1 open a screen.
        switch (deviceInfo.getTypeId()) {
            case 0:
                bluetoothItemClick(deviceInfo);
                break;
            case 1:
                zigbeeItemClick(deviceInfo);
                break;
        }

    }

    private void zigbeeItemClick(DeviceInfo deviceInfo) {
        GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
        gatewayDeviceBean.setDeviceId(deviceInfo.getDeviceId());
        gatewayDeviceBean.setDeviceType(deviceInfo.getDeviceType());
        gatewayDeviceBean.setGatewayId(deviceInfo.getGatewayId());
        gatewayDeviceBean.setJoinTime(deviceInfo.getJoinTime());
        gatewayDeviceBean.setName(deviceInfo.getName());
        gatewayDeviceBean.setOnline(deviceInfo.isOnline());
        gatewayDeviceBean.setPower(deviceInfo.getPower());
        // is_admin is carried as the string "1" on DeviceInfo and turned into a boolean for the
        // gateway bean.
        gatewayDeviceBean.setAdmin("1".equals(deviceInfo.getIs_admin()));

        // The bean goes both into SharedPreferences as JSON under "gateway_device" and into the
        // intent, so the target screen can read it from either place.
        SPUtils.put(getActivity(), "gateway_device", new Gson().toJson(gatewayDeviceBean));
        Intent mIntent = new Intent(getActivity(), SwitchGatewayLockActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("gatewayLock", gatewayDeviceBean);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    private void bluetoothItemClick(DeviceInfo deviceInfo) {
        Intent intent = new Intent(getActivity(), SwitchLockActivity.class);
        // The whole DeviceInfo is saved as JSON under "deviceInformation" before the lock screen
        // is started with request code 1.
        SPUtils.put(getActivity(), "deviceInformation", new Gson().toJson(deviceInfo));
        LogUtils.e("跳转到开锁页：" + deviceInfo.getIs_admin() + deviceInfo.getDevice_name() + " psw2:" + deviceInfo.getPassword2());
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("MyLockFragment onStart ");

        // Runs on every onStart, so returning to this screen always re-requests the server lock
        // list when online.
        initFirstData();
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        // The cache key is the user id followed by "bindGetawayList", for example
        // "u1bindGetawayList" for user "u1".
        String cacheGetBindGetawayList = DataCacheUtil.getCacheGetBindGetawayList(ACache.get(getActivity()), user_id + "bindGetawayList");
        if (cacheGetBindGetawayList != null) {
            //使用缓存列表查询zigbee列表
            mGatewayDevices.clear();
            Gson gateList = new Gson();
            GatewayBindListBean gatewayListBean = gateList.fromJson(cacheGetBindGetawayList, GatewayBindListBean.class);
            gatewayList = gatewayListBean.getData();
            LogUtils.e("MyLockFragment onStart获取缓存的数据");
            //使用缓存列表查询zigbee列表
            lockFragmentPresenter.toFindZigbeeList(gatewayList);
        } else {
            // Without a cache, the bind-list request is posted 1 s later on mHandler; the gateway
            // list is then fetched by the presenter instead of read from the cache.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //获得网关列表
                    mGatewayDevices.clear();
                    lockFragmentPresenter.getBindGetawayList();
                }
            }, 1000);
        }

    }

    /**
     * Posts {"user_id": ...} as JSON to the lock-list URL. On success the reply goes first to
     * MyApplication and then to processData, which merges it into DeviceManager and queues
     * LOAD_DEVICE_DATA_FINISH.
     */
    public void LoadServerlData(boolean isFrist) {
        LogUtils.e("请求网络数据==" + isFrist);
        this.isFrist = isFrist;
        // With no saved token, no request is sent, so the refresh indicator is stopped only by the
        // delayed CANCEL_REFRESH from onRefresh.
        if (TextUtils.isEmpty((String) SPUtils.get(MyApplication.getInstance(), "token", ""))) {
            return;
        }
        RequestParams params = new RequestParams(CommonURL_new.GET_LOCK_LIST);
        NetWorkUtils.addHead(params);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", SPUtils.get(getActivity(), "user_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        NetWorkUtils.postHttpRequest(params, getActivity(), new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // The loading dialog is dismissed on success only; the failure branch just logs.
                loadingDialog.dismiss();
                LogUtils.e("fragment  lock锁的页面请求成功:" + result);
                try {
                    // Any exception from either step, including a reply that is not JSON, is only
                    // logged, and the list keeps its old contents.
                    MyApplication.getInstance().deliveryParameterLoadServerlData(result);
                    processData(result);

                } catch (Exception e) {
                    LogUtils.e("解析网络数据错误:" + e.toString());
                }
            }

            @Override
            public void onfailed(String error) {
                LogUtils.e("lock锁的页面请求失败:" + error);
            }
        });
    }

    private void bluetoothLongClick(final DeviceInfo deviceInfo, final int position) {
        dialogBuilder = new BottomMenuDialog.Builder(getActivity());
        // Starts the nickname editor with the device and its list index (position - 1) and closes
        // the menu.
        dialogBuilder.addMenu(R.string.what_to_do_edit, new View.OnClickListener() {
            @Override
            public void onClick(View everySecondView) {
                if (bottomMenuDialog != null) {
                    Intent intent = new Intent(getActivity(), EditLockNiNameActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position - 1);
                    getActivity().startActivity(intent);
                    adapter.notifyDataSetChanged();
                    bottomMenuDialog.dismiss();
                }
            }
        });
        dialogBuilder.addMenu(R.string.what_to_do_update_time, new View.OnClickListener() {
            @Override
            public void onClick(View everySecondView) {
                if (bottomMenuDialog != null) {
                    // Time sync runs only when this lock's name matches
                    // MyApplication.connectionDevice and iConnet is at least 3; otherwise a
                    // Snackbar shows the not-connected message.
                    if (deviceInfo.getDevice_name() != null && deviceInfo.getDevice_name()
                            .equals(MyApplication.getInstance().connectionDevice)
                            && MyApplication.getInstance().iConnet >= 3) {
                        MyApplication.getInstance().updataLockTime(new MyApplication.SynchronizedLockTimeListener() {
                            @Override
                            public void synchronizedLocktime(Boolean flag) {
                                if (flag) {
                                    ToastUtil.showShort(getActivity(), "同步时间成功");
                                } else {
                                    ToastUtil.showShort(getActivity(), "同步时间失败");
                                }
                            }
                        });
                    } else {
                        Snackbar.make(list, R.string.set_no_conn, Snackbar.LENGTH_SHORT).show();
                    }

                }
                adapter.notifyDataSetChanged();
                bottomMenuDialog.dismiss();
            }
        });

        // mList2 is captured once when the menu is built, and the priority actions below index it
        // with the same position - 1 used for deviceListNet.
        final List<DeviceInfo> mList2 = DeviceManager.getInstance().getDevices();
        if (mList2 != null) {
            Log.i("Tag", "设备列表 " + mList2.size() + " " + position);
        }
        mList2.get(position - 1).getIsHigt();
        // The priority lock is saved as a device name under "HIGH_PRIORITY_LOCK". The menu offers
        // "undo" when this device holds it and "set" otherwise.
        final String bluetooth = (String) SPUtils.get(getActivity(), "HIGH_PRIORITY_LOCK", "");
        if (deviceInfo.getDevice_name() != null && deviceInfo.getDevice_name().equals(bluetooth)) {
            dialogBuilder.addMenu(R.string.undo_priority, new View.OnClickListener() {
                @Override
                public void onClick(View everySecondView) {
                    if (bottomMenuDialog != null) {
                        // Undo clears the isHigt flag on every entry, not just this one, then
                        // removes the saved name.
                        int size = mList2.size();
                        for (int i = 0; i < size; i++) {
                            mList2.get(i).setIsHigt(false);
                        }
                        SPUtils.remove(getActivity(), "HIGH_PRIORITY_LOCK");
                        adapter.notifyDataSetChanged();
                        bottomMenuDialog.dismiss();
                    }
                }
            });
        } else {
            dialogBuilder.addMenu(R.string.set_priority, new View.OnClickListener() {
                @Override
                public void onClick(View everySecondView) {
                    if (bottomMenuDialog != null) {
                        // Setting priority first clears isHigt on every entry, so at most one lock
                        // holds it; it then marks this lock in DeviceManager by name and in the
                        // list, and saves the name.
                        for (int i = 0; i < mList2.size(); i++) {
                            mList2.get(i).setIsHigt(false);
                        }
                        DeviceManager.getInstance().setIsHigt(deviceInfo.getDevice_name(), true);
                        mList2.get(position - 1).setIsHigt(true);
                        Log.i("Tag", mList2.get(position - 1).getDevice_name() + "优先级 = " + mList2.get(position - 1).getIsHigt());
                        SPUtils.put(getActivity(), "HIGH_PRIORITY_LOCK", deviceInfo.getDevice_name());
                        bottomMenuDialog.dismiss();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // Status 1 is treated as connected, so the menu offers Disconnect; any other status offers
        // Connect.
        if (deviceInfo.getStatus() == 1) {
            dialogBuilder.addMenu(R.string.disconnect_device, new View.OnClickListener() {
                @Override
                public void onClick(View everySecondView) {
                    dialogBuilder.create();

                    // Marking the lock as disconnected by click is done before all BLE links are
                    // dropped.
                    DeviceManager.getInstance().setClickDisconnect(deviceInfo.getDevice_name(), true);
                    MyApplication.getInstance().disConnectAllBle();
                    AbDialogUtil.removeDialog(getActivity());

                    if (bottomMenuDialog != null) {
                        bottomMenuDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            dialogBuilder.addMenu(R.string.connect_device, new View.OnClickListener() {
                @Override
                public void onClick(View everySecondView) {
                    // Any earlier connect timeout is cancelled first so it cannot report on this
                    // attempt. bluetoothWhetherConnect is set to true, and the timeout below sets
                    // it back to false if the lock has not connected after 15 s.
                    bluetoothConnectHandler.removeCallbacksAndMessages(null);
                    MyApplication.getInstance().bluetoothWhetherConnect = true;
                    dialogBuilder.create();

                    // The click-disconnect mark set by Disconnect is cleared, then every current
                    // link is dropped before connecting to the chosen lock.
                    DeviceManager.getInstance().setClickDisconnect(deviceInfo.getDevice_name(), false);

                    //重新手动连接之后，当前的连接要断开
                    MyApplication.getInstance().disConnectAllBle();
                    LogUtils.e("手动连接蓝牙  ==" + deviceInfo.getDevice_mac());
                    // Names starting with KdsLock, KDS, PLP, ALF or Lnv use the three-argument
                    // connectDevice overload with true; all other names use the two-argument one.
                    if (deviceInfo.getDevice_name().startsWith("KdsLock") || deviceInfo.getDevice_name().startsWith("KDS") || deviceInfo.getDevice_name().startsWith("PLP") || deviceInfo.getDevice_name().startsWith("ALF") || deviceInfo.getDevice_name().startsWith("Lnv")) {
                        MyApplication.getInstance().connectDevice(deviceInfo.getDevice_mac(), deviceInfo.getDevice_name(), true);
                    } else {
                        MyApplication.getInstance().connectDevice(deviceInfo.getDevice_mac(), deviceInfo.getDevice_name());
                    }

                    if (bottomMenuDialog != null) {
                        bottomMenuDialog.dismiss();
                    }
                    // Recording the name lets the LOAD_DEVICE_DATA_FINISH case cancel this timeout
                    // once the lock shows status 1.
                    currentConnectDevice = deviceInfo.getDevice_name();

                    // The delay is 5000 * 3 = 15000 ms. If iConnet is still below 3 by then, the
                    // attempt counts as failed.
                    bluetoothConnectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MyApplication.getInstance().iConnet < 3) {
                                bluetoothConnectNumber++;
                                // Failures 1, 2 and 3 show the reconnect toast; the 4th and later
                                // show the battery toast, until a success or a delete resets the
                                // counter.
                                if (bluetoothConnectNumber <= 3) {
                                    Toast.makeText(MyApplication.getInstance(), R.string.bluetooth_connect_fail_please_reconnect, Toast.LENGTH_SHORT).show();
                                } else {
                                    //如果连接不上，并且连接失败超过3次
                                    Toast.makeText(MyApplication.getInstance(), R.string.replace_battery_restart_lock, Toast.LENGTH_SHORT).show();
                                }
                                //手动连接，连接失败超过15s后，开启自动连接权限
                                MyApplication.getInstance().bluetoothWhetherConnect = false;
                            }
                        }
                    }, 5000 * 3);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // Delete drops the BLE link first and sends the server request. Once the server confirms,
        // this lock's saved "psw" and "tempFlag" entries, and its priority if it held it, are cleared.
        dialogBuilder.addMenu(R.string.what_to_do_shanchu_shebei, new View.OnClickListener() {
            @Override
            public void onClick(View everySecondView) {
                if (bottomMenuDialog != null) {
                    bottomMenuDialog.dismiss();
                    // Before the delete request, the lock is marked as disconnected by click and
                    // all BLE links are dropped.
                    DeviceManager.getInstance().setClickDisconnect(deviceInfo.getDevice_name(), true);
                    MyApplication.getInstance().disConnectAllBle();
                    deleteDevice(deviceInfo);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    /**
     * Opens the OTA screen with the device and its list index (position - 1), then closes the
     * long-press menu, which must already exist.
     */
    private void bleOta(DeviceInfo deviceInfo, int position) {
        Intent intent = new Intent(getActivity(), BleOtaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        intent.putExtras(bundle);
        intent.putExtra("position", position - 1);
        getActivity().startActivity(intent);
        bottomMenuDialog.dismiss();
    }

    /**
     * Orders by typeId ascending. Collections.sort keeps equal elements in their order, so
     * Bluetooth locks keep their relative order ahead of gateway locks.
     */
    private void sort(List<DeviceInfo> lockList) {
        Collections.sort(lockList, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo o1, DeviceInfo o2) {
                return Integer.compare(o1.getTypeId(), o2.getTypeId());
            }
        });
    }

    /**
     * 检查每个设备是否需要自动开锁
     */
    @TargetApi(23)
    private void checkAutoOpenLock(List<DeviceInfo> lockList) {
        // Sends one location request per lock with a non-null device name; replies come back
        // asynchronously and in any order.
        if (lockList != null && lockList.size() > 0) {
            // Example with locks A and B: if A replies "1" and then B replies "2", needToLocation
            // becomes false and then true; if B's "2" comes first, A's later "1" sends nothing.
            needAutoOpen = false;
            for (int i = 0; i < lockList.size(); i++) {
                if (lockList.get(i).getDevice_name() != null) {
                    checkAuto(lockList.get(i));
                }
            }
        }
    }

    @RequiresApi(api = 23)
    private void checkAuto(final DeviceInfo mAutoOpen) {
        // Returns without a request when no token is saved, and also skips silently when offline.
        if (TextUtils.isEmpty((String) SPUtils.get(MyApplication.getInstance(), "token", ""))) {
            return;
        }
        if (NetUtil.isNetworkAvailable(getActivity())) {
            LogUtils.e("循环检查自动开锁==" + mAutoOpen.getIs_admin());
            // Posts the user id and the lock's device name as JSON to the location URL.
            RequestParams params = new RequestParams(CommonURL_new.GET_LOCTION);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", SPUtils.get(MyApplication.getInstance(), "user_id", ""));
                jsonObject.put("devname", mAutoOpen.getDevice_name());
                LogUtils.d("获取userId:" + SPUtils.get(MyApplication.getInstance(), "user_id", "") + " " + "devname:" + mAutoOpen.getDevice_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetWorkUtils.addHead(params);
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(params, getActivity(), new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    loadingDialog.dismiss();
                    LogUtils.e("我的门锁获取定位信息:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a "200" code is parsed; any other reply is shown raw in a toast.
                        if (jsonObject.optString("code") != null && jsonObject.optString("code").equals("200")) {
                            JSONObject jsonObjectResult = jsonObject.optJSONObject("data");
                            LogUtils.e("具体的位置信息==" + jsonObjectResult.toString());
                            Gson gson = new Gson();
                            locationInfo = gson.fromJson(jsonObjectResult.toString(), LocationInfo.class);
                            // auto_lock "1" means not needed and "2" means needed; any other value
                            // changes nothing. A "1" reply only turns needToLocation off while no
                            // lock in the current check has asked for auto-unlock.
                            if (locationInfo.getAuto_lock() != null && locationInfo.getAuto_lock().equals("1")) {//1不需要
                                LogUtils.e("是否需要自动开锁IsAutoLock=  0=" + locationInfo.getAuto_lock());
                                need2 = false;
                                if (!needAutoOpen) {
                                    mHandler.sendEmptyMessage(NOT_NEED_AUTO_LOCK);
                                }
                            } else if (locationInfo.getAuto_lock() != null && locationInfo.getAuto_lock().equals("2")) {//2 需要自动开锁
                                LogUtils.e("是否需要自动开锁IsAutoLock2=" + locationInfo.getAuto_lock());
                                need2 = true;
                                needAutoOpen = true;
                                mHandler.sendEmptyMessage(NEED_AUTO_LOCK);
                            }
                        } else {
                            // The raw reply text is shown to the user as it is.
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        LogUtils.d("davi 解析错误 " + e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onfailed(String error) {
                    loadingDialog.dismiss();
                    LogUtils.e("我的门锁获取定位信息失败:" + error);
                }
            });
        }

    }

    /**
     * Message codes for mHandler. Messages with codes 0, 3, 4 and 5 are handled;
     * SWITCHLOCKACTIVITY (1) is not handled by this handler.
     */
    private static final int CANCEL_REFRESH = 3;
    public static final int LOAD_DEVICE_DATA_FINISH = 0;
    public static final int SWITCHLOCKACTIVITY = 1;
    public static final int NEED_AUTO_LOCK = 4;//需要自动开锁
    public static final int NOT_NEED_AUTO_LOCK = 5;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DEVICE_DATA_FINISH:
                    LogUtils.e("判断是否是刷新==" + isFrist);
                    // Starts the auto-unlock check only when deviceListNet is not empty.
                    adjustNull();

                    // Background BLE connecting is started after each lock-list load.
                    MyApplication.getInstance().threadConnectBle();
                    onLoad();
                    isReceiveData = true;


                    // The manager's list is sorted in place, so the gateway entries added by
                    // addDevice end up after the Bluetooth locks.
                    List<DeviceInfo> mList = DeviceManager.getInstance().getDevices();
                    if (mList.size() > 0) {
                        sort(mList);
                        Log.e("TagdeviceListNet", "返回的设备集合  " + mList.size() + "设备昵称==" + mList.get(0).getDevice_nickname() + mList.get(0).getPassword2());
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        // Inside the loop, a blank currentConnectDevice skips every entry, so
                        // nothing is cancelled when no manual connect is pending.
                        if ("".equals(currentConnectDevice)) {
                            continue;
                        }
                        DeviceInfo deviceInfo = mList.get(i);
                        if (deviceInfo.getDevice_name() == null) {
                            continue;
                        }
                        // Seeing the chosen lock at status 1 cancels its pending timeout and
                        // resets the failure count to 0.
                        if (deviceInfo.getDevice_name().equals(currentConnectDevice) && deviceInfo.getStatus() == 1) {
                            bluetoothConnectHandler.removeCallbacksAndMessages(null);
                            bluetoothConnectNumber = 0;
                        }
                    }
                    break;
                // Stops the pull indicator and stamps the refresh time even if the lock-list
                // request never answered.
                case CANCEL_REFRESH:
                    onLoad();
                    break;
                // LocationManager's needToLocation flag is set here on the main thread, from
                // NEED/NOT_NEED messages that checkAuto posts.
                case NEED_AUTO_LOCK:
                    Log.e("Tag", "有需要进行自动定位的设备");
                    LocationManager.getInstance().needToLocation = true;
                    break;
                case NOT_NEED_AUTO_LOCK:
                    Log.e("Tag", "没有需要进行自动定位的设备");
                    LocationManager.getInstance().needToLocation = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 有设备时检查是否需要自动开锁
     */
    private void adjustNull() {
        // Runs both after each lock-list load and in onResume, so every return to the screen
        // re-queries auto-unlock for all listed locks.
        if (deviceListNet != null && deviceListNet.size() > 0) {
            LogUtils.d("deviceListNet " + deviceListNet);
            Log.e("Tag", deviceListNet.size() + " 连接状态 ==" + deviceListNet.get(0).getStatus() + " " +
                    "设备蓝牙名称  ==" + deviceListNet.get(0).getDevice_name());
            checkAutoOpenLock(deviceListNet);
        }
    }

    /**
     * Removes the cached data for each gateway in dataBeen: each listed device's power entry, then
     * the device list itself.
     */
    private void deleteCacheGatewayDevList(List<GatewayBindListBean.DataBean> dataBeen, ACache aCache) {
        for (GatewayBindListBean.DataBean dataBean : dataBeen) {
            String gatewaySN = dataBean.getDeviceSN();
            // Keys are the user id, the gateway serial and a suffix; user "u1" and gateway "GW01"
            // give "u1GW01GatewayDevList", and device "d7" gives "u1d7GetPower".
            String gatewayDevListData = DataCacheUtil.getcacheGetGatewayDevList(aCache, user_id + gatewaySN + "GatewayDevList");
            if (gatewayDevListData != null) {
                Gson gatewayDevList = new Gson();
                GatewayDownDeviceBean_Server deviceListBean = gatewayDevList.fromJson(gatewayDevListData, GatewayDownDeviceBean_Server.class);
                List<GatewayDownDeviceBean_Server.DataBean.DeviceListBean> deviceList = deviceListBean.getData().getDeviceList();
                if (deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        String deviceId = deviceList.get(i).getDeviceId();
                        String power = DataCacheUtil.getCacheGetPower(aCache, user_id + deviceId + "GetPower");
                        if (power != null) {
                            aCache.remove(user_id + deviceId + "GetPower");
                        }
                    }
                }
                aCache.remove(user_id + gatewaySN + "GatewayDevList");
            }
        }
    }

    @Override
    public void onLoadMore() {
    }


    /**
     * 下拉刷新的监听器
     */
    @Override
    public void onRefresh() {
        Log.e("walter", "开始刷新数据==");
        // Passes false so isFrist records a pull refresh rather than the first load.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            LoadServerlData(false);
        } else {
            ToastUtil.showShort(getActivity(), R.string.noNet);
        }
        // CANCEL_REFRESH is queued 3 s later in every case, so the pull indicator closes even
        // without network or token.
        mHandler.sendEmptyMessageDelayed(CANCEL_REFRESH, 3000);

        // Clearing mGatewayDevices and the cache before re-requesting makes the gateway replies
        // rebuild the gateway entries from the server instead of from cached lists or power
        // values.
        mGatewayDevices.clear();

        ACache mCache = ACache.get(getActivity());
        mCache.clear();
        lockFragmentPresenter.getBindGetawayList();

    }

    private void onLoad() {
        // Besides stopping the pull indicator, stamps the current time as "yyyy/MM/dd HH:mm:ss"
        // and redraws the list.
        list.stopRefresh();
        // 显示刷新时间
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String string = format.format(date);
        list.setRefreshTime(string);
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses the lock-list reply and, when the code is "200", makes DeviceManager match the
     * server's locks by MAC, then queues LOAD_DEVICE_DATA_FINISH.
     */
    protected void processData(String result) throws JSONException {
        Gson json = new Gson();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        DevicesInfo devices = json.fromJson(result, DevicesInfo.class);
        String code = devices.getCode();
        Log.e("fragment页面", "请求链接设备列表 result:" + result);

        if (code != null && code.equals("200")) {

            // The raw reply is saved under "lockList" before any merging.
            SPUtils.put(getActivity(), "lockList", result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                DeviceInfo deviceInfo = json.fromJson(jsonObject1.toString(), DeviceInfo.class);
            }
            List<DeviceInfo> devices1 = devices.getData();

            // Both passes below read this list; removals and additions go through DeviceManager.
            List<DeviceInfo> mList2 = DeviceManager.getInstance().getDevices();

            //对服务器列表进行对比
            for (int i = 0; i < devices1.size(); i++) {
                DeviceInfo deviceInfo1 = devices1.get(i);
                String device_mac_server = deviceInfo1.getDevice_mac();

                boolean flag = false;
                for (int j = 0; j < mList2.size(); j++) {
                    if (mList2.get(j).getDevice_mac() != null &&
                            mList2.get(j).getDevice_mac().equals(device_mac_server)) {
                        //找到了，更新昵称
                        DeviceInfo device = DeviceManager.getInstance().devices.get(j);
                        device.setDevice_nickname(deviceInfo1.getDevice_nickname());
                        flag = true;
                    }
                }
                if (!flag) {
                    //说明服务器上有设备，但是因为某种原因，本地没有设备了，需要添加进本地
                    LogUtils.d("davi 添加设备 " + deviceInfo1);
                    DeviceManager.getInstance().addMore(deviceInfo1);
                    adapter.notifyDataSetChanged();
                }
                LogUtils.e("获取mac地址:" + deviceInfo1.getDevice_mac() + deviceInfo1.getDevice_name()
                        + flag + DeviceManager.getInstance().getDevices().size());
            }


            //对本地列表进行对比
            for (int i = mList2.size() - 1; i >= 0; i--) {
                DeviceInfo deviceInfo2 = mList2.get(i);
                String device_mac_local = deviceInfo2.getDevice_mac();
                boolean flag = false;
                for (DeviceInfo aDevices1 : devices1) {
                    if (device_mac_local != null &&
                            device_mac_local.equals(aDevices1.getDevice_mac())) {
                        //找到了，说明服务器上也有该设备
                        flag = true;
                    }
                }
                //说明本地设备比服务器中多，需要在本地删除（网关锁除外）
                if (!flag && !"kdszblock".equals(deviceInfo2.getDeviceType())) {
                    DeviceManager.getInstance().remove(deviceInfo2);
                    adapter.notifyDataSetChanged();
                }
                LogUtils.e("获取mac地址==" + device_mac_local + flag
                        + DeviceManager.getInstance().getDevices().size());
            }

            // After the add and remove passes, the server list is passed to pairDeviceInfo.
            DeviceManager.getInstance().pairDeviceInfo(devices1);

            // mHandler switches on what, which Message.obtain leaves at 0, the value of
            // LOAD_DEVICE_DATA_FINISH, so this message reaches that case; arg1 is not read.
            Message msg = Message.obtain();
            msg.arg1 = LOAD_DEVICE_DATA_FINISH;
            mHandler.sendMessage(msg);

            String hightLock = (String) SPUtils.get(getActivity(), "HIGH_PRIORITY_LOCK", "");

        } else {
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 删除锁
     *
     * @param deviceInfo 设备信息
     */
    protected void deleteDevice(final DeviceInfo deviceInfo) {
        // Offline deletes stop here with a toast, so the menu has already dropped the BLE link but
        // the lock stays listed.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showShort(getActivity(), R.string.noNet);
            return;
        }
        // Posts the admin id (user_id) and the device name to the reset-admin URL; this body is
        // not flagged as JSON content, unlike the other requests here.
        RequestParams params = new RequestParams(CommonURL_new.RESET_LOCK_ADMIN);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adminid", user_id);
            jsonObject.put("devname", deviceInfo.getDevice_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkUtils.addHead(params);
        params.setBodyContent(jsonObject.toString());
        NetWorkUtils.postHttpRequest(params, getActivity(), new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                // On any reply, the manual-connect state is reset: counter back to 0, pending
                // timeout cancelled, bluetoothWhetherConnect set to true.
                bluetoothConnectNumber = 0;
                bluetoothConnectHandler.removeCallbacksAndMessages(null);
                MyApplication.getInstance().bluetoothWhetherConnect = true;
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code") != null && jsonObject.optString("code").equals("200")) {
                        // When MyApplication.addDevice holds one entry or fewer, it is emptied and
                        // isOneDelete is set.
                        if (MyApplication.getInstance().addDevice.size() <= 1) {
                            MyApplication.getInstance().addDevice.clear();
                            MyApplication.getInstance().isOneDelete = true;
                        }
                        SPUtils.remove(MyApplication.getInstance(), deviceInfo.getDevice_name() + "tempFlag");
                        LogUtils.e("删除锁一起删除密码：" + deviceInfo.getDevice_name());
                        LogUtils.d("davi deviceInfo.getDevice_name() " + deviceInfo.getDevice_name());
                        SPUtils.put(MyApplication.getInstance(), deviceInfo.getDevice_name() + "psw", "");
                        if (deviceInfo.getDevice_name() != null && deviceInfo.getDevice_name()
                                .equals(SPUtils.get(MyApplication.getInstance(), "HIGH_PRIORITY_LOCK", ""))) {
                            SPUtils.remove(MyApplication.getInstance(), "HIGH_PRIORITY_LOCK");
                        }
                        // The name is read before DeviceManager.remove so it can still be passed
                        // to removeDeviceWeilan afterwards.
                        String device_name = deviceInfo.getDevice_name();
                        DeviceManager.getInstance().remove(deviceInfo);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_LONG).show();
                        MyApplication.getInstance().removeDeviceWeilan(device_name);
                        //重新刷新数据
                        MyApplication.getInstance().deliveryParameterLoadServerlData(result);
                        MyApplication.getInstance().setNeedPwd(false);
                    } else {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Maps an MQTT return code from 404 to 412 to its message string; any other code shows
     * nothing.
     */
    private void showResult(String returnCode) {
        int resId;
        if (returnCode.equals(MqttURL.RETURN_CODE_404)) {
            resId = R.string.return_code_404;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_405)) {
            resId = R.string.return_code_405;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_406)) {
            resId = R.string.return_code_406;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_407)) {
            resId = R.string.return_code_407;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_408)) {
            resId = R.string.return_code_408;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_409)) {
            resId = R.string.return_code_409;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_410)) {
            resId = R.string.return_code_410;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_411)) {
            resId = R.string.return_code_411;
        } else if (returnCode.equals(MqttURL.RETURN_CODE_412)) {
            resId = R.string.return_code_412;
        } else {
            return;
        }
        Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showData(String result) {
        // A null result clears every device in DeviceManager, Bluetooth locks included.
        if (result == null) {
            DeviceManager.getInstance().clear();
            adapter.notifyDataSetChanged();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // getString throws when "func" is missing; the outer catch only logs it, so such a
            // message is dropped.
            String func = json.getString("func");

            List<GatewayDeviceBean> gatewayDeviceBeanList = null;
            // Gateway device list from MQTT: each "kdszblock" entry with a new device id is added
            // to mGatewayDevices and its power is fetched or replayed from the cache.
            if (func != null && func.equals(MqttURL.GATEWAY_DEVICE_LIST)) {
                GatewayDownDeviceBean mGatewayDownDeviceBean = new Gson().fromJson(result, GatewayDownDeviceBean.class);
                LogUtils.d("davi gatewayDownDeviceBean.getGwId() " + mGatewayDownDeviceBean.getGwId());
                List<GatewayDownDeviceBean.ReturnDataBean.DevListBean> devListBeen = mGatewayDownDeviceBean.getReturnData().getDevList();
                if (devListBeen != null && devListBeen.size() > 0) {
                    for (int i = 0; i < devListBeen.size(); i++) {
                        GatewayDownDeviceBean.ReturnDataBean.DevListBean devListBean = devListBeen.get(i);
                        if (devListBean != null) {
                            //如果数组大于零，并且设备不在集合里面再添加
                            if (mGatewayDevices.size() > 0) {
                                IsAddDevice = true;
                                for (int j = 0; j < mGatewayDevices.size(); j++) {
                                    // Matching is by exact id: an incoming id counts as already
                                    // present only when it equals a known id.
                                    if (devListBean.getDeviceId().equals(mGatewayDevices.get(j).getDeviceId())) {
                                        IsAddDevice = false;
                                        break;
                                    }
                                }
                                LogUtils.d("davi devListBean.getDeviceType() " + devListBean.getDeviceType());
                                if (IsAddDevice) {
                                    if (devListBean.getDeviceType() != null && devListBean.getDeviceType().equals("kdszblock")) {
                                        GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                                        gatewayDeviceBean.setGatewayId(mGatewayDownDeviceBean.getGwId());
                                        gatewayDeviceBean.setDeviceId(devListBean.getDeviceId());
                                        gatewayDeviceBean.setDevice_type(devListBean.getDeviceType());
                                        gatewayDeviceBean.setJoinTime(gatewayDeviceBean.getJoinTime());
                                        mGatewayDevices.add(gatewayDeviceBean);

                                        // Cache key is user id + device id + "GetPower". A cached
                                        // value is passed back into showData 100 ms later, so it
                                        // is handled by func like a live reply.
                                        final String cachePower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()), user_id + devListBean.getDeviceId() + "GetPower");
                                        LogUtils.e("cachePower", "getPower" + cachePower);

                                        if (cachePower == null) {
                                            //发送请求，获取门锁电量
                                            lockFragmentPresenter.getLockPower(mGatewayDownDeviceBean.getGwId(), devListBean.getDeviceId());

                                        } else {
                                            //获取缓存的数据
                                            mHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    showData(cachePower);
                                                }
                                            }, 100);

                                        }
                                    }
                                }
                            } else {
                                if (mGatewayDevices.size() == 0
                                        && devListBean.getDeviceType() != null
                                        && devListBean.getDeviceType().equals("kdszblock")) {
                                    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                                    gatewayDeviceBean.setGatewayId(mGatewayDownDeviceBean.getGwId());
                                    gatewayDeviceBean.setDeviceId(devListBean.getDeviceId());
                                    gatewayDeviceBean.setDevice_type(devListBean.getDeviceType());
                                    gatewayDeviceBean.setJoinTime(gatewayDeviceBean.getJoinTime());
                                    mGatewayDevices.add(gatewayDeviceBean);

                                    final String cachePower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()), user_id + devListBean.getDeviceId() + "GetPower");
                                    LogUtils.e("cachePower", "getPower" + cachePower);

                                    if (cachePower == null) {
                                        //发送请求，获取门锁电量
                                        lockFragmentPresenter.getLockPower(mGatewayDownDeviceBean.getGwId(), devListBean.getDeviceId());
                                    } else {
                                        LogUtils.e("获取缓存的数据" + "getPower");
                                        //获取缓存的数据
                                        mHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                showData(cachePower);
                                            }
                                        }, 100);

                                    }
                                }
                            }
                        }
                    }
                }
                // Old gateway entries are removed from DeviceManager before addDevice re-adds all
                // of mGatewayDevices at the end of showData.
                ClearMemoryZigbee();
                gatewayDeviceBeanList = mGatewayDevices;
            } else if (func != null && func.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {
                GatewayDownDeviceBean_Server gatewayDevList = new Gson().fromJson(result, GatewayDownDeviceBean_Server.class);
                // Server form of the gateway list: the gateway id comes from devuuid, and each
                // device's online state from event_str being "online".
                String gatewayDevListGwID = gatewayDevList.getData().getDevuuid();
                List<GatewayDownDeviceBean_Server.DataBean.DeviceListBean> deviceList = gatewayDevList.getData().getDeviceList();
                LogUtils.e("getGatewayDevList", deviceList + "");
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {

                        GatewayDownDeviceBean_Server.DataBean.DeviceListBean deviceListBean = deviceList.get(i);
                        if (deviceListBean != null) {
                            if (mGatewayDevices.size() > 0) {
                                IsAddDevice = true;
                                for (int j = 0; j < mGatewayDevices.size(); j++) {
                                    if (deviceListBean.getDeviceId().equals(mGatewayDevices.get(j).getDeviceId())) {
                                        IsAddDevice = false;
                                        break;
                                    }
                                }
                                if (IsAddDevice) {
                                    if (deviceListBean.getDevice_type() != null && deviceListBean.getDevice_type().equals("kdszblock")) {
                                        GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                                        gatewayDeviceBean.setGatewayId(gatewayDevListGwID);
                                        gatewayDeviceBean.setDeviceId(deviceListBean.getDeviceId());

                                        gatewayDeviceBean.setDevice_type(deviceListBean.getDevice_type());
                                        gatewayDeviceBean.setNickName(deviceListBean.getNickName());
                                        gatewayDeviceBean.setOnline(deviceListBean.getEvent_str().equals("online") ? true : false);
                                        mGatewayDevices.add(gatewayDeviceBean);

                                        // Unlike the MQTT branch, power is looked up only for
                                        // devices reported online; offline ones keep no power
                                        // value.
                                        if (gatewayDeviceBean.isOnline()) {
                                            final String cachePower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()), user_id + deviceListBean.getDeviceId() + "GetPower");

                                            if (cachePower == null) {
                                                //发送请求，获取门锁电量
                                                lockFragmentPresenter.getLockPower(gatewayDevListGwID, deviceListBean.getDeviceId());
                                            } else {
                                                //获取缓存的数据
                                                mHandler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        showData(cachePower);
                                                    }
                                                }, 100);

                                            }
                                            LogUtils.e("cachePower", "getPower" + cachePower + "....0");
                                        }

                                    }
                                }
                            } else {
                                // Same first-entry case as the MQTT branch, using the server
                                // fields.
                                if (mGatewayDevices.size() == 0
                                        && "kdszblock".equals(deviceListBean.getDevice_type())) {
                                    GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                                    gatewayDeviceBean.setGatewayId(gatewayDevListGwID);
                                    gatewayDeviceBean.setDeviceId(deviceListBean.getDeviceId());

                                    gatewayDeviceBean.setDevice_type(deviceListBean.getDevice_type());
                                    gatewayDeviceBean.setOnline(deviceListBean.getEvent_str().equals("online") ? true : false);
                                    gatewayDeviceBean.setNickName(deviceListBean.getNickName());

                                    mGatewayDevices.add(gatewayDeviceBean);


                                    if (gatewayDeviceBean.isOnline()) {
                                        final String cachePower = DataCacheUtil.getCacheGetPower(ACache.get(getActivity()), user_id + gatewayDeviceBean.getDeviceId() + "GetPower");

                                        if (cachePower == null) {
                                            //发送请求，获取门锁电量
                                            lockFragmentPresenter.getLockPower(gatewayDevListGwID, deviceListBean.getDeviceId());
                                        } else {
                                            LogUtils.e("获取缓存的数据" + "getPower--size0");
                                            //获取缓存的数据
                                            mHandler.postDelayed(new Runnable() {
                                                public void run() {
                                                    showData(cachePower);
                                                }
                                            }, 100);

                                        }
                                        LogUtils.e("cachePower0", "getPower" + cachePower + ".....0");
                                    }

                                }
                            }
                        }
                    }

                }

                // As in the MQTT branch, both list forms fall through to addDevice after this;
                // every other func returns early.
                ClearMemoryZigbee();
                gatewayDeviceBeanList = mGatewayDevices;
            } else if (func != null && func.equals(MqttURL.DELETE_LOCK)) {
                // A non-"200" delete result shows the mapped error message; a success only
                // redraws, and the lock leaves the list through a later gateway event or list
                // reply.
                String returnCode = json.getString("returnCode");
                if (!returnCode.equals("200")) {
                    showResult(returnCode);
                    return;
                }
                adapter.notifyDataSetChanged();
                return;
            } else if (func != null && func.equals(MqttURL.GATEWAY_LOCK_POWER)) {
                LogUtils.e("电量更新");
                // Power updates with a non-"200" code are ignored. Otherwise the power is set on
                // every device whose deviceId matches, which can be a Bluetooth entry only if it
                // carries the same deviceId.
                String returnCode = json.getString("returnCode");
                if (!returnCode.equals("200")) {
                    return;
                }
                DevicePowerBean devicePowerBean = new Gson().fromJson(result, DevicePowerBean.class);
                List<DeviceInfo> devices = DeviceManager.getInstance().getDevices();
                for (int i = 0; i < devices.size(); i++) {
                    DeviceInfo deviceInfo = devices.get(i);
                    if (deviceInfo.getDeviceId() != null && deviceInfo.getDeviceId().equals(devicePowerBean.getDeviceId())) {
                        deviceInfo.setPower(devicePowerBean.getReturnData().getPower());
                    }
                }
                LogUtils.d("davi devicePowerBean " + devicePowerBean);
                adapter.notifyDataSetChanged();
                return;
            } else if (func != null && func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                // getString throws if devtype, deviceId or eventparams.event_str is missing; the
                // outer catch then drops the event.
                String devtype = json.getString("devtype");
                JSONObject jsonObject = json.getJSONObject("eventparams");
                String event_str = jsonObject.getString("event_str");
                String deviceId = json.getString("deviceId");
                // A "delete" event rebuilds all gateway state: entries are removed from memory,
                // collected beans and the cache are cleared, and the bind list is fetched again.
                if (event_str.equals("delete")) {
                    //清除内存
                    ClearMemoryZigbee();

                    mGatewayDevices.clear();
                    adapter.notifyDataSetChanged();
                    //清除缓存
                    ACache aCache = ACache.get(getActivity());
                    aCache.clear();
                    //重新请求数据
                    lockFragmentPresenter.getBindGetawayList();
                } else if ("offline".equals(event_str)) {
                    //设备状态为离线
                    List<DeviceInfo> devices = DeviceManager.getInstance().getDevices();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceInfo deviceInfo = devices.get(i);
                        // Only gateway entries (typeId 1) with the event's deviceId change online
                        // state; Bluetooth locks are never touched by these events.
                        if (1 == deviceInfo.getTypeId() && deviceId.equals(deviceInfo.getDeviceId())) {
                            deviceInfo.setOnline(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if ("online".equals(event_str)) {
                    //设备状态为在线
                    List<DeviceInfo> devices = DeviceManager.getInstance().getDevices();
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceInfo deviceInfo = devices.get(i);
                        if (1 == deviceInfo.getTypeId() && deviceId.equals(deviceInfo.getDeviceId())) {
                            deviceInfo.setOnline(true);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                return;
            } else if (func != null && MqttURL.UNBIND_GATEWAY.equals(func)) {
                mGatewayDevices.clear();
                ACache aCache = ACache.get(getActivity());
                aCache.clear();
                ClearMemoryZigbee();
                //重新请求数据
                lockFragmentPresenter.getBindGetawayList();
                adapter.notifyDataSetChanged();
                return;
            } else if (func != null && MqttURL.GATEWAY_RESET.equals(func)) {
                mGatewayDevices.clear();
                ClearMemoryZigbee();
                //重新请求数据
                lockFragmentPresenter.getBindGetawayList();
                adapter.notifyDataSetChanged();
                return;
            } else {
                return;
            }

            // The cast holds because both list branches point gatewayDeviceBeanList at
            // mGatewayDevices, an ArrayList.
            addDevice((ArrayList<GatewayDeviceBean>) gatewayDeviceBeanList);

        } catch (Exception e) {
            // Any parse or field error in the message ends up here and is only logged; earlier
            // changes in this call stay applied.
            LogUtils.e("GatewayLockList" + e.toString());
        }

    }

    /**
     * The remaining presenter view callbacks are empty, so loading and error states from the
     * presenter are not shown.
     */
    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showFailureMessage(String s) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("MyLockFragment onDestroy ");

        // Unregistering stops presenter events from reaching this fragment after destruction, and
        // clearing the listener stops DeviceManager change callbacks.
        lockFragmentPresenter.unRegisterEventBus();
        DeviceManager.getInstance().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("MyLockFragment onResume ");
        // Re-runs the per-lock auto-unlock query on each resume, then refreshes the drawer's user
        // info.
        adjustNull();

        drawerLayoutCommon.refreshInfo();
    }

}
