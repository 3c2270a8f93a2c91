/*
 * Scans for Bluetooth LE devices whose names start with "ORG" and lists those not already
 * registered. When the user taps a row's button, it asks the server whether that lock is bound,
 * then offers either binding or resetting. onCreate registers a broadcast receiver, finds the
 * views and calls ReStart. ReStart either asks the user to turn Bluetooth on or requests location
 * permission, and a granted coarse-location result starts scanLeScan. Scan results are posted to
 * the UI thread into LeDeviceListAdapter, and timers on mHandler call stopLeScan, which switches
 * to the failure layout when the list is still empty.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.util.AbDialogUtil;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ProgressDialogUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.view.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;

/**
 * 蓝牙搜索
 */

public class BluetoothSearchActivity extends AbActivity implements View.OnClickListener {

    /**
     * Set in onCreate from MyApplication and may be null; ReStart checks for that before any scan
     * is started.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced with a fresh, empty adapter on every ReStart, so each re-search starts with an
     * empty list and stopLeScan counts only the current search's results.
     */
    private LeDeviceListAdapter mleDeviceListAdapter;
    private ListView listView;
    private LinearLayout shibai_text;
    private TextView search_chognxin_text, search_go_on_text, pb_search_text, search_stop_text;
    private FrameLayout pb_search_layout;
    ImageView blutooth_img;
    private TextView search_text_title_str;
    private View mView = null;
    /**
     * Request code sent with ACTION_REQUEST_ENABLE and matched again in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1;
    /**
     * Created on the main thread in onCreate; it carries the 5-second and 10-second stop timers,
     * and onDestroy clears all of its pending work.
     */
    private Handler mHandler;
    private LoadingDialog dialog;
    private DbManager.DaoConfig daoConfig;
    /**
     * Registered devices; the scan callback reloads this from DeviceManager before each row is
     * added, and getView compares row names against it to choose the button label.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Scratch flag shared by the scan callback (matching by MAC address) and getView (matching by
     * name); both reset it before use and both run on the UI thread.
     */
    private boolean isExits;
    private ProgressBar pb_search_x;
    private RxPermissions rxPermissions;
    /**
     * Progress dialog shown by a handler message with what 0x1233 and hidden by 0x234; it is
     * separate from the loading dialog used while a bind check is running.
     */
    private Dialog mDialog;
    public BluetoothGattCharacteristic mWritableCharacter;

