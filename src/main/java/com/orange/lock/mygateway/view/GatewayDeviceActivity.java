/*
 * Shows the devices attached to one gateway as a grouped list, and lets the user open, rename,
 * delete or add them. onCreate reads the title and admin flag from the intent. initData then takes
 * the gateway id from shared preferences, builds a DevicePresenter and registers it on the event
 * bus. Presenter replies and cached replies all arrive as JSON strings through showData, which
 * dispatches on their "func" field. The rows live in mGatewayDevices, which the adapter shares, so
 * each rebuild mutates that list in place and then notifies the adapter; cached lists and power
 * readings are keyed by user id plus gateway or device id.
 */
package com.orange.lock.mygateway.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.orange.lock.CateyeConfigureNetworkActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.SwitchGatewayLockActivity;
import com.orange.lock.ZigbeeLockInformationActivity;
import com.orange.lock.ZigbeeLockRecordActivity;
import com.orange.lock.adapter.GatewayDownDeviceAdapter;
import com.orange.lock.base.BaseActivity;
import com.orange.lock.database.CatEyeDBDao;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.mygateway.modle.bean.DevicePowerBean;
import com.orange.lock.mygateway.modle.bean.GatewayBean;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.mygateway.modle.bean.GatewayDownDeviceBean_Server;
import com.orange.lock.mygateway.presenter.DevicePresenter;
import com.orange.lock.mygateway.view.viewinterface.DeviceViewImp;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.DataCacheUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.BottomMenuDialog;
import com.orange.lock.view.MenuItemEntity;
import com.orange.lock.view.UIPopupMenu;
import com.orange.lock.view.XListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenter's view and as the pull-to-refresh listener of the device list.
 */
public class GatewayDeviceActivity extends BaseActivity implements DeviceViewImp, XListView.IXListViewListener {


    @BindView(R.id.lv_gateway)
    XListView lvGateway;
    @BindView(R.id.tv_head_txt)
    TextView tvTitle;
    @BindView(R.id.iv_head_left)
    ImageView iv_head_left;
    @BindView(R.id.iv_headright_gateway)
    ImageView mAddDevice;

    private Unbinder unbinder;

    private UIPopupMenu uiPopupMenu;
    /**
     * Entries of the drop-down menu; showPopupWindow clears them first so reopening the menu does
     * not stack items.
     */
    private ArrayList<MenuItemEntity> listMenus = new ArrayList<>();
    private GatewayDownDeviceAdapter mGatewayDownDeviceAdapter;
    /**
     * Rows shared with the adapter: itemType 1 rows are group headers carrying only a name,
     * itemType 0 rows are devices, and the click handlers use that split to ignore headers.
     */
    private ArrayList<GatewayDeviceBean> mGatewayDevices = new ArrayList<>();
    /**
     * True only when the gateway bean from the intent reports isAdmin 1; it gates adding and
     * deleting devices.
     */
    private boolean isAdmin;
    private BottomMenuDialog bottomMenuDialog;
    private BottomMenuDialog.Builder dialogBuilder;
    private DevicePresenter devicePresenter;
    private String deviceNickname;
    private CatEyeDBDao mCatEyeDBDao;
    /**
     * Gateway id read from preferences in initData, not from the intent; it forms the cache keys
     * and filters list replies by gateway.
     */
    public String gwUUid;
    private String user_id;
    private boolean addSuccess=false;
    /**
     * Scratch flag for the duplicate check in getGatewayDownDeviceList, set to true before each
     * comparison pass.
     */
    private Boolean IsAddDevice;

