/*
 * Scans nearby Wi-Fi networks, keeps those whose SSID fits the device naming pattern, and lists
 * them so the user can pick one before moving to the next setup screen. onCreate checks the Wi-Fi
 * state, builds the two code-to-name maps and requests location permission. It then calls
 * initData, which posts the cateyeList runnable on the shared handler. That runnable rescans once
 * a second until a device shows up or forty attempts have run, filling deviceList and ssidList in
 * step. onItemClick marks one row as selected, and onClick reads that row to pass the chosen
 * device's name, SSID and bean onward.
 */
package com.selnelor.hisilink;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.CateyeInputMessageActivity;
import com.orange.lock.R;
import com.orange.lock.adapter.CateyeDeviceListAdapter;
import com.orange.lock.bean.SearchCateyeBean;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：wifi设备搜索界面
 */

public class SearchWifiActivity extends Activity implements OnClickListener,OnItemClickListener {
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    /**
     * Request code that onRequestPermissionsResult matches to tell the location request apart from
     * other requests.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private WiFiAdmin mWiFiAdmin;
    private ListView lvDevices = null;
    private List<ScanResult> mWiFiList;
    private Map<String, String> companyIdMap = null;
    private Map<String, String> deviceTypeMap = null;
    private List<SearchCateyeBean> deviceList = new ArrayList<>();//设备列表，显示在搜索界面，显示设备名字和选择图片
    private List<String> ssidList = new ArrayList<>();//SSID列表，不显示，用于保存每台设备SSID，点击下一步时传递SSID
    private LoadingDialog loadingDialog;
    CateyeDeviceListAdapter cateyeDeviceListAdapter;
    /**
     * Runs cateyeList on the main thread; initData and onDestroy clear its pending posts so that
     * only one scan loop is ever queued.
     */
    Handler  handler = new Handler();
    /**
     * Counts the scan attempts of the current search; it starts at 1, and the search button and
     * onDestroy set it back to 1, which caps a search at 40 runs.
     */
    int timercount = 1;

