/*
 * Runs the app's main screen: a four-tab bottom bar that swaps fragments in one container, plus
 * startup of the presenter, push service, MQTT connection and linphone core. onCreate calls
 * initView before initData, because initData hands the tab views to FragmentSwitchTool. It sets
 * the static instance only after both, so instance() throws until then and again after onDestroy.
 * A Timer started in initData repeats every second until it can send the stored SIP invite as one
 * UDP datagram to the local host. Lifecycle callbacks keep an isOnBackground flag, preference
 * flags and a double-back exit.
 */
package com.orange.lock;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.igexin.sdk.PushManager;
import com.selnelor.hisilink.WiFiAdmin;
import com.orange.lock.domain.VersionBean;
import com.orange.lock.fragment.CatEyeFragment_new;
import com.orange.lock.fragment.DrawerLayoutCommon;
import com.orange.lock.fragment.MeFragment;
import com.orange.lock.fragment.MyLockFragment;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.mqtt.MainPresenterImpl;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mygateway.view.MyGatewayFragment;
import com.orange.lock.presenter.main.MainPresenter;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.service.DemoIntentService;
import com.orange.lock.service.DemoPushService;
import com.orange.lock.service.SynOpenLock;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.CheckLanguageUtil;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.FragmentSwitchTool;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.Rom;
import com.orange.lock.util.RxUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.valnerel.cmapi.CMAPI;

import org.linphone.core.LinphoneCall;

public class MainActivity extends AbActivity implements  MainPresenter.View, SynOpenLock {
    public static final String TAG = "MainActivity";
    /**
     * Request code passed by startIncallActivity; that screen's result comes back through
     * onActivityResult.
     */
    private static final int CALL_ACTIVITY = 19;
    private static final int REQUEST_PERMISSION = 0;
    public int isGattConnect = 100;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * destroying an older MainActivity cannot erase a newer one.
     */
    private static MainActivity instance;
    /**
     * Created once in initData; the task itself cancels and nulls it when the invite is empty or
     * once it has been sent, and onDestroy cancels it.
     */
    Timer timer ;
    private LinearLayout llsuo;
    private LinearLayout llmsg;
    private LinearLayout llshop;
    private LinearLayout llme;
    public ImageView ivSuo;
    public ImageView ivMsg;
    public ImageView ivShop;
    public ImageView ivMe;
    public TextView tvSuo;
    public TextView tvMsg;
    public TextView tvShop;
    public TextView tvMe;
    private FragmentSwitchTool tool;
    private DrawerLayoutCommon drawerLayoutCommon;

    private WiFiAdmin mWiFiAdmin;
    private String mWifiSSID;
    /**
     * 记录退出程序的时间
     */
    private long mExitTime;

    /**
     * MainActivity是否在后台
     */
    private boolean isOnBackground = false;

    private MainPresenterImpl mMainPresenter;
    private Class userPushService = DemoPushService.class;


    public ImageView iv_head_right, iv_head_left;
    private DrawerLayout drawer_layout;