    /**
     * Closes the screen whichever view is passed in.
     */
    public void doClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_search);
        ActivityCollector.addActivity(this);
        //设备查找
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver handles both actions, so onDestroy needs only one unregisterReceiver
        // call.
        registerReceiver(mReceiver, filter);
        //当设备状态改变时
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        pb_search_x = (ProgressBar) findViewById(R.id.pb_search);
        mDialog = ProgressDialogUtil.getDialog(getString(R.string.communications), BluetoothSearchActivity.this);
        dialog = LoadingDialog.getInstance(BluetoothSearchActivity.this);
        // Only the two message codes below have an effect; any other message is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0x1233) {
                    mDialog.show();
                }
                if (msg.what == 0x234) {
                    mDialog.dismiss();
                }

            }
        };
        listView = (ListView) findViewById(R.id.listView);
        shibai_text = (LinearLayout) findViewById(R.id.shibai_text);
        shibai_text.setVisibility(View.GONE);

        pb_search_layout = (FrameLayout) findViewById(R.id.pb_search_layout);
        search_chognxin_text = (TextView) findViewById(R.id.search_chognxin_text);
        search_chognxin_text.setOnClickListener(this);
        search_go_on_text = (TextView) findViewById(R.id.search_go_on_text);
        search_go_on_text.setOnClickListener(this);
        pb_search_text = (TextView) findViewById(R.id.pb_search_text);
        search_stop_text = (TextView) findViewById(R.id.search_stop_text);
        search_text_title_str = (TextView) findViewById(R.id.search_text_title_str);
        mBluetoothAdapter = MyApplication.getInstance().mBluetoothAdapter;
        // The scan list, progress views and stop button must already be found here, because
        // ReStart configures them.
        ReStart();

        // One-shot stop that fires 5 seconds after creation and is never re-posted; removing
        // delaySearch does not cancel it, so a re-search started at 3 seconds is still stopped at
        // 5 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLeScan();
            }
        }, 5 * 1000);
        // setOnClickListener marks the view clickable even when the listener is null, so the
        // overlay absorbs taps without acting on them.
        pb_search_layout.setOnClickListener(null);
        blutooth_img = (ImageView) findViewById(R.id.blutooth_img);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registerReceiver calls in onCreate; removing the handler's callbacks
        // keeps pending stop timers from touching views after destroy.
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets the progress drawable and installs an empty adapter. If Bluetooth is missing or off,
     * it shows a dialog whose left button closes the screen and whose right button asks the system
     * to enable Bluetooth. Otherwise it starts the permission check that leads to a scan.
     */
    private void ReStart() {

        pb_search_x.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_small));
        pb_search_x.setProgressDrawable(getResources().getDrawable(R.drawable.progress_small));
        mleDeviceListAdapter = new LeDeviceListAdapter();
        listView.setAdapter(mleDeviceListAdapter);
        search_stop_text.setOnClickListener(this);
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            mView = getLayoutInflater().inflate(R.layout.dialog_text_button, null);
            // The dialog's buttons are handled as left_btn and right_btn in onClick.
            AbDialogUtil.showDialog(mView,
                    R.animator.fragment_top_enter, R.animator.fragment_top_exit,
                    R.animator.fragment_pop_top_enter, R.animator.fragment_pop_top_exit);
            Button leftBtn = (Button) mView.findViewById(R.id.left_btn);
            Button rightBtn = (Button) mView.findViewById(R.id.right_btn);
            leftBtn.setOnClickListener(this);
            rightBtn.setOnClickListener(this);
            LogUtils.e("蓝牙不可用");
        } else if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            checkBluetoothPermission();
        }
        // Clears the application-wide bAppStop flag whenever the search restarts.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }


    /**
     * Each call posts another delaySearch; the re-search paths remove the earlier one first, so
     * only one 10-second timer is pending.
     */
    public void scanLeScan() {
        LogUtils.e("开始扫描蓝牙");
        startLeScan();
        mHandler.postDelayed(delaySearch, 10000);
    }

    public void startLeScan() {
        // Reached only after ReStart saw an enabled adapter or after the enable request returned
        // RESULT_OK.
        mBluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * With no results it switches to the failure layout: the fail text, the retry and skip
     * buttons, the static img_ss2 drawable and a hidden list. With results, for example two locks,
     * the list stays visible and only the scan stops.
     */
    public void stopLeScan() {
        if (mleDeviceListAdapter.getCount() == 0) {
            pb_search_text.setText(R.string.scan_fail);
            pb_search_layout.setVisibility(View.VISIBLE);
            listView.setClickable(false);

            search_chognxin_text.setVisibility(View.VISIBLE);
            search_go_on_text.setVisibility(View.VISIBLE);
            search_stop_text.setVisibility(View.GONE);
            pb_search_x.setIndeterminateDrawable(getResources().getDrawable(R.drawable.img_ss2));
            pb_search_x.setProgressDrawable(getResources().getDrawable(R.drawable.img_ss2));
            listView.setVisibility(View.GONE);
        }
        // The Bluetooth image is shown only when at least one device is listed.
        blutooth_img.setVisibility(mleDeviceListAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user enabled Bluetooth, scanning starts directly without the permission check. If
        // the user declined, the screen closes with a toast.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                scanLeScan();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, R.string.open_ble_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // left_btn and right_btn belong to the enable-Bluetooth dialog inflated in ReStart.
            case R.id.left_btn:
                AbDialogUtil.removeDialog(BluetoothSearchActivity.this);
                finish();
                break;
            case R.id.right_btn:
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The outcome arrives in onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                AbDialogUtil.removeDialog(BluetoothSearchActivity.this);
                break;
            case R.id.search_chognxin_text://重新搜索
                LogUtils.e("重新搜索蓝牙");
                // The running scan and its pending 10-second stop are cancelled first, so the old
                // timer cannot cut the new search short.
                mBluetoothAdapter.stopLeScan(leScanCallback);
                mHandler.removeCallbacks(delaySearch);
                repeatScan();
                break;
            case R.id.search_go_on_text://暂不绑定
                finish();
                break;
            case R.id.search_stop_text://停止搜索
                stopScan();
                break;
            default:
                break;
        }
    }

    /**
     * Forces the failure layout even when devices were found and hides the list. The stop button
     * and a denied coarse-location permission both lead here.
     */
    private void stopScan() {
        pb_search_text.setText(R.string.scan_fail);
        pb_search_layout.setVisibility(View.VISIBLE);
        listView.setClickable(false);
        search_chognxin_text.setVisibility(View.VISIBLE);
        search_go_on_text.setVisibility(View.VISIBLE);
        search_stop_text.setVisibility(View.GONE);
        pb_search_x.setIndeterminateDrawable(getResources().getDrawable(R.drawable.img_ss2));
        pb_search_x.setProgressDrawable(getResources().getDrawable(R.drawable.img_ss2));
        stopLeScan();
        listView.setVisibility(View.GONE);
    }

    /**
     * Backs the list with discovered devices. addDevice skips a device already present, using
     * BluetoothDevice.equals, which compares addresses, so repeated advertisements from one lock
     * add one row.
     */
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<>();
            mInflator = BluetoothSearchActivity.this.getLayoutInflater();
        }

        public void addDevice(BluetoothDevice device) {
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as its id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            final BluetoothDevice device = mLeDevices.get(position);
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.itemsTitle = (TextView) view.findViewById(R.id.dev_name);
                viewHolder.delBtn = (Button) view.findViewById(R.id.bangding_btn);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final ViewHolder holder = viewHolder;

            LogUtils.e("搜索蓝牙名称=" + device.getName());
            // A row reads "bound" when its name equals the name of any registered device. For
            // example, with registered name "ORG01", a scanned "ORG01" gets set_has_bind and
            // "ORG02" gets unbind.
            isExits = false;
            for (DeviceInfo info : deviceList) {
                if (device.getName() != null && info.getDevice_name() != null) {
                    if (device.getName().equals(info.getDevice_name())) {
                        isExits = true;
                    }
                }
            }
            if (isExits) {
                viewHolder.delBtn.setText(R.string.set_has_bind);
            } else {
                viewHolder.delBtn.setText(R.string.unbind);
            }
            // Tapping the button stops scanning and the 10-second timer, shows the loading dialog,
            // then posts the stored user_id and the device name as JSON to CHECK_LOCK_BIND with
            // the headers added by NetWorkUtils.addHead.
            viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    stopLeScan();
                    mHandler.removeCallbacks(delaySearch);
                    dialog.show(getString(R.string.set_binging));
                    RequestParams requestParams = new RequestParams("http://203.0.113.10/ISE_API_example/user/info/401/");
                    requestParams.setAsJsonContent(true);
                    //请求头需要addHead 用户id,token
                    String user_id = (String) SPUtils.get(BluetoothSearchActivity.this, "user_id", "");
                    String token = (String) SPUtils.get(BluetoothSearchActivity.this, "token", "");
                    String devname = device.getName();

                    String devmac = device.getAddress();
                    String devuid = device.getName();
                    RequestParams params = new RequestParams(CommonURL_new.CHECK_LOCK_BIND);
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("user_id", user_id);
                        jsonObject.put("devname", devname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NetWorkUtils.addHead(params);
                    params.setBodyContent(jsonObject.toString());
                    NetWorkUtils.postHttpRequest(params, BluetoothSearchActivity.this, new XutilsHttpCallBack() {
                        @Override
                        public void onSucc(String msg) {
                            dialog.dismiss();
                            try {
                                JSONObject result = new JSONObject(msg);
                                // Code "201" offers binding in BindLockActivity, passing the mac
                                // and getName extras and closing this screen. Code "202" opens the
                                // reset prompt. Any other code shows the raw response text, and a
                                // parse error is only logged.
                                if (result.optString("code").equals("201")) {
                                    holder.delBtn.setText(R.string.unbind);
                                    // Not cancelable, so the user must choose bind or cancel;
                                    // cancel leaves the search screen as it is.
                                    new AlertDialog.Builder(BluetoothSearchActivity.this).setMessage(R.string.binding).setPositiveButton(R.string.btn_bingok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(BluetoothSearchActivity.this, BindLockActivity.class);
                                            intent.putExtra("mac", device.getAddress());
                                            intent.putExtra("getName", device.getName());
                                            dialog.cancel();
                                            startActivity(intent);
                                            finish();

                                        }
                                    }).setNegativeButton(R.string.cancelBtn, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).setCancelable(false).show();
                                } else if (result.optString("code").equals("202")) {
                                    // 重置提示框
                                    showResetDialog(device, position);
                                } else {
                                    Toast.makeText(BluetoothSearchActivity.this, msg, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                LogUtils.e("json 解析异常 ==" + e.toString());
                            }


                        }

                        @Override
                        public void onfailed(String err) {
                            // On a network failure the loading dialog is closed and a bind-error
                            // toast is shown; the scan stays stopped.
                            dialog.dismiss();
                            Toast.makeText(BluetoothSearchActivity.this, R.string.set_bind_error, Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            });
            // Rows always have a name, because the scan callback drops devices without one.
            viewHolder.itemsTitle.setText(device.getName());
            return view;
        }

        /**
         * Returns the live backing list; showResetDialog reads it by row position.
         */
        public ArrayList<BluetoothDevice> getmLeDevices() {
            return mLeDevices;
        }

        class ViewHolder {
            TextView itemsTitle;
            Button delBtn;
        }

    }

    /**
     * Puts the screen back into the scanning state, then ReStart builds a new adapter and repeats
     * the Bluetooth-enabled and permission checks before scanning again.
     */
    private void repeatScan() {
        listView.setVisibility(View.GONE);
        pb_search_layout.setVisibility(View.VISIBLE);
        listView.setClickable(false);
        search_chognxin_text.setVisibility(View.GONE);
        search_go_on_text.setVisibility(View.GONE);
        search_stop_text.setVisibility(View.VISIBLE);
        shibai_text.setVisibility(View.GONE);
        pb_search_text.setText(R.string.set_scanning);
        ReStart();
    }

    // 搜索重复时候的提示选择框
    private void showResetDialog(BluetoothDevice device, int position) {
        // The positive button clears the lock's stored password entry and opens ResetLockActivity
        // with the device name and MAC; the negative button only closes the dialog.
        new AlertDialog.Builder(BluetoothSearchActivity.this).setMessage(getString(R.string.no_permissions)).setPositiveButton(getString(R.string.reset_device), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String dname = "";
                LogUtils.d("debug mleDeviceListAdapter.getmLeDevices().get(position).getName() " + mleDeviceListAdapter.getmLeDevices().get(position).getName());
                // 清楚原有的密码再写上新的
                SPUtils.put(BluetoothSearchActivity.this, mleDeviceListAdapter.getmLeDevices().get(position).getName() + "psw", "");
                dname = device.getName();
                Intent intent = new Intent(BluetoothSearchActivity.this, ResetLockActivity.class);
                intent.putExtra("device_name", device.getName());
                intent.putExtra("device_mac", device.getAddress());
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.cancelBtn), null).show();
    }

    /**
     * Written only by mReceiver; the scan callback and getView use their own local device, which
     * hides this field.
     */
    BluetoothDevice device;
    /**
     * BroadcastReceiver就是广播接收者的基类
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("BluetoothSearch", "开始接收广播" + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    Log.e("BluetoothSearch", "find device:" + device.getName() + device.getAddress());


                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            }
        }
    };
    /**
     * Restarts the whole search.
     */
    Runnable repeatSearchRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.stopLeScan(leScanCallback);
            mHandler.removeCallbacks(delaySearch);
            repeatScan();
        }
    };
    // 十秒后停止搜索
    Runnable delaySearch = new Runnable() {
        @Override
        public void run() {
            pb_search_layout.setVisibility(View.GONE);
            listView.setClickable(true);
            stopLeScan();

        }
    };

    /**
     * requestEach emits one Permission result for each requested permission, so accept runs twice,
     * once for coarse location and once for fine location.
     */
    private void checkBluetoothPermission() {
        rxPermissions = new RxPermissions(this);
        // The coarse location result decides whether scanning starts; the other results are only
        // logged.
        rxPermissions.requestEach(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        )
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            Log.d("BluetoothSearch", permission.name + " is granted.");
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            Log.d("BluetoothSearch", permission.name + " is denied. More info should be provided.");
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            Log.d("BluetoothSearch", permission.name + " is denied.");
                        }
                        // Only the coarse-location result decides the next step; for example,
                        // coarse granted with fine denied still starts scanning.
                        if (android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)) {
                            if (permission.granted) {
                                scanLeScan();
                            } else {
                                stopScan();
                            }
                        }
                    }
                });
    }

    /**
     * Drops devices without a name or without the "ORG" prefix. The remaining work is posted with
     * runOnUiThread so that list and view changes happen on the main thread.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null || device.getName() == null) {
                return;
            }
            LogUtils.e("搜索到设备  " + device.getName());
            if (device != null && device.getName() != null) {
                if (device.getName().startsWith("ORG")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isExits = false;
                            listView.setVisibility(View.VISIBLE);
                            String addr = device.getAddress();
                            // Reloaded on every result so that devices registered meanwhile are
                            // skipped, and so that getView's name check uses the same list.
                            deviceList = DeviceManager.getInstance().getDevices();
                            for (DeviceInfo info : deviceList) {
                                // A device whose MAC address matches a registered one is never
                                // added, so locks that are already registered do not appear.
                                if (addr.equals(info.getDevice_mac())) {
                                    isExits = true;
                                }
                            }
                            if (!isExits) {
                                mleDeviceListAdapter.addDevice(device);
                            }
                            // Once any "ORG" device is seen, even one that is skipped, the stop
                            // button gives way to the retry and skip buttons and the failure view
                            // is hidden.
                            search_stop_text.setVisibility(View.GONE);
                            search_chognxin_text.setVisibility(View.VISIBLE);
                            search_go_on_text.setVisibility(View.VISIBLE);
                            shibai_text.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }
    };
}