    /**
     * 扫描WiFi并筛选出设备，未找到时每秒重试，最多40次
     */
    Runnable cateyeList = new Runnable() {
        @Override
        public void run() {
                // 第一次或者是搜索
                deviceList.clear();
                ssidList.clear();
                // A fresh adapter is bound before scanning so the on-screen list empties while the
                // search runs.
                cateyeDeviceListAdapter = new CateyeDeviceListAdapter(SearchWifiActivity.this,deviceList,R.layout.item_search_cateye_device);
                lvDevices.setAdapter(cateyeDeviceListAdapter);
                mWiFiAdmin.startScan(); // 开启一次新扫描
                mWiFiList = mWiFiAdmin.getWifiList();
                // One slot per scan result, holding the matched device name or null.
                String []names = new String[mWiFiList.size()];
                LogUtils.d("zed mWiFiList " + mWiFiList.toString());
                for (int i = 0; i < mWiFiList.size(); i++) {
                        // findDeviceBySsid returns non-null only for SSIDs of at least 24
                        // characters, so the substring(12, 24) below, a 12-character device
                        // address, cannot run past the end.
                        names[i] = findDeviceBySsid(mWiFiList.get(i).SSID); // 只显示过滤的ID
                        //设备名字不为空并且deviceList不包含此设备
                        if (names[i] != null && deviceList.contains(names[i]) == false) {
                            //设备地址，取SSID第12到24位
                            String devices_address = mWiFiList.get(i).SSID.substring(12, 24);
                            String catteyeName = names[i];
                            String bssid = mWiFiList.get(i).BSSID;
                            String ssid = mWiFiList.get(i).SSID;
                            //保存设备名字，checkbox选择状态，BSSID，设备地址和SSID
                            SearchCateyeBean dev = new SearchCateyeBean(catteyeName,false,bssid,devices_address,ssid);
                            // Adds only if no equal bean, as SearchCateyeBean defines equality, is
                            // already listed; the bean and its SSID go into deviceList and
                            // ssidList at the same index, which onClick relies on when it reads
                            // ssidList.get(i).
                            if(deviceList.contains(dev) == false){
                                deviceList.add(dev);
                                ssidList.add(mWiFiList.get(i).SSID);
                            }
                        }
                }

                // Ends the search once a device is found or the 40th attempt has run; with no
                // devices, the runs at timercount 1 to 39 each reschedule and run 40 stops,
                // roughly 40 seconds after initData.
                if((deviceList.size() > 0) || (timercount >= 40)) {
                    loadingDialog.dismiss();
                    // The adapter is rebuilt so the list shows the final results.
                    cateyeDeviceListAdapter = new CateyeDeviceListAdapter(SearchWifiActivity.this, deviceList, R.layout.item_search_cateye_device);
                    lvDevices.setAdapter(cateyeDeviceListAdapter);
                    // 搜索完成，但是没有搜到
                    if (deviceList.size() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.device_not_find_search_again, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No device yet and attempts remain, so the attempt is counted and the same
                    // runnable is posted again one second later.
                    timercount++;
                    handler.postDelayed(this, 1000);
                }
        }
    };


    /**
     * Shows the loading dialog and starts a search one second later; clearing pending handler
     * posts first keeps two scan loops from running at once when a search restarts. Only the
     * search button resets timercount before calling this.
     */
    private void initData() {
        loadingDialog.show(getString(R.string.progress_search)); // 开启加载进度条
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(cateyeList, 1000); // 1s 后执行cateyeList
    }


    /**
     * 功能描述：findDeviceBySsid通过ssid匹配，ssid长度不小于24且以"Hisi_"开头时认为是设备；否则返回null
     *
     * @param ssid ssid
     * @return 返回值 String 设备名字
     */
    public String findDeviceBySsid(String ssid) {
        String deviceName;
        // The prefix check plus a minimum length of 24 keeps every substring below in range.
        if ((ssid.length() < 24) || (!ssid.startsWith("Hisi_"))) {
            return null;
        } else {
            LogUtils.d("zed 匹配ssid " + ssid);
            // The name is the company name for the code at characters 6-8, then the type name for
            // the code at 9-11, then characters 20-23. A code missing from its map is appended as
            // the text null by string concatenation.
            deviceName = companyIdMap.get(ssid.substring(6, 9)) + deviceTypeMap.get(ssid.substring(9, 12)) + ssid.substring(20, 24);
        }
        return deviceName;
    }


    /**
     * Maps the three-character company code read from SSID positions 6-8 to the first part of the
     * device name.
     */
    public void initCompanyIdMap() {
        companyIdMap = new HashMap<String, String>();
        companyIdMap.put("001", "海思");
        companyIdMap.put("002", "华为");
        companyIdMap.put("003", "hi1131s");
        companyIdMap.put("004", "小米");
        companyIdMap.put("00A", "kaadas");
    }

    /**
     * Maps the three-character type code read from SSID positions 9-11 to the middle part of the
     * device name.
     */
    public void initDeviceTypeMap() {
        deviceTypeMap = new HashMap<String, String>();
        deviceTypeMap.put("001", "随身拍");
        deviceTypeMap.put("002", "智能门铃");
        deviceTypeMap.put("003", "运动DV");
        deviceTypeMap.put("004","无人机");
        deviceTypeMap.put("005","rgch5050");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wifi_new);
        ButterKnife.bind(this);
        ImageView ivHeadLeft = (ImageView) findViewById(R.id.iv_head_left);
        ivHeadLeft.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        //是否开启WI-Fi和WI-Fi是否可用
        mWiFiAdmin = new WiFiAdmin(SearchWifiActivity.this);
        // A network id below zero is taken to mean no network is connected; the dialog asks the
        // user to fix this, but setup carries on underneath it.
        if (!mWiFiAdmin.isWifiEnabled() || mWiFiAdmin.getNetWorkId() < 0) {
            warningDialog();
        }
        initCompanyIdMap();
        initDeviceTypeMap();
        // Found by id because ButterKnife does not bind this view.
        lvDevices = (ListView) findViewById(R.id.deviceslist);
        // 添加监听方法
        lvDevices.setOnItemClickListener(this);
        // 获取权限
        // ACCESS_COARSE_LOCATION
        requestAccessLocationPermission();
        // Must be set before initData, which shows it.
        loadingDialog = LoadingDialog.getInstance(SearchWifiActivity.this);
        // 初始化数据，开始搜索
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    /**
     * 功能描述: 列表item点击事件，显示checkbox是否选中；
     *
     * @param i 索引
     */
    // 这里对点击进行了选择，用户勾选哪个列表项
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Marks only the tapped row as selected and clears every other row, so at most one device
        // is selected when Next is pressed.
        for (int j = 0; j < deviceList.size(); j++) {
            if (j == i) {
                deviceList.get(j).setSelected(true);
            } else {
                deviceList.get(j).setSelected(false);
            }
        }
        cateyeDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * 功能描述: 动态申请ACCESS_COARSE_LOCATION权限的结果，授权后开始搜索
     *
     * @param requestCode 请求码
     * @param permissions 请求申请的权限
     * @param grantResults 请求授权
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 定位权限的请求码
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // 如果允许了 参数长度大于0，并且授权列表的第一个位置赋值为0
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Restarts the search that onCreate already began, without resetting timercount.
                initData();
            } else {
                Toast.makeText(this, getResources().getString(R.string.search_wifi_notify), Toast.LENGTH_SHORT).show();
                // A denied permission closes the screen, since the search cannot go on without it.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 功能描述: 动态请求申请ACCESS_COARSE_LOCATION权限
     *
     */
    public void requestAccessLocationPermission() {
        // 仅对android 6.0及以上申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限，返回PackageManager.PERMISSION_GRANTED 或PackageManager.PERMISSION_DENIED
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 用户之前拒绝过授权时给出提示
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(getApplicationContext(), "自Android 6.0开始需要打开位置权限才可以搜索到设备", Toast.LENGTH_SHORT).show();
                }
                // 有可能时同时申请多个权限的，所以这里是一个String数组 数组中是一个个申请的权限内容，REQUEST_CODE_ACCESS_COARSE_LOCATION 是请求码
                // 动态申请权限后会走 onRequestPermissionsResult 这个回调方法
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //点击搜索按钮
            case R.id.rl_search:
                LogUtils.d("zed 搜索了");
                // Gives the new search its full 40 attempts.
                timercount = 1;
                initData();
                break;
            //点击下一步，保存checkbox选中状态
            case R.id.btn_next:
                // Becomes 1 once any selected row is found; row index i is used for both
                // deviceList and ssidList.
                int selectedCount = 0;
                Intent intent = new Intent(SearchWifiActivity.this,CateyeInputMessageActivity.class);
                Bundle bundle = new Bundle();
                for(int i=0;i<deviceList.size();i++){
                    if(deviceList.get(i).isSelected()){
                        selectedCount = 1;
                        String catteyeName = deviceList.get(i).getCatteyeName();
                        //保存设备名字
                        bundle.putString("selectedCateyeDeviceName",catteyeName);
                        // ssidList holds the same SSID as the bean at this index, because both
                        // lists are filled together in cateyeList.
                        bundle.putString("selectedCateyeDeviceSSID",ssidList.get(i));
                        //保存设备信息
                        bundle.putSerializable("cateye_device_information", deviceList.get(i));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
                if(selectedCount == 0){
                    ToastUtil.showShort(SearchWifiActivity.this, getString(R.string.cateye_not_selected));
                }
                break;
            // Header back arrow.
            case R.id.iv_head_left:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 提示打开WiFi并连接家庭网络，可跳转到系统WiFi设置
     */
    public void warningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchWifiActivity.this);
        builder.setTitle(R.string.open_wifi_and_connect_home_network);
        builder.setMessage(R.string.is_go_to_setting);
        builder.setIcon(android.R.drawable.ic_menu_info_details);
        // Not cancelable, so the user has to press one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 开启系统wifi设置界面
                Intent intent1 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // Opens the system Wi-Fi settings on top of this screen without finishing it, so
                // the scan loop keeps running.
                startActivity(intent1);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining to open the settings closes the search screen.
                finish();
            }
        });

        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog and all pending scan runs so that cateyeList no longer touches this
        // activity's views after it is destroyed.
        loadingDialog.dismiss();
        handler.removeCallbacksAndMessages(null); // 清除所有回调和消息。
        timercount = 1;
    }

}
