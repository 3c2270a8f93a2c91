package com.orange.lock;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.orange.lock.domain.OpenLock;
import com.orange.lock.util.SPUtils;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.protocal.SampleConnectStatusListener;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the one instance every screen reaches through getInstance(), the state the
 * screens share (the Bluetooth lock in use, the SIP call pushed in, the video screen's state) and
 * the Bluetooth lock engine.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** Last known position, written by the location code and read by the map screens. */
    public static double latitude;
    public static double longtitude;

    /** Set when the app goes to the background; each screen clears it in onRestart. */
    public boolean bAppStop;

    public BluetoothAdapter mBluetoothAdapter;
    /** Name of the Bluetooth lock that is connected (or being connected). */
    public String connectionDevice;
    /** Connection progress: 0 none, 3 and above connected with its characteristics found. */
    public int iConnet;
    public boolean isNeedPwd;
    public boolean bOpening;
    public boolean bluetoothWhetherConnect;
    public boolean isOneDelete;
    public List<Object> addDevice = new ArrayList<>();
    /** Module information read from the lock (readBleInfoChar). */
    public String bleInfo;
    public boolean bResetDevice;
    public boolean bPosition;
    public boolean bConneting;
    public boolean bBackStageConnect;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String sip_package_invite = "";
    private String currentGeTuiMimiUserName;
    private String currentGeTuiMImiPwd;
    private int linphone_port;
    private boolean videoActivityRun;
    private long isComingTime;
    private ShowMsg showMsg;
    private FirstGroupFullListener firstGroupFullListener;

    public interface FirstGroupFullListener {
        void firstGroupFull(List<OpenLock> list);
    }

    public interface ShowMsg {
        void showMsgMethod(String gatewayId);
    }

    /**
     * An incoming call logs in to the gateway's network (MainPresenterImpl); once connected, the
     * ShowMsg it left opens the video screen.
     */
    private final SampleConnectStatusListener networkListener = new SampleConnectStatusListener() {
        @Override
        public void onConnected() {
            if (showMsg != null) {
                showMsg.showMsgMethod((String) SPUtils.get(MyApplication.this, "mGatewayId", ""));
            }
        }
    };

    public interface BluetoothOpenDoorResultListener {
        void bluetoothOpenDoorResult(Boolean ok);
    }

    public interface SynchronizedLockTimeListener {
        void synchronizedLocktime(Boolean ok);
    }

    public MyApplication() {
        // Set here, before onCreate, because some screens read it while their classes load.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CMAPI.getInstance().init(this, getString(R.string.cmapi_app_id), getString(R.string.cmapi_partner_id));
        CMAPI.getInstance().addConnectionStatusListener(networkListener);
    }

    public Handler getHandler() {
        return handler;
    }

    public String getSip_package_invite() {
        return sip_package_invite;
    }

    public void setSip_package_invite(String sip_package_invite) {
        this.sip_package_invite = sip_package_invite;
    }

    public String getCurrentGeTuiMimiUserName() {
        return currentGeTuiMimiUserName;
    }

    public void setCurrentGeTuiMimiUserName(String currentGeTuiMimiUserName) {
        this.currentGeTuiMimiUserName = currentGeTuiMimiUserName;
    }

    public String getCurrentGeTuiMImiPwd() {
        return currentGeTuiMImiPwd;
    }

    public void setCurrentGeTuiMImiPwd(String currentGeTuiMImiPwd) {
        this.currentGeTuiMImiPwd = currentGeTuiMImiPwd;
    }

    /** Local UDP port of the SIP stack, where a pushed INVITE is replayed. */
    public int getLinphone_port() {
        return linphone_port;
    }

    /** Set by LinphoneManager when it makes the SIP core. */
    public void setLinphone_port(int linphone_port) {
        this.linphone_port = linphone_port;
    }

    public boolean isVideoActivityRun() {
        return videoActivityRun;
    }

    public void setVideoActivityRun(boolean videoActivityRun) {
        this.videoActivityRun = videoActivityRun;
    }

    public void setIsComingTime(long isComingTime) {
        this.isComingTime = isComingTime;
    }

    /** Kept for the incoming-call path, which opens the video screen through it once connected. */
    public void setShowMsg(ShowMsg showMsg) {
        this.showMsg = showMsg;
    }

    public void setFirstGroupFullListener(FirstGroupFullListener listener) {
        this.firstGroupFullListener = listener;
    }

    // ---- Bluetooth lock engine: written with the Bluetooth lock issue ----

    /** Bluetooth lock issue. */
    public boolean isNewBle() {
        return true;
    }

    /** Bluetooth lock issue. */
    public void setNeedPwd(boolean needPwd) {
        isNeedPwd = needPwd;
    }

    /** Bluetooth lock issue. */
    public void disConnectAllBle() {
    }

    /** Bluetooth lock issue. */
    public void connectDevice(String mac, String name) {
    }

    /** Bluetooth lock issue. */
    public void connectDevice(String mac, String name, boolean backStage) {
    }

    /** Bluetooth lock issue. */
    public void threadConnectBle() {
    }

    /** Bluetooth lock issue. */
    public void discoverCharacter(BluetoothGatt gatt, List<BluetoothGattService> services) {
    }

    /** Bluetooth lock issue. */
    public void wakeUp() {
    }

    /** Bluetooth lock issue. */
    public void readBleInfoChar() {
    }

    /** Bluetooth lock issue. */
    public void newOpenLock(String psw, BluetoothOpenDoorResultListener listener) {
    }

    /** Bluetooth lock issue. */
    public void newOpenLock1(String psw, BluetoothOpenDoorResultListener listener) {
    }

    /** Bluetooth lock issue. */
    public void updataLockTime(SynchronizedLockTimeListener listener) {
    }

    /** Bluetooth lock issue. */
    public void getOpenRecord(boolean all) {
    }

    /** Bluetooth lock issue. */
    public void deliveryParameterLoadServerlData(String json) {
    }

    /** Bluetooth lock issue (auto-unlock by location). */
    public void addDeviceWeilan(int radius, double lat, double lng, String deviceName) {
    }

    /** Bluetooth lock issue (auto-unlock by location). */
    public void removeDeviceWeilan(String deviceName) {
    }

    /** Bluetooth lock issue (auto-unlock by location). */
    public void startLocation() {
    }

    /** Bluetooth lock issue (auto-unlock by location). */
    public void stopLocation() {
    }
}