    /**
     * These presenter callbacks are left empty; list, power and event updates reach this screen
     * through showData.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void showErrorMessage() {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailureMessage(String error) {
    }


    //创建标题栏下面的弹框
    private void showPopupWindow() {
        // A new menu is built on each call and anchored under the add button with offsets -100 and
        // 10.
        uiPopupMenu = new UIPopupMenu(this);
        listMenus.clear();
        listMenus.add(new MenuItemEntity(R.drawable.my_gateway_lock, R.string.gateway_add_lock));
        listMenus.add(new MenuItemEntity(R.drawable.ic_cateye_online, R.string.gateway_add_cateye));
        uiPopupMenu
                .setAlpha(0.5f)
                .setMargin(0, 0, 0, 0)
                .setMenuItems(listMenus)
                .setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Menu position 0 leads to adding a lock and 1 to adding a cat eye, as
                        // handled in changeToContent.
                        changeToContent(position);
                    }
                })
                .setClickDismissible(true)
                .setAnimationEnable(true)
                .showAsDropDown(mAddDevice, -100, 10);
    }

    //根据条目选项转到所对应的界面
    private void changeToContent(int idx) {
        Intent i = null;
        // The gateway id is stored under "gatewayId" in preferences before either target starts;
        // only the cat-eye path also finishes this screen.
        switch (idx) {
            case 0: //添加智能门锁
                i = new Intent(this, AddZigbeeLockActivity.class);
                SPUtils.put(this, "gatewayId", gwUUid);
                startActivity(i);
                break;
            case 1: //添加猫眼
                i = new Intent(this, CateyeConfigureNetworkActivity.class);
                SPUtils.put(this, "gatewayId", gwUUid);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.iv_headright_gateway})
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_headright_gateway:
                // Non-admins get a toast and no navigation.
                if (!isAdmin) {
                    ToastUtil.showShort(this, R.string.only_admin_can_do_it);
                    return;
                }
                Intent bindToGateway = new Intent(GatewayDeviceActivity.this, SelectAddGWDeviceTypeActivity.class);
                // Here the gateway id travels as an intent extra, unlike the menu path, which
                // stores it in preferences.
                bindToGateway.putExtra("gatewayId", gwUUid);
                startActivity(bindToGateway);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_device2);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        String gateway_nickname = intent.getStringExtra("gateway_nickname");
        // The gateway_information extra must be present, since getIsAdmin is called on it
        // directly.
        GatewayBean gatewayBean = (GatewayBean) intent.getSerializableExtra("gateway_information");
        isAdmin = gatewayBean.getIsAdmin() == 1;
        // The user id prefixes every cache key used by this screen.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");

        if (!TextUtils.isEmpty(gateway_nickname)) {
            tvTitle.setText(gateway_nickname);
        }
        // Views get their listeners before initData, which may fill the list from the cache
        // straight away.
        initView();
        onEvent();
        initData();
    }

    /**
     * Returns the gateway id, which stays null until initData has run.
     */
    public String getGatewayUUID() {
        return gwUUid;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isAddSuccess = intent.getBooleanExtra("isAddSuccess", false);
            if (isAddSuccess) {
                String getGatewayDownDeviceList = DataCacheUtil.getcacheGetGatewayDevList(ACache.get(this), user_id + gwUUid + "GatewayDevList");
                if (getGatewayDownDeviceList == null) {
                    devicePresenter.getGatewayDownDevice();
                } else {
                    showData(getGatewayDownDeviceList);
                }

            }
        }
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Falls back to an empty string when no gateway id is stored; the presenter and the cache
        // keys then use that value.
        gwUUid = (String) SPUtils.get(this, "gatewayId", "");
        devicePresenter = new DevicePresenter(this, this, gwUUid);
        // Registers the presenter for event-bus messages; onDestroy undoes this.
        devicePresenter.registerEventBus();