    private void initData() {

        // The presenter must exist before the delayed connectMqtt call below and before onDestroy
        // calls LogoutLinphoe on it.
        mMainPresenter = new MainPresenterImpl(this, this);
        mMainPresenter.init();

        // GeTui push: DemoIntentService gets the client id and the messages.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        PushManager.getInstance().initialize(getApplicationContext(), userPushService);

        tool = new FragmentSwitchTool(getFragmentManager(), R.id.flContainer);
        // 设置可以点击的组件
        tool.setClickableViews(llsuo, llmsg, llshop, llme);
        // 添加未选中时需要修改UI的组件
        tool.addSelectedViews(ivSuo, tvSuo).addSelectedViews(ivMsg, tvMsg).addSelectedViews(ivShop, tvShop)
                .addSelectedViews(ivMe, tvMe);
        // Four clickable views, four selected-view pairs and four fragment classes are registered
        // in the same order.
        tool.setFragments(MyLockFragment.class, CatEyeFragment_new.class, MyGatewayFragment.class, MeFragment.class );
        tool.changeTag(llsuo);
        tool.ToFirstFragment();

        mWiFiAdmin = new WiFiAdmin(MainActivity.this);
        mWifiSSID = mWiFiAdmin.getWifiSSID();
        Log.e("dev_b","wifi ssid " + mWifiSSID);

        LogUtils.e("创建页面:" + MainActivity.class.getSimpleName());
        //连接MQTT
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .compose(RxUtil.applySchedulersRx2())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Runs once, about 100 ms after initData, on the threads chosen by
                        // RxUtil.applySchedulersRx2, so the MQTT connect does not run inside
                        // onCreate.
                        mMainPresenter.connectMqtt();
                    }
                });


        LinphoneManager.getLc();//初始化linphone
        //查看Service是否开启
        Log.e("dev_a1",isServiceRunning(MainActivity.this,"com.orange.lock.linphonenew.LinphoneService")?"服务正在运行":"服务已经停止运行");

        // Flyme系统延迟更久再开始发送
        boolean isMeiZu = Rom.isFlyme();
        // First run delay in ms: 3000, or 5000 when Rom.isFlyme() is true; after that the task
        // repeats every 1000 ms.
        long time = 3000;
        if (isMeiZu){
            time = 5000;
        }

        // Keeps a second initData call from starting a second timer while one is still live.
        if (timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick rereads port and invite from MyApplication, so values set after
                    // the timer started are picked up on the next tick.
                    int port = MyApplication.getInstance().getLinphone_port();
                    final String rtpInviteData = MyApplication.getInstance().getSip_package_invite();
                    // An empty or null invite stops the timer for good; there is no later retry.
                    if (TextUtils.isEmpty(rtpInviteData)){
                        Log.e("dev_a1","Sip数据包为空");
                        timer.cancel();
                        timer = null;
                        return;
                    }
                    //发送数据并且关闭Timer
                    if (port > 0){
                        // Cancelled before sending, so the datagram goes out at most once even if
                        // the send fails. Example: port still 0 at 3 s and 4 s and set by 5 s
                        // gives two port-failure logs and one send on the third tick.
                        timer.cancel();
                        timer = null;

                        try {
                            DatagramSocket datagramSocket = new DatagramSocket();
                            try {
                            InetAddress inetAddress = InetAddress.getLocalHost();
                            String address = inetAddress.getHostAddress();
                            // The bytes use the platform default charset for both content and
                            // length, so the packet covers the whole string; the target is
                            // InetAddress.getLocalHost() at the stored port.
                            datagramSocket.send(new DatagramPacket(rtpInviteData.getBytes(),
                                    rtpInviteData.getBytes().length , inetAddress ,port));
                            } finally {
                                // Closed in finally so the socket is released whether or not send
                                // throws.
                                datagramSocket.close();
                            }

                        } catch (SocketException e) {
                            e.printStackTrace();
                            Log.e("dev_a1","SocketException:" + e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("dev_a1","IOException" + e.getMessage());
                        }
                    }else {
                        Log.e("dev_a1","获取端口失败");
                    }
                    // Logged on every tick that gets this far, after a send as well as after a
                    // port failure.
                    Log.e("dev_a1","获取的端口是:" + port);
                }
            },time,1000);
        }
    }


    /**
     * Returns the live instance or throws RuntimeException before onCreate has set it or after
     * onDestroy has cleared it; isInstanciated lets callers check first.
     */
    public final static MainActivity instance() {
        if (instance == null) {
            throw new RuntimeException("LinphoneActivity not instantiated yet");
        }
        return instance;
    }

    public static final boolean isInstanciated() {
        return instance != null;
    }

    // 检测服务是否开启
    public static boolean isServiceRunning(Context context, String ServiceName) {

        // Null or empty names return false without querying the system.
        if (TextUtils.isEmpty(ServiceName)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the entries returned by getRunningServices(30), at most 30, are compared, by exact
        // fully qualified class name.
        List<ActivityManager.RunningServiceInfo> renningServiceInfos = activityManager
                .getRunningServices(30);
        for (int i = 0; i < renningServiceInfos.size(); i++) {
            String serviceClassName = renningServiceInfos.get(i).service.getClassName().toString();
            if (serviceClassName.equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE"}, REQUEST_PERMISSION);
    }


    public void checkVersion() {
        // Runs only when the launching intent carries a serializable versionBean extra.
        if (getIntent() != null && getIntent().getSerializableExtra("versionBean") != null) {
            VersionBean versionBean = (VersionBean) getIntent().getSerializableExtra("versionBean");
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
                // Example: installed code 12 with bean code 13 and isPrompt true shows the toast
                // and opens the store; bean code 12, or isPrompt false, does nothing.
                if (versionBean.getVersionCode() > info.versionCode && versionBean.getIsPrompt()) {
                    toAppMarket(MainActivity.this, this.getPackageName());
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void initView() {
        llsuo = (LinearLayout) findViewById(R.id.llSuo);
        llmsg = (LinearLayout) findViewById(R.id.llMsg);
        llshop = (LinearLayout) findViewById(R.id.llShop);
        llme = (LinearLayout) findViewById(R.id.llMe);
        ivSuo = (ImageView) findViewById(R.id.ivSuo);
        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        ivShop = (ImageView) findViewById(R.id.ivShop);
        ivMe = (ImageView) findViewById(R.id.ivMe);

        tvSuo = (TextView) findViewById(R.id.tvSuo);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvShop = (TextView) findViewById(R.id.tvShop);
        tvMe = (TextView) findViewById(R.id.tvMe);

        Locale l = getResources().getConfiguration().locale;
        String language = l.getLanguage();

    }

    /**
     * MainActivity是否在后台
     *
     * @return
     */
    public boolean isOnBackground() {
        return isOnBackground;
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CMAPI gets the codes only while the activity is not finishing; super is called in both
        // cases.
        if (!isFinishing()) {
            CMAPI.getInstance().onVpnPrepareResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("dev_e MainActivity onCreate ");
        CheckLanguageUtil.getInstance().checkLag(this);
        setAbContentView(R.layout.activity_main);
        // Registering with ActivityCollector lets the double-back exit finish this screen along
        // with every other collected activity.
        ActivityCollector.addActivity(this);
        ActivityControl.addMianActivity(this);
        initView();
        initData();


        instance = this;
        checkVersion();
        PackageManager pm = getPackageManager();
        // checkPermission returns 0, PackageManager.PERMISSION_GRANTED, for a held permission,
        // which is what the branches below test.
        int write_flag = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());
        int read_flag = pm.checkPermission("android.permission.READ_PHONE_STATE", getPackageName());
        int sdkVersion = Build.VERSION.SDK_INT;

        if (write_flag == 0) {
        } else {
            //没有权限
        }

        if (read_flag == 0) {
            //有权限
        } else {
            //没有权限
        }
    }

    protected void onDestroy() {
        Log.e("dev_a1","MainActivity====>onDestory==>");
        // Wrapped so an exception from the logout cannot stop the timer cancel and super.onDestroy
        // below.
        try {
            mMainPresenter.LogoutLinphoe();
            LogUtils.d("dev_e MainActivity销毁了");
        } catch (Exception e) {
            LogUtils.e("mainActivity  " + e.toString());
        }
        // Read into a local because the timer task can null the field from the Timer's own thread.
        Timer t = timer;
        if (t != null) t.cancel();
        if (instance == this) instance = null;

        super.onDestroy();
    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击退出
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // Example: presses at 10000 ms and 11500 ms exit on the second; presses at 10000
                // ms and 12500 ms only show the toast again and restart the window.
                Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            }

            //关闭网关连接
            MqttManagerService.getRxMqtt().mqttDisconnect();
            // Exit order: MQTT is disconnected first, then all collected activities finish, then
            // DeviceManager is cleared.
            ActivityCollector.finishAll();
            DeviceManager.getInstance().clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void replaceFragment(Fragment fragment) {
    }


    @Override
    public void receivedCommand(int flag) {
        final String tiaoguohuancun = getResources().getString(R.string.my_lock);
        // Logging of flag is posted to the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("dev_c" , "回调连接设备蓝牙" + flag);
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnBackground = true;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.e("-------------- mainactivity  onRestart --------------");
        // Clears the application-wide bAppStop flag whenever the activity comes back from stopped.
        if (MyApplication.getInstance().bAppStop){
            MyApplication.getInstance().bAppStop = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only warns; nothing else is held back when the network is down.
        if (!NetUtil.isNetworkAvailable(MainActivity.this)) {
            ToastUtil.showShort(MainActivity.this, R.string.noNet);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("dev_e MainActivity onStart ");
        isOnBackground = false;

        // Resets the videoActivity preference to false each time this screen becomes visible.
        SPUtils.put(this, "videoActivity", false);

        //获取到当前的status
        int Status = CMAPI.getInstance().getRealtimeInfo().getCurrentStatus();
        // Only statuses 3 and 200 are logged as connected; every other value goes to the else log.
        if (Status == 3 || Status == 200) {
            LogUtils.e("MainActivity", "咪咪网 连接成功");
        } else {
            LogUtils.e("MainActivity", "咪咪网 didn't connect");

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 开启打电话界面
     */
    public void startIncallActivity(LinphoneCall currentCall) {
        Log.e("dev_b","startIncallActivity");
        // Speaker is switched on before VideoActivity starts; that screen gets callCome true and
        // the orientation preference set to false.
        LinphoneHelper.toggleSpeaker(true);

        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("callCome", true);
        SPUtils.put(this, "orientation", false);
        startActivityForResult(intent, CALL_ACTIVITY);
    }

    public void toAppMarket(Context context, String packageName) {
        ToastUtil.showAppString(getString(R.string.found_new_version_please_updata));
        // The market: URI asks the system for an app-store page for packageName;
        // FLAG_ACTIVITY_NEW_TASK lets the passed context be a non-activity context.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


}
