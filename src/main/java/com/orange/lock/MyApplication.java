/*
 * Holds the state the app's screens share, and runs the Bluetooth lock engine and the auto-unlock
 * areas. A connection starts in connectDevice or in the autoConnect loop and moves through
 * onBleEvent: service discovery, then discoverCharacter, then readModel and onRead, and finally
 * authenticate, whose reply in onFrame stores the session key randbuf. ready() then marks the lock
 * connected. Commands need randbuf and go through send, which keeps a single pending Answer that
 * an ACK, a timeout, a newer command or lost() settles. deliveryParameterLoadServerlData fills the
 * area map, and onPosition opens a lock through autoOpen when the phone enters that lock's area.
 */
package com.orange.lock;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.OpenLock;
import com.orange.lock.domain.RxBusMessage;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.presenter.MyBLEGattCallbackObserveable;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.util.Constants;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.HexUtils;
import com.orange.lock.util.LocationManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.Rsa;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.bytetools;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.protocal.SampleConnectStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The application: the one instance every screen reaches through getInstance(), the state the
 * screens share (the Bluetooth lock in use, the SIP call pushed in, the video screen's state) and
 * the Bluetooth lock engine.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** Last known position, written by the location code and read by the map screens. */
    public static double latitude;
    /**
     * Written together with latitude in onPosition, which then sets bPosition.
     */
    public static double longtitude;

    /** Set when the app goes to the background; each screen clears it in onRestart. */
    public boolean bAppStop;

    /**
     * getDefaultAdapter gives null on a device without Bluetooth, so connectDevice and autoConnect
     * check for null before using it.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /** Name of the Bluetooth lock that is connected (or being connected); "" when none. */
    public String connectionDevice = "";
    /** Connection progress: 0 none, 3 and above connected with its characteristics found. */
    public int iConnet;
    /**
     * connectDevice resets this to false for each new connection; it changes only through
     * setNeedPwd.
     */
    public boolean isNeedPwd;
    /**
     * True from a successful unlock write until its answer arrives. lost() also clears it, so a
     * dropped connection never leaves it set.
     */
    public boolean bOpening;
    /** Whether the engine connects to the locks of the list by itself (threadConnectBle). */
    public boolean bluetoothWhetherConnect = true;
    public boolean isOneDelete;
    public List<Object> addDevice = new ArrayList<>();
    /** Module information read from the lock (readBleInfoChar). */
    public String bleInfo;
    /**
     * While true, the autoConnect loop starts no connection.
     */
    public boolean bResetDevice;
    /**
     * Becomes true with the first position onPosition receives and stays true.
     */
    public boolean bPosition;
    /**
     * True from connectDevice until ready() or lost(). The autoConnect loop waits while it is set.
     */
    public boolean bConneting;
    /**
     * Recorded by connectDevice from its backStage argument.
     */
    public boolean bBackStageConnect;

    /**
     * Bound to the main looper. The timeouts, the delayed reads, the descriptor writes and the
     * autoConnect loop all run on the same thread as onBleEvent, which is subscribed with
     * ThreadMode.MAIN.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts as "", never null, for readers that check it before a push has arrived.
     */
    private String sip_package_invite = "";
    private String currentGeTuiMimiUserName;
    private String currentGeTuiMImiPwd;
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
        // xUtils must be set up before any screen injects views or sends requests through it.
        x.Ext.init(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        CMAPI.getInstance().init(this, getString(R.string.cmapi_app_id), getString(R.string.cmapi_partner_id));
        CMAPI.getInstance().addConnectionStatusListener(networkListener);
        // Registering here means onBleEvent receives every RxBusMessage for the whole life of the
        // process.
        EventBus.getDefault().register(this);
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

    /** Local UDP port of the SIP stack, where a pushed INVITE is replayed; 0 before it is made. */
    public int getLinphone_port() {
        // Returns 0 both before the SIP manager is created and after it is destroyed.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc == null ? 0 : lc.getSipTransportPort();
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

    // ---- Bluetooth lock engine ----
    //
    // One lock at a time is connected through MyBLEGattCallbackObserveable, whose events come back
    // here on EventBus. Frames are bytetools.groupPackage frames (README: "The Bluetooth lock
    // exchange"): the app authenticates with the lock's password2 under password1, the lock answers
    // with a session key, and every later command goes under that key and is answered by an ACK
    // frame that echoes the command's sequence number and carries a status.

    /** Told whether a password was added to the lock (AddBluetoothOpenDoorPasswordActivity). */
    public interface LockPasswordListener {
        void lockPasswordAdded(Boolean ok);
    }

    private interface Answer {
        void answer(byte status);
    }

    /**
     * Period of the autoConnect loop: one connection attempt at most every 3 seconds.
     */
    private static final long AUTO_CONNECT_INTERVAL = 3000;
    /**
     * Time allowed to get from connectGatt to a session key, covering discovery, the model read
     * and authentication.
     */
    private static final long CONNECT_TIMEOUT = 15000;
    /**
     * Wait after discovery before reading the model. It is later than the 500 ms descriptor
     * writes, so notifications are on before authentication starts and the lock's reply can reach
     * onFrame.
     */
    private static final long READ_INFO_DELAY = 800;
    /**
     * Maximum number of records in one query; it is both the request value and the group size in
     * onRecord.
     */
    private static final int RECORD_GROUP = 20;
    /** Lock times count seconds from 2000-01-01 00:00 local time. */
    private static final long LOCK_EPOCH = new GregorianCalendar(2000, 0, 1).getTimeInMillis();

    /**
     * The current connection, or null when there is none. Callbacks compare against it so that
     * events from a replaced or closed connection are ignored.
     */
    private BluetoothGatt mGatt;
    /**
     * The characteristic send writes frames to. send refuses to write while it is null.
     */
    private BluetoothGattCharacteristic mWritableCharacter;
    private BluetoothGattCharacteristic modelCharacter;
    private BluetoothGattCharacteristic versionCharacter;
    /**
     * UUID of the read that is in flight. onRead uses it to tell the model read, which leads to
     * authentication, from the version read, which fills bleInfo.
     */
    private UUID pendingRead;
    /**
     * 16-byte key used for the authentication frame and for decrypting the lock's reply to it.
     */
    private byte[] password1;
    /**
     * Session key taken from the lock's authentication reply. It is null until then and again
     * after lost(); every command except authentication needs it.
     */
    private byte[] randbuf;
    private byte pendingCmd;
    private byte pendingTsn;
    /**
     * Only one command waits for an answer at a time. pendingCmd and pendingTsn identify which
     * reply settles pendingAnswer.
     */
    private Answer pendingAnswer;
    /**
     * Records of the current query, cleared by getOpenRecord and filled by onRecord.
     */
    private final List<OpenLock> lockRecords = new ArrayList<>();
    /**
     * Name of a lock to open as soon as its connection reaches ready(). lost() clears it.
     */
    private String pendingAutoOpen;
    /** Auto-unlock areas by lock name: radius (m), latitude, longitude. */
    private final Map<String, double[]> weilan = new HashMap<>();

    /**
     * Posted by send for each command that expects an answer; if it fires first, that answer gets
     * RESPONSE_STATUS_TIMEOUT.
     */
    private final Runnable pendingTimeout = new Runnable() {
        @Override
        public void run() {
            answerPending(Constants.RESPONSE_STATUS_TIMEOUT);
        }
    };

    /**
     * Posted by connectDevice. ready() and lost() remove it, so it only acts when no session key
     * has arrived within CONNECT_TIMEOUT.
     */
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (randbuf == null) {
                LogUtils.e("BLE connect timed out: " + connectionDevice);
                disConnectAllBle();
            }
        }
    };

    /**
     * Reads the model characteristic, and onRead then authenticates. A lock without that
     * characteristic is authenticated directly.
     */
    private final Runnable readModel = new Runnable() {
        @Override
        public void run() {
            if (mGatt != null && modelCharacter != null) {
                pendingRead = modelCharacter.getUuid();
                mGatt.readCharacteristic(modelCharacter);
            } else {
                authenticate();
            }
        }
    };

    /** Every few seconds, while no lock is connected, connects the lock of the list tried least. */
    private final Runnable autoConnect = new Runnable() {
        @Override
        public void run() {
            // Reposted before any check, so the loop keeps running through early returns and only
            // removeCallbacks stops it.
            handler.postDelayed(this, AUTO_CONNECT_INTERVAL);
            if (bAppStop || bResetDevice || !bluetoothWhetherConnect || iConnet != 0 || bConneting
                    || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                return;
            }
            DeviceInfo pick = null;
            for (DeviceInfo d : DeviceManager.getInstance().getDevices()) {
                if (d.getTypeId() != 0 || TextUtils.isEmpty(d.getDevice_mac()) || d.getClickDisconnect()) {
                    continue;
                }
                if (pick == null || d.getConnetNum() < pick.getConnetNum()
                        || (d.getConnetNum() == pick.getConnetNum() && d.getIsHigt() && !pick.getIsHigt())) {
                    pick = d;
                }
            }
            if (pick != null) {
                // The try count goes up before connecting, so a lock that keeps failing falls
                // behind the others. ready() resets it to 0.
                DeviceManager.getInstance().setConnetNum(pick.getDevice_name(), pick.getConnetNum() + 1);
                connectDevice(pick.getDevice_mac(), pick.getDevice_name());
            }
        }
    };

    /**
     * Only position changes are used; the provider callbacks are left empty.
     */
    private final LocationListener positionListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onPosition(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** A new lock is a lock the server gave a password2; with none connected, locks are new ones. */
    public boolean isNewBle() {
        // With no lock connected, connectionDevice is "", which gives no DeviceInfo, so the result
        // is true.
        DeviceInfo info = DeviceManager.getInstance().getDeviceInfo(connectionDevice);
        return info == null || !TextUtils.isEmpty(info.getPassword2());
    }

    public void setNeedPwd(boolean needPwd) {
        isNeedPwd = needPwd;
    }

    public void disConnectAllBle() {
        // mGatt is cleared before disconnecting, so the disconnect events of this connection find
        // mGatt null in onBleEvent and are ignored.
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // lost() resets the engine state and settles any waiting command with
        // RESPONSE_STATUS_FAILURE.
        lost();
    }

    public void connectDevice(String mac, String name) {
        connectDevice(mac, name, false);
    }

    /** backStage: the connection is made without the user waiting on it. */
    public void connectDevice(String mac, String name, boolean backStage) {
        // Returns without changing any state, so a caller cannot tell from here that nothing
        // started.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled() || TextUtils.isEmpty(mac)) {
            return;
        }
        // Only one connection exists at a time. Starting a new one fails the old one's pending
        // command through lost().
        if (mGatt != null) {
            disConnectAllBle();
        }
        bConneting = true;
        bBackStageConnect = backStage;
        connectionDevice = name;
        // discoverCharacter adds 1 for each characteristic of the send and notify services; one of
        // each gives 1 + 1 + 1 = 3.
        iConnet = 1;
        setNeedPwd(false);
        // The timeout starts before connectGatt, so it also covers a connection that never comes
        // up.
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        mGatt = mBluetoothAdapter.getRemoteDevice(mac).connectGatt(this, false,
                MyBLEGattCallbackObserveable.getInstance());
    }

    /** Starts (or restarts) the background connection to the locks of the list. */
    public void threadConnectBle() {
        // Removing first keeps a second call from starting a second, parallel loop.
        handler.removeCallbacks(autoConnect);
        handler.post(autoConnect);
    }

    /** Takes the write and notify characteristics and the module information of a connected lock. */
    public void discoverCharacter(final BluetoothGatt gatt, List<BluetoothGattService> services) {
        // Results for a connection that has since been replaced are dropped.
        if (gatt != mGatt || services == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            String uuidService = service.getUuid().toString();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String uuidChar = characteristic.getUuid().toString();
                // The match is on the service, so every characteristic of the send service is
                // taken in turn and the last one becomes mWritableCharacter.
                if (Constants.UUID_SEND_SERVICE.equals(uuidService)) {
                    mWritableCharacter = characteristic;
                    iConnet++;
                }
                if (Constants.UUID_NOTIFY_SERVICE.equals(uuidService)) {
                    iConnet++;
                    // Turns on notification locally. The descriptor write below also tells the
                    // lock to send notifications.
                    gatt.setCharacteristicNotification(characteristic, true);
                    for (final BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped if the connection changed during the 500 ms wait, so a
                                // stale descriptor is never written.
                                if (gatt == mGatt) {
                                    gatt.writeDescriptor(descriptor);
                                }
                            }
                        }, 500);
                    }
                }
                if (Constants.UUID_SYSTEMID_CHAR1.equals(uuidChar)) {
                    modelCharacter = characteristic;
                }
                if (Constants.UUID_BLE_VERSION.equals(uuidChar)) {
                    versionCharacter = characteristic;
                }
            }
        }
        // Reading the model comes after the descriptor writes, so the authentication reply arrives
        // through an enabled notification.
        handler.postDelayed(readModel, READ_INFO_DELAY);
    }

    /** Wakes an old lock (one without password2): a plain heartbeat frame. */
    public void wakeUp() {
        // No Answer is passed, so this neither aborts the command that is waiting nor starts a
        // timeout.
        send(Constants.HEART_BEAT_FRAME, new byte[16], randbuf, null);
    }

    /** Reads the module's software revision into bleInfo. */
    public void readBleInfoChar() {
        // Nothing happens when there is no connection or the module has no version characteristic;
        // bleInfo then keeps its old value.
        if (mGatt != null && versionCharacter != null) {
            pendingRead = versionCharacter.getUuid();
            mGatt.readCharacteristic(versionCharacter);
        }
    }

    public void newOpenLock(String psw, BluetoothOpenDoorResultListener listener) {
        openLock(psw, listener);
    }

    /** The fixed-password models (isNeedPwd) open the same way, with their fixed password. */
    public void newOpenLock1(String psw, BluetoothOpenDoorResultListener listener) {
        openLock(psw, listener);
    }

    /** Sets the lock's clock to the phone's; listener may be null. */
    public void updataLockTime(final SynchronizedLockTimeListener listener) {
        // Payload {0x01, four time bytes, zeros}. Example: a phone clock at 2000-01-01 00:01:40
        // local time gives (100000 ms) / 1000 = 100 seconds.
        byte[] payload = new byte[16];
        payload[0] = 0x01;
        // The time bytes use the same long/byte conversion and flag that onRecord uses to read
        // record times back.
        System.arraycopy(HexUtils.long2Byte((System.currentTimeMillis() - LOCK_EPOCH) / 1000, 4, false), 0, payload, 1, 4);
        boolean sent = randbuf != null && send(Constants.LOCK_PARAMETER_CHANGE_FRAME, payload, randbuf, new Answer() {
            @Override
            public void answer(byte status) {
                if (listener != null) {
                    listener.synchronizedLocktime(status == Constants.RESPONSE_STATUS_SUCCESS);
                }
            }
        });
        // Without a session key or when the write fails, the listener hears false at once, inside
        // this call.
        if (!sent && listener != null) {
            listener.synchronizedLocktime(false);
        }
    }

    /** Adds an open-door password to the connected lock. */
    public void addLockPassword(String psw, final LockPasswordListener listener) {
        // The answer gives true only for RESPONSE_STATUS_SUCCESS. A timeout, an abort or a lost
        // connection gives false.
        boolean sent = randbuf != null && send(Constants.PSW_MANANGE_FRAME, passwordPayload(psw), randbuf, new Answer() {
            @Override
            public void answer(byte status) {
                listener.lockPasswordAdded(status == Constants.RESPONSE_STATUS_SUCCESS);
            }
        });
        if (!sent) {
            listener.lockPasswordAdded(false);
        }
    }

    /**
     * Asks the connected lock for its newest open records, one group (up to 20), which goes to the
     * FirstGroupFullListener.
     */
    public void getOpenRecord(boolean all) {
        // Without a session key nothing is sent, and the listener is not called at all.
        if (randbuf == null) {
            return;
        }
        byte[] payload = new byte[16];
        payload[0] = RECORD_GROUP;
        // Cleared before sending, so records from an earlier query never mix into this group.
        lockRecords.clear();
        send(Constants.LOCK_RECORD_QUREY_FRAME, payload, randbuf, new Answer() {
            @Override
            public void answer(byte status) {
                // Only NOT_FOUND is reported here, as an empty list. Records that do arrive reach
                // the listener through onRecord, and a timeout, an abort or a failure reports
                // nothing.
                if (status == Constants.RESPONSE_STATUS_NOT_FOUND && firstGroupFullListener != null) {
                    firstGroupFullListener.firstGroupFull(new ArrayList<OpenLock>());
                }
            }
        });
    }

    /**
     * Takes the server's lock list (or another of its answers): the auto-unlock areas of the locks
     * that have auto-unlock on, and the position updates they need.
     */
    public void deliveryParameterLoadServerlData(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            JSONArray data = reply.optJSONArray("data");
            // Any reply other than code "200" with a data array leaves the areas as they were.
            if (!"200".equals(reply.optString("code")) || data == null) {
                return;
            }
            Set<String> names = new HashSet<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject lock = data.getJSONObject(i);
                String name = lock.optString("device_name");
                int radius = lock.optInt("circle_radius");
                double lat = lock.optDouble("center_latitude", 0);
                double lng = lock.optDouble("center_longitude", 0);
                // A lock gets an area only when auto_lock is "2", its radius is positive and its
                // center is not 0,0. Every other lock of the list loses its area below.
                if ("2".equals(lock.optString("auto_lock")) && radius > 0 && (lat != 0 || lng != 0)) {
                    names.add(name);
                    addDeviceWeilan(radius, lat, lng, name);
                }
            }
            // The keys are copied first, because removing from the map while iterating its own key
            // set would throw.
            for (String name : new ArrayList<>(weilan.keySet())) {
                if (!names.contains(name)) {
                    removeDeviceWeilan(name);
                }
            }
            // Location runs only while at least one area exists.
            if (weilan.isEmpty()) {
                stopLocation();
            } else {
                startLocation();
            }
        } catch (Exception e) {
            LogUtils.e("lock list not read: " + e);
        }
    }

    public void addDeviceWeilan(int radius, double lat, double lng, String deviceName) {
        // A new area starts neither inside nor outside. The first position only records the side,
        // because opening needs a previous fix that was outside.
        if (!weilan.containsKey(deviceName)) {
            DeviceManager.getInstance().setFenceIn(deviceName, false);
            DeviceManager.getInstance().setFenceOut(deviceName, false);
        }
        // Stored as {radius, latitude, longitude}; onPosition reads indexes 0, 1 and 2 in that
        // order.
        weilan.put(deviceName, new double[]{radius, lat, lng});
        DeviceManager.getInstance().setAddFence(deviceName, true);
        DeviceManager.getInstance().setLocation(deviceName, lat, lng);
    }

    public void removeDeviceWeilan(String deviceName) {
        weilan.remove(deviceName);
        DeviceManager.getInstance().setAddFence(deviceName, false);
    }

    public void startLocation() {
        LocationManager.getInstance().start(this, positionListener);
    }

    public void stopLocation() {
        LocationManager.getInstance().stop();
    }

    /** Events of MyBLEGattCallbackObserveable: connection state, notified frames, read values. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(RxBusMessage message) {
        switch (message.getType()) {
            case Constants.RXBUTTYPE_CONNECTION_STATE_CHANGED:
                // A null mGatt means the connection was dropped on purpose, so its late state
                // changes are ignored.
                if (mGatt == null) {
                    break;
                }
                if (message.getIntMessage() == BluetoothProfile.STATE_CONNECTED) {
                    // The discovery results come back as services that discoverCharacter takes.
                    mGatt.discoverServices();
                } else if (message.getIntMessage() == BluetoothProfile.STATE_DISCONNECTED) {
                    disConnectAllBle();
                }
                break;
            case Constants.RXBUTTYPE_CHARACTERISTIC_CHANGED:
                // Frames and read values arrive as Base64 strings and are decoded back to bytes
                // here.
                onFrame(Base64.decode(message.getStringMessage(), Base64.DEFAULT));
                break;
            case Constants.RXBUTTYPE_CHARACTERISTIC_READ:
                onRead(Base64.decode(message.getStringMessage(), Base64.DEFAULT));
                break;
            default:
                break;
        }
    }

    private void onRead(byte[] value) {
        UUID read = pendingRead;
        // Cleared before dispatching, so a reply that arrives without a matching read falls
        // through both checks.
        pendingRead = null;
        if (modelCharacter != null && modelCharacter.getUuid().equals(read)) {
            authenticate();
        } else if (versionCharacter != null && versionCharacter.getUuid().equals(read)) {
            // Decoded with the platform default charset.
            bleInfo = new String(value);
        }
    }

    /** Sends password2 under password1; the lock answers with the session key (onFrame). */
    private void authenticate() {
        DeviceInfo info = DeviceManager.getInstance().getDeviceInfo(connectionDevice);
        if (mGatt == null || info == null) {
            return;
        }
        password1 = new byte[16];
        // password1 comes from the hex of password1, or else from the MAC as ASCII without colons.
        // Either way it is cut or zero-padded to 16 bytes. Example: "AA:BB:CC:DD:EE:FF" gives 12
        // ASCII bytes followed by 4 zero bytes.
        byte[] key = TextUtils.isEmpty(info.getPassword1())
                ? info.getDevice_mac().replace(":", "").getBytes() : Rsa.hex2byte(info.getPassword1());
        System.arraycopy(key, 0, password1, 0, Math.min(16, key.length));
        byte[] payload = new byte[16];
        // A lock without password2 gets an all-zero payload.
        if (!TextUtils.isEmpty(info.getPassword2())) {
            byte[] password2 = Rsa.hex2byte(info.getPassword2());
            System.arraycopy(password2, 0, payload, 0, Math.min(16, password2.length));
        }
        // Success arrives through onFrame's authentication branch, after randbuf is set. A
        // refusing ACK or a timeout disconnects.
        send(Constants.AUTHENTICATION_FRAME, payload, password1, new Answer() {
            @Override
            public void answer(byte status) {
                if (status == Constants.RESPONSE_STATUS_SUCCESS) {
                    ready();
                } else {
                    LogUtils.e("lock refused the authentication: " + status);
                    disConnectAllBle();
                }
            }
        });
    }

    /** The lock is connected and has given the session key. */
    private void ready() {
        handler.removeCallbacks(connectTimeout);
        bConneting = false;
        // A lock that connects goes back to the front of the autoConnect choice.
        DeviceManager.getInstance().setConnetNum(connectionDevice, 0);
        DeviceManager.getInstance().setStatus(connectionDevice, 1);
        // This is the second half of autoOpen: the open that was waiting for this connection runs
        // now.
        if (connectionDevice.equals(pendingAutoOpen)) {
            pendingAutoOpen = null;
            autoOpen(connectionDevice);
        }
    }

    private void lost() {
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(readModel);
        if (!TextUtils.isEmpty(connectionDevice)) {
            DeviceManager.getInstance().setStatus(connectionDevice, 0);
        }
        connectionDevice = "";
        iConnet = 0;
        bConneting = false;
        bOpening = false;
        mWritableCharacter = null;
        modelCharacter = null;
        versionCharacter = null;
        randbuf = null;
        pendingAutoOpen = null;
        // Called last, after the state is reset, so a waiting listener sees the connection as
        // already gone.
        answerPending(Constants.RESPONSE_STATUS_FAILURE);
    }

    private void openLock(String psw, final BluetoothOpenDoorResultListener listener) {
        // bOpening is true only when a session key exists, psw is not null and the frame was
        // written. Each of those failures reports false below.
        bOpening = randbuf != null && psw != null && send(Constants.LOCK_CONTROL_FRAME, passwordPayload(psw), randbuf,
                new Answer() {
                    @Override
                    public void answer(byte status) {
                        bOpening = false;
                        if (listener != null) {
                            listener.bluetoothOpenDoorResult(status == Constants.RESPONSE_STATUS_SUCCESS);
                        }
                    }
                });
        if (!bOpening && listener != null) {
            listener.bluetoothOpenDoorResult(false);
        }
    }

    /** {0x01, length, the password's digits}. */
    private static byte[] passwordPayload(String psw) {
        byte[] payload = new byte[16];
        byte[] digits = psw.getBytes();
        int length = Math.min(14, digits.length);
        payload[0] = 0x01;
        payload[1] = (byte) length;
        System.arraycopy(digits, 0, payload, 2, length);
        return payload;
    }

    private boolean send(byte cmd, byte[] payload, byte[] key, Answer answer) {
        if (mGatt == null || mWritableCharacter == null) {
            return false;
        }
        byte[] frame = bytetools.groupPackage(cmd, payload, key, false);
        // A new command that expects an answer first settles the one before it with
        // RESPONSE_STATUS_ABORT, keeping the single-pending rule.
        if (answer != null) {
            answerPending(Constants.RESPONSE_STATUS_ABORT);
            pendingCmd = cmd;
            // The frame's sequence byte is what an ACK echoes; onFrame matches on it.
            pendingTsn = frame[1];
            pendingAnswer = answer;
            handler.postDelayed(pendingTimeout, Constants.COMMAND_RESPONSE_MAX_TIME_INTERVAL);
        }
        LogUtils.e("send:" + Rsa.bytesToHexString(frame));
        mWritableCharacter.setValue(frame);
        boolean written = mGatt.writeCharacteristic(mWritableCharacter);
        // When the write fails, the pending answer is dropped without being called, because the
        // caller sees false and reports the failure itself.
        if (!written && answer != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingAnswer = null;
        }
        return written;
    }

    private void answerPending(byte status) {
        handler.removeCallbacks(pendingTimeout);
        // The slot is cleared before calling. An answer that sends a new command, such as ready()
        // leading to autoOpen, then finds nothing to abort.
        Answer answer = pendingAnswer;
        pendingAnswer = null;
        if (answer != null) {
            answer.answer(status);
        }
    }

    /** A frame the lock notified: flag, sequence number, checksum, command, 16-byte payload. */
    private void onFrame(byte[] frame) {
        // Shorter notifications cannot hold the 4-byte header and the 16-byte payload, so they are
        // dropped.
        if (frame.length < 20) {
            return;
        }
        byte cmd = frame[3];
        byte[] payload = Arrays.copyOfRange(frame, 4, 20);
        if (frame[0] == 1) {
            // Flag 1 marks an encrypted payload. The authentication reply uses password1, and
            // everything else uses the session key. A frame that cannot be decrypted is dropped.
            payload = Rsa.decrypt(payload, cmd == Constants.AUTHENTICATION_FRAME ? password1 : randbuf);
            if (payload == null) {
                return;
            }
        }
        // The checksum is the low byte of the sum of the decrypted payload bytes. Example: 0x10 +
        // 0x20 with the rest zero gives 0x30; a sum of 300 wraps to 44.
        int total = 0;
        for (byte b : payload) {
            total += b;
        }
        if ((byte) total != frame[2]) {
            LogUtils.e("frame checksum wrong: " + Rsa.bytesToHexString(frame));
            return;
        }
        // An ACK settles the waiting command only when its sequence number matches; payload[0] is
        // the status.
        if (cmd == Constants.ACK_FRAME && pendingAnswer != null && frame[1] == pendingTsn) {
            answerPending(payload[0]);
        } else if (cmd == Constants.AUTHENTICATION_FRAME && pendingAnswer != null
                && pendingCmd == Constants.AUTHENTICATION_FRAME) {
            // The decrypted payload of the authentication reply becomes the session key for all
            // later commands.
            randbuf = payload;
            answerPending(Constants.RESPONSE_STATUS_SUCCESS);
        } else if (cmd == Constants.LOCK_RECORD_QUREY_FRAME && pendingAnswer != null
                && pendingCmd == Constants.LOCK_RECORD_QUREY_FRAME) {
            // Record frames count only while a record query is waiting; any other time they are
            // ignored.
            onRecord(payload);
        }
    }

    /** One record: {count sent, index, user number, open type, seconds (4 bytes, little-endian)}. */
    private void onRecord(byte[] payload) {
        int count = payload[0] & 0xFF;
        int index = payload[1] & 0xFF;
        // Seconds since LOCK_EPOCH, read from payload bytes 4 to 7.
        long seconds = HexUtils.byte2Long(payload, 4, 4, false);
        // The default time zone is used here, which matches the local LOCK_EPOCH.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(LOCK_EPOCH + seconds * 1000));
        lockRecords.add(new OpenLock(connectionDevice, time, String.valueOf(payload[3] & 0xFF),
                String.format("%02d", payload[2] & 0xFF)));
        // The group ends at 20 records or at the last index. Example: a count of 3 sends indexes
        // 0, 1 and 2, and the group completes at index 2.
        if (lockRecords.size() >= RECORD_GROUP || index >= count - 1) {
            answerPending(Constants.RESPONSE_STATUS_SUCCESS);
            if (firstGroupFullListener != null) {
                firstGroupFullListener.firstGroupFull(new ArrayList<>(lockRecords));
            }
        } else {
            // Each record restarts the timeout, so a long group is not cut off while records keep
            // arriving.
            handler.removeCallbacks(pendingTimeout);
            handler.postDelayed(pendingTimeout, Constants.COMMAND_RESPONSE_MAX_TIME_INTERVAL);
        }
    }

    /** A new position: opens a lock whose area the phone enters, when auto-unlock is wanted. */
    private void onPosition(Location location) {
        latitude = location.getLatitude();
        longtitude = location.getLongitude();
        bPosition = true;
        DeviceManager devices = DeviceManager.getInstance();
        // A copy is iterated, so areas can change during the loop without breaking it.
        for (Map.Entry<String, double[]> area : new HashMap<>(weilan).entrySet()) {
            String name = area.getKey();
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longtitude, area.getValue()[1], area.getValue()[2], distance);
            // Inside means a distance in meters no greater than the radius.
            boolean inside = distance[0] <= area.getValue()[0];
            // Opening needs the previous fix to have been outside, so staying inside never opens
            // the lock again.
            if (inside && devices.getFenceOut(name) && LocationManager.getInstance().needToLocation) {
                autoOpen(name);
            }
            devices.setFenceIn(name, inside);
            devices.setFenceOut(name, !inside);
        }
    }

    /** Opens the lock with its saved password, connecting it first when another one is connected. */
    private void autoOpen(String name) {
        // The saved password is stored under the key name + "psw". Without it, or without the
        // lock's DeviceInfo, nothing happens.
        String psw = (String) SPUtils.get(this, name + "psw", "");
        DeviceInfo info = DeviceManager.getInstance().getDeviceInfo(name);
        if (TextUtils.isEmpty(psw) || info == null) {
            return;
        }
        // A lock other than the connected one is connected first. The connected lock without a
        // session key yet waits for ready(). Only the connected and authenticated lock opens now.
        if (!name.equals(connectionDevice) || randbuf == null) {
            if (!name.equals(connectionDevice)) {
                connectDevice(info.getDevice_mac(), name);
            }
            // Opened once this connection is ready; lost() drops the wish with the connection.
            pendingAutoOpen = name.equals(connectionDevice) ? name : null;
            return;
        }
        openLock(psw, new BluetoothOpenDoorResultListener() {
            @Override
            public void bluetoothOpenDoorResult(Boolean ok) {
                LogUtils.e("auto-unlock: " + ok);
                if (ok) {
                    // After a successful open, each open lock screen updates its image.
                    for (SwitchLockActivity screen : ActivityControl.activitys) {
                        screen.setgifImagtwo();
                    }
                }
            }
        });
    }
}