        //读取缓存的网关下设备列表
        String getGatewayDownDeviceList = DataCacheUtil.getcacheGetGatewayDevList(ACache.get(this), user_id + gwUUid + "GatewayDevList");
        LogUtils.e("initData", "" + getGatewayDownDeviceList);
        // A cached reply is fed straight to showData as if it had just arrived, so it must still
        // carry its "func" field.
        if (getGatewayDownDeviceList == null) {
            devicePresenter.getGatewayDownDevice();
        } else {
            showData(getGatewayDownDeviceList);
        }

    }

    private void initView() {
        // Only pull-down refresh is used, handled by onRefresh.
        lvGateway.setXListViewListener(this);
        //关闭上拉加载
        lvGateway.setPullLoadEnable(false);

    }

    //添加事件监听器
    private void onEvent() {
        //左侧返回键的监听
        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //ListView的点击事件
        lvGateway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions run one ahead of mGatewayDevices indices. With rows [cat-eye
                // header, cat eye B, lock header, lock A], tapping position 2 reads index 1, which
                // is cat eye B.
                GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(position - 1);
                // Header rows (itemType 1) ignore taps.
                if (gatewayDeviceBean.getItemType() == 0) {
                    String device_type = gatewayDeviceBean.getDevice_type();

                    // The tapped device is stored as JSON under "gateway_device" before any screen
                    // opens.
                    SPUtils.put(GatewayDeviceActivity.this, "gateway_device", new Gson().toJson(gatewayDeviceBean));
                    // A cat eye opens the video screen, with the gateway and device ids in
                    // preferences and the device id and online state as extras. A lock opens the
                    // lock screen with the bean as a serializable extra. Any other type does
                    // nothing.
                    if (device_type.equals("kdscateye")) {
                        if (gatewayDeviceBean == null) {
                            return;
                        }
                        Intent intent = new Intent(GatewayDeviceActivity.this, VideoActivity.class);
                        SPUtils.put(GatewayDeviceActivity.this, "mGatewayId", gwUUid);
                        SPUtils.put(GatewayDeviceActivity.this, "mDeviceId", gatewayDeviceBean.getDeviceId());
                        intent.putExtra("mDeviceId", gatewayDeviceBean.getDeviceId());
                        intent.putExtra("fromController", "GatewayDeviceActivity");
                        intent.putExtra("cateState", gatewayDeviceBean.isOnline());
                        startActivity(intent);
                    } else if (device_type.equals("kdszblock")) {
                        Intent intent = new Intent(GatewayDeviceActivity.this, SwitchGatewayLockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("gatewayLock", gatewayDeviceBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        //长按操作,删除或修改设备
        lvGateway.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same one-position offset as a tap. Returning true consumes the long
                // press, so no tap follows it.
                int itemType = mGatewayDevices.get(position - 1).getItemType();
                if (itemType == 0) {
                    longClickDevice(mGatewayDevices, position);
                }
                return true;
            }
        });
    }

    /**
     * position is the list position, so the device sits at position - 1, as in the tap handler.
     */
    private void longClickDevice(final List<GatewayDeviceBean> devList, final int position) {
        final GatewayDeviceBean gatewayDeviceBean = devList.get(position - 1);
        // Builds a two-entry bottom menu, delete and rename; the dialog is kept in a field so the
        // menu listeners can dismiss it.
        dialogBuilder = new BottomMenuDialog.Builder(this);
        dialogBuilder.addMenu(R.string.what_to_do_shanchu_shebei, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only admins may delete; for others a toast appears and the menu closes.
                if (!isAdmin) {
                    ToastUtil.showShort(GatewayDeviceActivity.this, R.string.only_admin_can_do_it);
                    bottomMenuDialog.dismiss();
                    return;
                }
                mCatEyeDBDao = CatEyeDBDao.getInstance(GatewayDeviceActivity.this);
                if (bottomMenuDialog != null) {
                    // A delete is sent only for lock and cat-eye types; a cat eye also has its
                    // rows removed from the local cat-eye database by device id.
                    if (gatewayDeviceBean.getDevice_type().equals("kdszblock")) {
                        //删除网关智能锁设备接口
                        devicePresenter.deleteLockDevice(gwUUid, gatewayDeviceBean.getDeviceId(), "kdszblock");
                    } else if (gatewayDeviceBean.getDevice_type().equals("kdscateye")) {
                        //删除网关猫眼设备接口
                        devicePresenter.deleteLockDevice(gwUUid, gatewayDeviceBean.getDeviceId(), "kdscateye");
                        //删除数据库中的指定name的数据
                        mCatEyeDBDao.deleteFileByName(gatewayDeviceBean.getDeviceId());
                    }

                    // The list is requested again 500 ms later on the main thread, whatever the
                    // delete's outcome, and the reply rebuilds the rows through showData.
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    //查询网关下扩展设备
                                    devicePresenter.getGatewayDownDevice();
                                }
                            });
                    bottomMenuDialog.dismiss();
                }
            }
        });
        dialogBuilder.addMenu(R.string.what_to_do_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenuDialog != null) {
                    // Wraps the device in a one-element list with position 1, so the position - 1
                    // lookup in updataDeviceNickname yields index 0, this device.
                    updataDeviceNickname(Collections.singletonList(gatewayDeviceBean), 1);
                    bottomMenuDialog.dismiss();
                }
            }
        });
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    private Dialog updataNickname;
    private Dialog updataNicknameDialog;
    private EditText editTextInput;
    private InputMethodManager imm;

    //修该设备的昵称
    private void updataDeviceNickname(final List<GatewayDeviceBean> devList, final int position) {
        // A fresh dialog is built on every call from the password-entry layout and retitled for a
        // nickname.
        updataNicknameDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.write_openlock_psw, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.set_device_nickname);
        EditText ed_content = (EditText) view.findViewById(R.id.ed_content);
        ed_content.setHint(R.string.please_nickname);
        // The title feature is removed before the dialog is shown and its content set, as Android
        // requires for window features.
        updataNicknameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updataNicknameDialog.setCancelable(true);
        updataNicknameDialog.show();
        Window win = updataNicknameDialog.getWindow();
        win.setContentView(view);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Sized from the display; on a 1080 x 1920 display the dialog is 864 x 384 px.
        lp.width = (int) (width * 0.8);
        lp.height = (int) (height * 0.2);
        win.setAttributes(lp);
        win.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_email_shape));

        //立即获取焦点
        editTextInput = (EditText) view.findViewById(R.id.ed_content);
        editTextInput.setFocusable(true);
        editTextInput.setFocusableInTouchMode(true);
        editTextInput.requestFocus();
        //打开软键盘
        imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);

        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancle = (Button) view.findViewById(R.id.cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                deviceNickname = editTextInput.getText().toString();
                // An empty nickname shows a toast and returns before the dismiss, so the dialog
                // stays open for another try.
                if (TextUtils.isEmpty(deviceNickname)) {
                    ToastUtil.showLong(GatewayDeviceActivity.this, R.string.nick_no_null);
                    return;
                } else {
                    GatewayDeviceBean gatewayDeviceBean = devList.get(position - 1);
                    // Only lock and cat-eye types send the rename, but the list is re-requested
                    // 500 ms later in every case.
                    if (gatewayDeviceBean.getDevice_type().equals("kdszblock") || gatewayDeviceBean.getDevice_type().equals("kdscateye")) {
                        devicePresenter.updataDeviceNickName(gwUUid, gatewayDeviceBean.getDeviceId(), deviceNickname);
                    }
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    //查询网关下扩展设备
                                    devicePresenter.getGatewayDownDevice();
                                }
                            });

                }
                // Every non-empty submit closes the dialog and hides the keyboard.
                updataNicknameDialog.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and hides the keyboard; nothing is sent.
                updataNicknameDialog.dismiss();
                imm.hideSoftInputFromWindow(editTextInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Forces a fresh load: every cached power entry for the devices in the cached list is
        // removed, then the cached list itself, so later lookups miss the cache and go to the
        // presenter.
        String getGatewayDownDeviceList = DataCacheUtil.getcacheGetGatewayDevList(ACache.get(this), user_id + gwUUid + "GatewayDevList");
        if (getGatewayDownDeviceList != null) {
            GatewayDownDeviceBean_Server gatewayDownDeviceBean_server = new Gson().fromJson(getGatewayDownDeviceList, GatewayDownDeviceBean_Server.class);
            List<GatewayDownDeviceBean_Server.DataBean.DeviceListBean> deviceList = gatewayDownDeviceBean_server.getData().getDeviceList();
            // For example, cached devices D1 and D2 remove the keys user_id + "D1" + "GetPower"
            // and user_id + "D2" + "GetPower", and then user_id + gwUUid + "GatewayDevList".
            if (deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    GatewayDownDeviceBean_Server.DataBean.DeviceListBean bean = deviceList.get(i);
                    String device_id = bean.getDeviceId();
                    ACache.get(this).remove(user_id + device_id + "GetPower");
                }
            }
            ACache.get(this).remove(user_id + gwUUid + "GatewayDevList");

        }

        // The list is requested whether or not a cache existed.
        devicePresenter.getGatewayDownDevice();

        // The refresh indicator stops after a fixed 2 s, not when the reply arrives.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onLoadStop();
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }

    //停止刷新
    private void onLoadStop() {
        // Stops the pull-down animation and stamps the header with the current local time as
        // year/month/day and 24-hour hour:minute:second.
        lvGateway.stopRefresh();
        //更新时间
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String strTime = dateFormat.format(date);
        lvGateway.setRefreshTime(strTime);
    }

    //获取网关下挂设备列表
    private void getGatewayDownDeviceList(String eventMessage, JSONObject jsonObject) throws JSONException {
        // Replies name their gateway in data.devuuid; a reply for any other gateway leaves the
        // list untouched.
        String devuuid = jsonObject.getJSONObject("data").getString("devuuid");
        if (gwUUid.equals(devuuid)) {

            // The rows are emptied and rebuilt from this reply alone, so devices missing from the
            // reply disappear.
            mGatewayDevices.clear();
            GatewayDownDeviceBean_Server gatewayDownDeviceBean_server = new Gson().fromJson(eventMessage, GatewayDownDeviceBean_Server.class);
            List<GatewayDownDeviceBean_Server.DataBean.DeviceListBean> deviceList = gatewayDownDeviceBean_server.getData().getDeviceList();

            // A null or empty device list leaves nothing for the sort, which then produces no
            // rows; null entries are skipped.
            if (deviceList != null && deviceList.size() > 0) {
                for (int j = 0; j < deviceList.size(); j++) {
                    GatewayDownDeviceBean_Server.DataBean.DeviceListBean deviceListBean = deviceList.get(j);
                    if (deviceListBean != null) {

                        // The first entry is added directly; later ones are added only if no
                        // device row already has their id. For example, a reply D1, D2, D1 gives
                        // rows D1 and D2.
                        if (mGatewayDevices.size() > 0) {
                            IsAddDevice = true;
                            for (int k = 0; k < mGatewayDevices.size(); k++) {
                                if (mGatewayDevices.get(k).getItemType() == 0) {
                                    // An entry is skipped when its id equals the id of a device
                                    // already added, so a device repeated in the reply appears
                                    // once.
                                    if (deviceListBean.getDeviceId().equals(mGatewayDevices.get(k).getDeviceId())) {
                                        IsAddDevice = false;
                                        break;
                                    }
                                }

                            }
                            if (IsAddDevice) {
                                GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                                gatewayDeviceBean.setGatewayId(gwUUid);
                                gatewayDeviceBean.setDeviceId(deviceListBean.getDeviceId());
                                gatewayDeviceBean.setDevice_type(deviceListBean.getDevice_type());
                                gatewayDeviceBean.setNickName(deviceListBean.getNickName());
                                // A device counts as online only when its event_str is exactly
                                // "online".
                                gatewayDeviceBean.setOnline(deviceListBean.getEvent_str().equals("online"));
                                gatewayDeviceBean.setItemType(0);
                                mGatewayDevices.add(gatewayDeviceBean);
                                // For an online device, a cached power reply is replayed through
                                // showData; otherwise the presenter is asked for the power.
                                if (gatewayDeviceBean.isOnline()) {
                                    String getPower = DataCacheUtil.getCacheGetPower(ACache.get(this), user_id + deviceListBean.getDeviceId() + "GetPower");
                                    LogUtils.e("cachePowerGatewayDeviceActivity", "getPower" + getPower);
                                    if (getPower == null) {
                                        devicePresenter.getLockPower(devuuid, deviceListBean.getDeviceId());
                                    } else {
                                        LogUtils.e("获取缓存的数据getPower---DevicePresenter size!=0");
                                        showData(getPower);
                                    }
                                }

                            }
                        } else if (mGatewayDevices.size() == 0) {
                            // Same row building as above, for the first entry while the list is
                            // still empty.
                            GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
                            gatewayDeviceBean.setGatewayId(gwUUid);
                            gatewayDeviceBean.setDeviceId(deviceListBean.getDeviceId());
                            gatewayDeviceBean.setDevice_type(deviceListBean.getDevice_type());
                            gatewayDeviceBean.setNickName(deviceListBean.getNickName());
                            gatewayDeviceBean.setOnline(deviceListBean.getEvent_str().equals("online"));
                            gatewayDeviceBean.setItemType(0);
                            mGatewayDevices.add(gatewayDeviceBean);
                            if (gatewayDeviceBean.isOnline()) {
                                String getPower = DataCacheUtil.getCacheGetPower(ACache.get(this), user_id + deviceListBean.getDeviceId() + "GetPower");
                                LogUtils.e("cachePowerGatewayDeviceActivity", "getPower" + getPower);
                                if (getPower == null) {
                                    devicePresenter.getLockPower(devuuid, deviceListBean.getDeviceId());
                                } else {
                                    LogUtils.e("获取缓存的数据getPower--DevicePresenter size=0");
                                    showData(getPower);
                                }
                            }
                        }
                    }
                }
            }

            // Grouping happens in place on the shared list; after that the adapter is either
            // created once or just notified.
            gatewayDownDeviceSort(mGatewayDevices);
            LogUtils.d("davi mGatewayDevices  " + mGatewayDevices);
            if (mGatewayDownDeviceAdapter == null) {
                mGatewayDownDeviceAdapter = new GatewayDownDeviceAdapter(this, mGatewayDevices, R.layout.gateway_device_item_new);
                lvGateway.setAdapter(mGatewayDownDeviceAdapter);
            } else {
                mGatewayDownDeviceAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible the list is requested again, including the first
        // start right after onCreate.
        String addSuccess1 = getIntent().getStringExtra("isAddSuccess");
        addSuccess=Boolean.parseBoolean(addSuccess1);
        addSuccess=true;
        devicePresenter.getGatewayDownDevice();
        addSuccess=false;
    }

    @Override
    public void showData(String eventMessage) {
        try {
            JSONObject jsonObject = new JSONObject(eventMessage);
            // Every message must carry "func"; getString throws on a missing key, and the catch at
            // the end logs and drops the message.
            String func = jsonObject.getString("func");
            if (func.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {
                //网关下设备列表
                getGatewayDownDeviceList(eventMessage, jsonObject);
            } else if (func.equals(MqttURL.DELETE_LOCK)) {
                //删除设备
                String returnCode = jsonObject.getString("returnCode");
                // A delete result is shown only when the code is not "200", and never while the
                // screen is finishing.
                if (!returnCode.equals("200") && !isFinishing()) {
                    showResult(returnCode);
                }
            } else if (func.equals(MqttURL.GATEWAY_LOCK_POWER)) {
                //智能门锁电量
                String eventState = jsonObject.getString("returnCode");
                // The power reading is copied onto each device row with the matching id, skipping
                // headers, and then the whole list is handed back to the adapter.
                if (eventState.equals("200")) {
                    DevicePowerBean devicePowerBean = new Gson().fromJson(eventMessage, DevicePowerBean.class);
                    for (int j = 0; j < mGatewayDevices.size(); j++) {
                        GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(j);
                        if (gatewayDeviceBean.getItemType() == 0) {
                            if (gatewayDeviceBean.getDeviceId().equals(devicePowerBean.getDeviceId())) {
                                gatewayDeviceBean.setPower(devicePowerBean.getReturnData().getPower());
                            }
                        }
                    }
                    if (mGatewayDownDeviceAdapter != null) {
                        mGatewayDownDeviceAdapter.setDatas(mGatewayDevices);
                    }
                }
            } else if (func.equals(MqttURL.GATEWAY_EVENT_NOTIFY)) {
                //网关事件更新
                jsonObject.getString("devtype");
                String deviceId = jsonObject.getString("deviceId");
                JSONObject eventparams = jsonObject.getJSONObject("eventparams");
                String status = eventparams.getString("event_str");

                // "delete" re-queries the list; "offline" and "online" flip the matching rows'
                // state in place; any other state changes nothing.
                if (status.equals("delete")) {
                    if (!isFinishing()) {
                        //查询网关下设备列表（白名单）
                        devicePresenter.getGatewayDownDevice();
                    }
                } else if ("offline".equals(status)) {
                    for (int k = 0; k < mGatewayDevices.size(); k++) {
                        GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(k);
                        if (deviceId.equals(gatewayDeviceBean.getDeviceId())) {
                            gatewayDeviceBean.setOnline(false);
                        }
                    }
                    // If no list has been shown yet, the adapter is created here so the event can
                    // still display rows.
                    if (mGatewayDownDeviceAdapter != null) {
                        mGatewayDownDeviceAdapter.notifyDataSetChanged();
                    } else {
                        mGatewayDownDeviceAdapter = new GatewayDownDeviceAdapter(this, mGatewayDevices, R.layout.gateway_device_item_new);
                        lvGateway.setAdapter(mGatewayDownDeviceAdapter);
                    }

                } else if ("online".equals(status)) {
                    for (int k = 0; k < mGatewayDevices.size(); k++) {
                        GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(k);
                        if (deviceId.equals(gatewayDeviceBean.getDeviceId())) {
                            gatewayDeviceBean.setOnline(true);
                        }
                    }
                    if (mGatewayDownDeviceAdapter != null) {
                        mGatewayDownDeviceAdapter.notifyDataSetChanged();
                    } else {
                        mGatewayDownDeviceAdapter = new GatewayDownDeviceAdapter(this, mGatewayDevices, R.layout.gateway_device_item_new);
                        lvGateway.setAdapter(mGatewayDownDeviceAdapter);
                    }
                }
            }


            // The adapter's listeners are reattached after every message. Positions passed to them
            // index mGatewayDevices directly, without the offset used by list clicks. Any
            // exception from parsing or from these calls is caught and only logged.
            mGatewayDownDeviceAdapter.setZigbeeOpenLockRecordListener(new GatewayDownDeviceAdapter.ZigbeeOpenLockRecordListener() {
                @Override
                public void zigbeeOpenLockRecord(int position) {
                    GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(position);
                    Intent intent = new Intent(GatewayDeviceActivity.this, ZigbeeLockRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mGatewayLock", gatewayDeviceBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            mGatewayDownDeviceAdapter.setZigbeeLockInfoListener(new GatewayDownDeviceAdapter.ZigbeeLockInfoListener() {
                @Override
                public void zigbeeLockInfo(int position) {
                    GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(position);
                    Intent intent = new Intent(GatewayDeviceActivity.this, ZigbeeLockInformationActivity.class);
                    intent.putExtra("gateway_device", gatewayDeviceBean);
                    startActivity(intent);
                }

            });

        } catch (Exception e) {
            LogUtils.e("GatewayLockList" + e.toString());
        }
    }

    //网关下设备分组显示，猫眼在前 智能锁在后
    private void gatewayDownDeviceSort(ArrayList<GatewayDeviceBean> mGatewayDevices) {
        ArrayList<GatewayDeviceBean> mGatewayDevicesCateye = new ArrayList<>();
        ArrayList<GatewayDeviceBean> mGatewayDevicesLock = new ArrayList<>();
        for (int i = 0; i < mGatewayDevices.size(); i++) {
            GatewayDeviceBean gatewayDeviceBean = mGatewayDevices.get(i);
            if ("kdscateye".equals(gatewayDeviceBean.getDevice_type())) {
                mGatewayDevicesCateye.add(gatewayDeviceBean);
            } else if ("kdszblock".equals(gatewayDeviceBean.getDevice_type())) {
                mGatewayDevicesLock.add(gatewayDeviceBean);
            }
        }
        // The same list object is cleared and refilled because the adapter holds a reference to
        // it.
        mGatewayDevices.clear();
        if (mGatewayDevicesCateye.size() > 0) {
            GatewayDeviceBean gatewayDeviceBean = new GatewayDeviceBean();
            gatewayDeviceBean.setItemType(1);
            gatewayDeviceBean.setItemName(getResources().getString(R.string.cateye));
            mGatewayDevices.add(gatewayDeviceBean);

            //猫眼设备
            mGatewayDevices.addAll(mGatewayDevicesCateye);
        }
        if (mGatewayDevicesLock.size() > 0) {
            // 网关智能门锁
            GatewayDeviceBean gatewayDeviceBean2 = new GatewayDeviceBean();
            gatewayDeviceBean2.setItemType(1);
            gatewayDeviceBean2.setItemName(getResources().getString(R.string.gateway_lock));
            mGatewayDevices.add(gatewayDeviceBean2);

            mGatewayDevices.addAll(mGatewayDevicesLock);
        }

    }

    /**
     * Maps the codes matching MqttURL.RETURN_CODE_404 to RETURN_CODE_412 to messages. Any other
     * code returns before a toast, so the initial -1 never reaches getString.
     */
    private void showResult(String result) {
        int resId = -1;
        if (result.equals(MqttURL.RETURN_CODE_404)) {
            resId = R.string.return_code_404;
        } else if (result.equals(MqttURL.RETURN_CODE_405)) {
            resId = R.string.return_code_405;
        } else if (result.equals(MqttURL.RETURN_CODE_406)) {
            resId = R.string.return_code_406;
        } else if (result.equals(MqttURL.RETURN_CODE_407)) {
            resId = R.string.return_code_407;
        } else if (result.equals(MqttURL.RETURN_CODE_408)) {
            resId = R.string.return_code_408;
        } else if (result.equals(MqttURL.RETURN_CODE_409)) {
            resId = R.string.return_code_409;
        } else if (result.equals(MqttURL.RETURN_CODE_410)) {
            resId = R.string.return_code_410;
        } else if (result.equals(MqttURL.RETURN_CODE_411)) {
            resId = R.string.return_code_411;
        } else if (result.equals(MqttURL.RETURN_CODE_412)) {
            resId = R.string.return_code_412;
        } else {
            return;
        }
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in initData.
        devicePresenter.unRegisterEventBus();
    }

}
