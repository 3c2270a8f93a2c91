/*
 * Shows the user's bound gateways in a pull-to-refresh list and reacts to gateway messages that
 * arrive through MyGetawayPresenter. Creation wires the views and listeners, then fills the list
 * either from a per-user cache entry or by asking the presenter to fetch it. Every reply, cached
 * or fresh, enters through showData, which routes on the message's "func" field. List replies are
 * deduplicated by device serial into mGatewayBeans, handed to GatewayMananger and bound to
 * GatewayListAdapter. Unbind, approval, reset and bind events trigger a refetch, and online-state
 * notices update stored state and the beans in place. The presenter's event bus is registered in
 * onResume and unregistered in onDestroyView.
 */
package com.orange.lock.mygateway.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.orange.lock.AddGatewayInformationActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.mygateway.modle.GatewayMananger;
import com.orange.lock.mygateway.modle.bean.GatewayBean;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;
import com.orange.lock.mygateway.presenter.MyGetawayPresenter;
import com.orange.lock.mygateway.view.viewinterface.GatewayViewImp;
import com.orange.lock.qrcode.Capture2Activity;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGatewayFragment extends Fragment implements GatewayViewImp, XListView.IXListViewListener {
    private static final String TAG = MyGatewayFragment.class.getSimpleName();

    private MyGetawayPresenter myGetawayPresenter;
    private ImageView iv_headright_gateway, iv_head_left;
    /**
     * Rows shown by the list and read by the click handlers; gatewayBindList clears and refills
     * it, and on its first call replaces it with the list held by GatewayMananger.
     */
    public List<GatewayBean> mGatewayBeans = new ArrayList<>();
    private List<GatewayBindListBean.DataBean> data;

    private Unbinder unbinder;
    private UIPopupMenu uiPopupMenu;
    private ArrayList<MenuItemEntity> listMenus = new ArrayList<MenuItemEntity>();
    private boolean isChina;
    private BottomMenuDialog bottomMenuDialog;//bottomMenuDialog
    private BottomMenuDialog.Builder dialogBuilder;
    private XListView xListView;
    private GatewayListAdapter gatewayListAdapter;
    /**
     * Serial of the last non-null gateway in the most recent list reply, passed to the guest list
     * screen; it stays null until a list has been parsed.
     */
    String gatsn = null;
    /**
     * Scratch flag for the duplicate check in gatewayBindList; it is true when the current entry's
     * serial is not yet in mGatewayBeans.
     */
    private Boolean IsAddGateway;
    /**
     * Created lazily on the first list reply, so it is null until then.
     */
    private GatewayListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.tab_mygateway_new, null);
        unbinder = ButterKnife.bind(this, contentView);
        // The presenter must exist before initData runs, because initData may call
        // getBindGetawayList on it.
        myGetawayPresenter = new MyGetawayPresenter(getActivity(), this);
        initView(contentView);
        onEvent();
        initData();
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        myGetawayPresenter.registerEventBus();
        LogUtils.e("网关列表页面onStart");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myGetawayPresenter.unRegisterEventBus();
        unbinder.unbind();
    }

    private void initData() {
        String user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        // The cache key is the stored user id followed by "bindGetawayList"; refreshData,
        // unbindGateway and the other refetch paths remove this same key.
        String cacheData = DataCacheUtil.getCacheGetBindGetawayList(ACache.get(getActivity()), user_id + "bindGetawayList");//先从缓存获取数据
        if (cacheData == null) {
            myGetawayPresenter.getBindGetawayList();
            LogUtils.e("重新获取绑定的网关数据");
        } else {
            LogUtils.e("从缓存中获取绑定的网关数据");
            // A cached value is routed through showData like a live reply, so it must carry a
            // "func" field to be shown.
            showData(cacheData);
        }
    }

    private void initView(View contentView) {
        iv_headright_gateway = (ImageView) contentView.findViewById(R.id.iv_headright_gateway);
        xListView = (XListView) contentView.findViewById(R.id.lv_gateway);
        iv_head_left = (ImageView) contentView.findViewById(R.id.iv_head_left);
        xListView.setXListViewListener(this);
        // Only pull-down refresh is used; load-more stays off, and onLoadMore does nothing.
        xListView.setPullLoadEnable(false);
    }

    private void onEvent() {
        xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                longClickGateDevice(position);
                return true;
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GatewayDeviceActivity.class);
                LogUtils.d("davi mGatewayBeans " + mGatewayBeans);
                // List positions are one ahead of mGatewayBeans here, so position - 1 selects the
                // data row; the chosen serial is saved as "gatewayId" for the next screen.
                SPUtils.put(getActivity(), "gatewayId", mGatewayBeans.get(position - 1).getDeviceSN());
                intent.putExtra("gateway_nickname", mGatewayBeans.get(position - 1).getDeviceNickName());
                intent.putExtra("gateway_information", mGatewayBeans.get(position - 1));
                startActivity(intent);
            }
        });

        iv_headright_gateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddGatewayInformationActivity.class);
                startActivity(intent);
            }
        });
        iv_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GatewayGuestListActivity.class);
                intent.putExtra("sn", gatsn);
                startActivity(intent);
            }
        });

    }

    /**
     * @param position 长按网关
     */
    private void longClickGateDevice(final int position) {
        dialogBuilder = new BottomMenuDialog.Builder(getActivity());
        dialogBuilder.addMenu(R.string.what_to_do_shanchu_shebei, new View.OnClickListener() {
                    public void onClick(View v) {
                        if (bottomMenuDialog != null) {
                            bottomMenuDialog.dismiss();
                            // Passes the long-click position to the presenter unchanged; the
                            // success or failure reply comes back through showData as
                            // UNBIND_GATEWAY.
                            myGetawayPresenter.deleteGateway(position);
                        }
                    }
                }
        );
        bottomMenuDialog = dialogBuilder.create();
        bottomMenuDialog.show();
    }

    private void gatewayBindList(String data) {
        LogUtils.e(TAG, "收到网关列表数据：" + data);
        // Parses the whole reply; a malformed body throws, and the exception is caught in
        // showData, leaving the list as it was.
        GatewayBindListBean gatewayBindListBean = new Gson().fromJson(data, GatewayBindListBean.class);
        List<GatewayBindListBean.DataBean> result = gatewayBindListBean.getData();
        // Clears before rebuilding, so an empty or null data array leaves the list empty and still
        // reaches the adapter update below.
        mGatewayBeans.clear();

        // Builds one bean per distinct serial, keeping the first occurrence. For example, serials
        // [A, B, A] give A (added through the empty-list branch), then B, then the second A is
        // skipped. gatsn still ends as "A" because it is set for every non-null entry.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                GatewayBindListBean.DataBean datais = result.get(i);
                if (datais != null) {
                    if (mGatewayBeans.size() > 0) {
                        IsAddGateway = true;
                        for (int j = 0; j < mGatewayBeans.size(); j++) {
                            String gatewayname = datais.getDeviceSN();
                            String gatewayname1 = mGatewayBeans.get(j).getDeviceSN();
                            if (gatewayname.equals(gatewayname1)) {
                                IsAddGateway = false;
                                break;
                            }
                        }
                        if (IsAddGateway) {
                            GatewayBean gatewayBean = new GatewayBean();
                            gatewayBean.set_id(datais.get_id());
                            gatewayBean.setDeviceSN(datais.getDeviceSN());
                            gatewayBean.setDeviceNickName(datais.getDeviceNickName());
                            gatewayBean.setIsAdmin(datais.getIsAdmin());
                            gatewayBean.setMeBindState(datais.getMeBindState());
                            gatewayBean.setMeUsername(datais.getMeUsername());
                            gatewayBean.setMePwd(datais.getMePwd());
                            // Online state is not in the reply; it comes from the value saved by
                            // showData's state-notice branch under serial + "gateway_state", and
                            // is empty when none has been saved.
                            gatewayBean.setOnlineState((String) SPUtils.getProtect(MyApplication.getInstance(), datais.getDeviceSN() + "gateway_state", ""));
                            mGatewayBeans.add(gatewayBean);

                        }

                    } else if (mGatewayBeans.size() == 0) {
                        GatewayBean gatewayBean = new GatewayBean();
                        gatewayBean.set_id(datais.get_id());
                        gatewayBean.setDeviceSN(datais.getDeviceSN());
                        gatewayBean.setDeviceNickName(datais.getDeviceNickName());
                        gatewayBean.setIsAdmin(datais.getIsAdmin());
                        gatewayBean.setMeBindState(datais.getMeBindState());
                        gatewayBean.setMeUsername(datais.getMeUsername());
                        gatewayBean.setMePwd(datais.getMePwd());
                        gatewayBean.setOnlineState((String) SPUtils.getProtect(MyApplication.getInstance(), datais.getDeviceSN() + "gateway_state", ""));
                        mGatewayBeans.add(gatewayBean);
                    }
                    gatsn = datais.getDeviceSN();
                }
            }

        }

        GatewayMananger.getInstance().setGatewayList(mGatewayBeans); //设置网关列表

        if (adapter == null) {
            // On first use the list is replaced by whatever GatewayMananger returns, with a fresh
            // empty list if that is null, and the adapter is built over it.
            mGatewayBeans = GatewayMananger.getInstance().getGatewayList();
            if (mGatewayBeans == null) {
                mGatewayBeans = new ArrayList<>();
            }
            adapter = new GatewayListAdapter(getActivity(), mGatewayBeans, R.layout.device_item_new);
            xListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener is reattached on every list reply; it indexes mGatewayBeans by the
        // adapter's position without the one-row offset used by the item click.
        adapter.setOngatewayBaseInformationListener(new GatewayListAdapter.OngatewayBaseInformationListener() {
            @Override
            public void ongatewayBaseInformation(int position) {
                String state = (String) SPUtils.getProtect(MyApplication.getInstance(), mGatewayBeans.get(position).getDeviceSN() + "gateway_state", "");
                // Only the stored value "offline" blocks opening the info screen; an empty or
                // unknown state lets it through.
                if ("offline".equals(state)) {
                    ToastUtil.showShort(getActivity(), "网关处于离线");
                    return;
                }
                Intent intent = new Intent(getActivity(), GatewayInfoActivity.class);
                intent.putExtra("gwUUid", mGatewayBeans.get(position).getDeviceSN());
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshData() {
        // A fetch is requested only when remove reports that the cached entry was removed.
        if (ACache.get(getActivity()).remove(SPUtils.get(getActivity(), "user_id", "") + "bindGetawayList")) {
            myGetawayPresenter.getBindGetawayList();
        }
    }

    private void clearDatabaseGatewayList() {
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFailureMessage(String message) {

    }


    @Override
    public void showData(String nodeId) {
        // The refresh indicator is stopped for every message, including ones that match no branch.
        onLoadStop();
        try {
            JSONObject jsonObject = new JSONObject(nodeId);
            String func = jsonObject.getString("func");
            // Branches are tested in order, so the substring check for "gatewayState" catches any
            // message that is not one of the first four funcs, and is tested before BIND_GATEWAY.
            if (func.equals(MqttURL.GATEWAY_BIND_LIST)) {
                gatewayBindList(nodeId);
            } else if (func.equals(MqttURL.UNBIND_GATEWAY)) {
                unbindGateway(jsonObject);
            } else if (func.equals(MqttURL.ADMIN_GATEWAY_REPLY_APPROVAL)) {//批准管理员申请
                // Drops the cached list so the fetched reply replaces it instead of stale data.
                ACache.get(getActivity()).remove(SPUtils.get(getActivity(), "user_id", "") + "bindGetawayList");
                myGetawayPresenter.getBindGetawayList();
            } else if (func.equals(MqttURL.GATEWAY_RESET)) {//网关重置
                LogUtils.d("davi 收到网关重置");
                ACache.get(getActivity()).remove(SPUtils.get(getActivity(), "user_id", "") + "bindGetawayList");
                myGetawayPresenter.getBindGetawayList();
            } else if (nodeId.contains("gatewayState")) {  //网关上下线通知
                JSONObject data = jsonObject.getJSONObject("data");
                String devuuid = jsonObject.getString("devuuid");
                String state = data.getString("state");
                // Saves the state per serial so later list rebuilds and the info-screen check can
                // read it.
                SPUtils.putProtect(MyApplication.getInstance(), devuuid + "gateway_state", state);
                // Updates any matching bean in place; an unknown serial changes no bean, but the
                // state is still saved and passed on.
                for (int i = 0; i < mGatewayBeans.size(); i++) {
                    GatewayBean gatewayBean = mGatewayBeans.get(i);
                    String uuid = devuuid;
                    if (uuid.equals(gatewayBean.getDeviceSN())) {
                        gatewayBean.setOnlineState(state);
                    }
                }
                LogUtils.e(TAG, "收到网关上下线通知");
                setGatewayOnline(jsonObject);
            } else if (func.equals(MqttURL.BIND_GATEWAY)) {//绑定网关
                myGetawayPresenter.getBindGetawayList();
            }
        } catch (Exception e) {
            // Any parse or missing-field error for any message ends here and is only logged.
            Log.e("mygatewaypresenter", e.toString());
        }
    }

    /**
     * @param jsonObject 删除网关
     * @throws JSONException
     */
    private void unbindGateway(JSONObject jsonObject) throws JSONException {
        // The status code is compared as the string "200"; any other value counts as failure.
        if (jsonObject.getString("code").equals("200")) {
            // Toasts and the refetch are skipped while the host activity is finishing.
            if (!getActivity().isFinishing()) {
                Toast.makeText(getActivity(), R.string.delete_gateway_success, Toast.LENGTH_SHORT).show();
                if (ACache.get(getActivity()).remove(SPUtils.get(getActivity(), "user_id", "") + "bindGetawayList")) {
                    myGetawayPresenter.getBindGetawayList();
                }
            }
        } else {
            if (!getActivity().isFinishing()) {
                Toast.makeText(getActivity(), R.string.delete_gateway_fail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * @param jsonObject 设置网关在线状态
     */
    private void setGatewayOnline(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            String devuuid = jsonObject.getString("devuuid");
            // The state goes to GatewayMananger as well, and the adapter is redrawn to show the
            // beans updated in showData.
            GatewayMananger.getInstance().setGatewayOnline(devuuid, data.getString("state"));
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示popupWindow
     */
    private void showPopupWindow() {
        uiPopupMenu = new UIPopupMenu(getActivity());
        listMenus.clear();
        listMenus.add(new MenuItemEntity(-2, R.string.local_add));
        listMenus.add(new MenuItemEntity(-2, R.string.remote_add));
        uiPopupMenu.setAlpha(0.5f) // 设置透明度
                .setMargin(0, 0, 0, 0).setMenuItems(listMenus);
        uiPopupMenu.setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position) {
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), AddGatewayInformationActivity.class);
                    startActivity(intent);
                } else if (position == 1) {

                    Intent intent = new Intent(getActivity(), Capture2Activity.class);
                    startActivityForResult(intent, 101);

                }
            }
        });
        // 点击外部可消失
        uiPopupMenu.setClickDismissible(true);
        //启用动画效果
        uiPopupMenu.setAnimationEnable(true).showAsDropDown(iv_headright_gateway, -100, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one used when starting Capture2Activity; on a successful result
        // the cached list is dropped and refetched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (ACache.get(getActivity()).remove(SPUtils.get(getActivity(), "user_id", "") + "bindGetawayList")) {
                myGetawayPresenter.getBindGetawayList();
            }
        }


    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Clears the whole ACache, not only this user's gateway list entry, before fetching again.
        ACache.get(getActivity()).clear();
        myGetawayPresenter.getBindGetawayList();

        // Stops the pull indicator after two seconds even if no reply has arrived; a reply that
        // arrives earlier already stops it in showData.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        onLoadStop();
                    }
                });
    }

    private void onLoadStop() {
        xListView.stopRefresh();
        Date date = new Date(System.currentTimeMillis());
        // Stamps the last refresh time on the list header in year/month/day hour:minute:second
        // form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String time = dateFormat.format(date);
        xListView.setRefreshTime(time);
    }


}
