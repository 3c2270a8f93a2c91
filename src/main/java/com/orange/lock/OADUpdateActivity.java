/*
 * Runs an over-the-air firmware update of one Bluetooth LE device through the shared client from
 * ClientManager. The device address comes from the "bleMac" extra. The image is loaded into
 * binFileBytes, from assets at start or from a downloaded file, and every packet built later reads
 * from that array. Pressing the OTA button while connected requests a larger MTU; its callback
 * starts a chain of notification subscriptions (FFC2, then FFC1, then FFC5), writes the block
 * count, and after a delay calls readyOta. readyOta either writes the reset characteristic and
 * reconnects, or sends the image header to FFC1; the device then requests blocks by index through
 * FFC5 notifications, and each request is answered with a block written to FFC2.
 */
package com.orange.lock;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ByteUtil;
import com.orange.lock.util.HexUtil;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.Rsa;
import com.orange.lock.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * onClick handles the four buttons that initView wires to this activity.
 */
public class OADUpdateActivity extends Activity implements View.OnClickListener {
    final String TAG = "OADUpdateActivity";
    /**
     * Upper bound on image size, because loadFileByte reads into a buffer of exactly this length.
     */
    private static final int FILE_BUFFER_SIZE = 329600;

    /**
     * The string UUIDs are parsed once into the UUID fields near the end of the class, and those
     * fields are what the BLE calls use.
     */
    public static final String OAD_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
    public static final String OAD_IMAGE_NOTIFY_CHAR = "f000ffc1-0451-4000-b000-000000000000";
    public static final String OAD_BLOCK_REQUEST_CHAR = "f000ffc2-0451-4000-b000-000000000000";
    public static final String OAD_IMAGE_STATUS_CHAR = "f000ffc5-0451-4000-b000-000000000000";
    public static final String OAD_RESET_SERVICE = "f000ffd0-0451-4000-b000-000000000000";
    public static final String OAD_RESET_CHAR = "f000ffd1-0451-4000-b000-000000000000";
    public static final String DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_INFO_MODLE_CHAR = "f0002a24-0451-4000-b000-000000000000";
    public static final String DEVICE_INFO_SOWF_VER_CHAR = "00002a28-0000-1000-8000-00805f9b34fb";
    /**
     * Payload bytes per block, 240. A written block adds a 4-byte index, giving 244 bytes, and the
     * MTU request adds 3 more for the ATT write header: 240 + 4 + 3 = 247.
     */
    private static final int EACH_PACKAGE_SIZE = 16 * 15;

    /**
     * A relative path, so loadFileByte opens it from the app's assets when initView runs.
     */
    private String fileName = "alfred143.bin";
    private String fileBin_url, fileBin_ver, fileBin_name;

    /**
     * The default is replaced in onCreate by the "bleMac" extra before any connect or listener
     * registration uses it.
     */
    private String mMac = "F0:F8:F2:C0:53:36";


    /**
     * Scratch buffer filled by a single read; loadFileByte then copies only the bytes actually
     * read into binFileBytes.
     */
    private byte[] romFileBuffer = new byte[FILE_BUFFER_SIZE];// 读取固件bin 的字节
    /**
     * The 22 bytes are 8 + 1 + 1 + 4 + 4 + 4, filled field by field in sendRecognize from fixed
     * offsets of the image.
     */
    private final byte[] mOadBuffer = new byte[22];//包头
    /**
     * The image that setBinPack, isBlockIndexInRange and the block count in mMtuResponse all
     * measure. downLoadBin's onSuccess replaces it with the downloaded file.
     */
    private byte[] binFileBytes;//数据包（bin）
    private InputStream binInputStream;

    private String softwaveVersion;

    private TextView tv_log;
    private Button btn_connect, btn_reset, btn_ota, btn_getVer;

    private boolean isFileBinSuccess;

    private DeviceInfo deviceInfo;

    private Observable binObservable;
    private Observable readObservable;

    private String binVer, binUrl;

    /**
     * Incremented each time showDialog reports a failed update.
     */
    private int updataBinCount;
    /**
     * Written only by mConnectStatusListener; readyOta and the connect and OTA buttons check it.
     */
    private boolean isBleConnected;
    /**
     * Stored from every connect response, including failed ones, and read by isOtaModeC1 and
     * isOtaModeD1 to decide which update path readyOta takes.
     */
    private BleGattProfile bleGattProfile;

    private void initGif() {
        WebView webView = (WebView) findViewById(R.id.gif);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        String data = "<HTML><IMG src=\"file:///android_asset/mia2FWTransfering.gif\"" +
                "width=360;heightTv=400/>";
        String mineType = "text/html";
        String enCoding = "utf-8";
        String historyUrl = null;
        webView.loadDataWithBaseURL("file:///android_asset/mia2FWTransfering.gif", data, mineType,
                enCoding, historyUrl);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initView() {
        // Loads the bundled image before the buttons are wired, so binFileBytes already holds data
        // when the OTA path reads it.
        binFileBytes = loadFileByte(fileName);
        btn_ota = findViewById(R.id.btn_ota);
        btn_reset = findViewById(R.id.btn_reset);
        btn_connect = findViewById(R.id.btn_connect);
        btn_getVer = findViewById(R.id.btn_getVer);
        tv_log = findViewById(R.id.tv_log);

        btn_getVer.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
        btn_ota.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a cancelled result has an effect: it closes this screen. RESULT_OK does nothing.
        if (resultCode == RESULT_OK) {

        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_ble);

        // The application-wide flag stays true while this screen exists; onDestroy clears it.
        MyApplication.getInstance().bResetDevice = true;

        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        fileBin_url = getIntent().getStringExtra("fileBin_url");
        fileBin_name = getIntent().getStringExtra("fileBin_name");
        mMac = getIntent().getStringExtra("bleMac");

        // The status listener is registered before connect, so the state change caused by this
        // first connection reaches mConnectStatusListener and sets isBleConnected.
        ClientManager.getClient().registerConnectStatusListener(mMac, mConnectStatusListener);
        ClientManager.getClient().connect(mMac, mBleConnectRes);
        initView();
        initGif();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().bResetDevice = false;
        EventBus.getDefault().unregister(this);
        // The listener is removed before disconnect, so the resulting disconnected status does not
        // reach mConnectStatusListener, which would otherwise schedule a reconnect.
        ClientManager.getClient().unregisterConnectStatusListener(mMac, mConnectStatusListener);
        ClientManager.getClient().disconnect(mMac);
    }

    private void setViewClick(View view, boolean isClick) {
        // An enabled view is orange and clickable; a disabled one is red and ignores clicks.
        view.setBackgroundColor(isClick ? getResources().getColor(R.color.theme_orange) :
                getResources().getColor(R.color.red));
        view.setClickable(isClick);
    }

    /*
     * 检查是否为OAD模式C1
     */
    private boolean isOtaModeC1() {
        // True only when the profile has the OAD service and that service has the image-notify
        // characteristic. A missing profile, a missing service or an exception during the lookup
        // all give false.
        boolean result = false;
        if (bleGattProfile != null) {
            BleGattService bleGattService =
                    bleGattProfile.getService(UUID.fromString(OAD_SERVICE));
            if (bleGattService == null) {
                return result;
            }
            try {
                result = bleGattProfile.containsCharacter(UUID.fromString(OAD_SERVICE),
                        UUID.fromString(OAD_IMAGE_NOTIFY_CHAR));
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /*
     * 检查是否为OAD模式D1
     */
    private boolean isOtaModeD1() {
        // Same check as isOtaModeC1, but for the reset service and its reset characteristic.
        // readyOta tests this mode first, so a device exposing both takes the reset path.
        boolean result = false;
        if (bleGattProfile != null) {
            BleGattService bleGattService =
                    bleGattProfile.getService(UUID.fromString(OAD_RESET_SERVICE));
            if (bleGattService == null) {
                return result;
            }
            try {
                result = bleGattProfile.containsCharacter(UUID.fromString(OAD_RESET_SERVICE),
                        UUID.fromString(OAD_RESET_CHAR));
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    /**
     * 读取固件包信息 文件头信息
     */
    private byte[] loadFileByte(String filePath) {
        // A relative path is opened from assets and an absolute one from the file system. Only one
        // read call is made, so the image is whatever that call returns, at most FILE_BUFFER_SIZE
        // bytes. lean is the byte length of the path text and is only logged.
        int lean = 0;
        int llong = 0;
        try {
            File file1 = new File(filePath);
            lean = file1.toString().getBytes().length;

            if (!file1.isAbsolute()) {
                binInputStream = getAssets().open(filePath);
            } else {
                binInputStream = new FileInputStream(file1);
            }

            llong = binInputStream.read(romFileBuffer, 0, romFileBuffer.length);
            binFileBytes = new byte[llong];
            System.arraycopy(romFileBuffer, 0, binFileBytes, 0, llong);
            binInputStream.close();
        } catch (Exception e) {
            e.getMessage();
            LogUtils.e("读取bin文件异常：" + e.toString());
        }
        Log.d("mia2LoadFile", " binFileBytes : " + binFileBytes.length + "  fLeng: " + lean +
                "  lllong: " + llong);
        return binFileBytes;
    }

    /**
     * 从设备中读取固件版本号
     */
    private void readBinVer() {

        // The result goes to mReadRes, which wraps it in readObservable instead of handling it
        // directly.
        ClientManager.getClient().read(mMac, infoService, bleSowfVer, mReadRes);
    }

    private void reConnectBle() {
        // The 800 ms delay is posted on btn_ota's handler, so the reconnect runs on the UI thread.
        // It is skipped once the activity is destroyed. Connect failures and disconnects both call
        // this, so reconnects repeat until a connection succeeds.
        btn_ota.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    ClientManager.getClient().connect(mMac, mBleConnectRes);
                }
            }
        }, 500 + 300);
    }

    private void readyOta() {
        // Reset path: write the reset characteristic at 500 ms, drop the link at 20 s, and
        // reconnect at 25 s unless the screen is gone. After the reconnect, the new profile
        // decides the mode on the next readyOta. If neither mode matches or the link is down,
        // nothing happens.
        if (isOtaModeD1() && isBleConnected) {
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    ClientManager.getClient().write(mMac, resetService, resetChar, ByteUtil.setLong(1,
                            1, false),
                            mWriteResFFD1);
                }
            });
            Observable.timer(20000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            ClientManager.getClient().disconnect(mMac);
                        }
                    });
            Observable.timer(25000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (!isDestroyed()) {
                                ClientManager.getClient().connect(mMac, mBleConnectRes);
                            }
                        }
                    });
        } else if (isOtaModeC1() && isBleConnected) {
            // The header write to FFC1 starts the block exchange, which then continues in
            // mNotifyC5Rsp.
            sendRecognize();
        }
    }

    /**
     * 搜索设备
     */
    private void searchDevice() {
        // BLE scan of 5000 ms, done 2 times; mSearchResponse connects when the target address
        // appears.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();

        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * 发送请求特征值
     */
    private void sendRecognize() {
        // The header takes image bytes 0–7 into slots 0–7, bytes 12 and 13 into slots 8 and 9, and
        // bytes 16–19, 24–27 and 32–35 into slots 10–21. The image must be at least 36 bytes long.
        System.arraycopy(binFileBytes, 0, mOadBuffer, 0, 8);//0-7  8位/1位索引
        System.arraycopy(binFileBytes, 12, mOadBuffer, 8, 1);//12-13  2位
        System.arraycopy(binFileBytes, 13, mOadBuffer, 9, 1);

        System.arraycopy(binFileBytes, 16, mOadBuffer, 10, 4);//16-19   32位
        System.arraycopy(binFileBytes, 24, mOadBuffer, 14, 4);//24-27   32位
        System.arraycopy(binFileBytes, 32, mOadBuffer, 18, 4);//32-35   32位

        // The write result is only logged by mWriteResFFC1; the device's reply arrives separately
        // as an FFC1 notification.
        ClientManager.getClient().write(mMac, service, ffc1, mOadBuffer, mWriteResFFC1);
        tv_log.append(Rsa.bytesToHexString(mOadBuffer) + "\n");

        LogUtils.e("bin文件头信息：" + Rsa.bytesToHexString(mOadBuffer));
    }

    /**
     * ffc2写入固件数据包
     */
    private byte[] setBinPack(final int repsInt3) {

        // binNum is a ceiling division and lastNum is the size of the final block. For a 1000-byte
        // image: 1000 / 240 = 4 with remainder 40, so binNum becomes 5 and lastNum 40. For an
        // image of exactly 960 bytes: binNum is 4 and lastNum becomes a full 240.
        int binNum = (binFileBytes.length) / EACH_PACKAGE_SIZE;//总包数
        int lastNum = (binFileBytes.length) % EACH_PACKAGE_SIZE;//最后一包包字节数

        if (lastNum != 0) {
            binNum++;
        } else {
            lastNum = EACH_PACKAGE_SIZE;
        }

        // Every block except the last is 244 bytes. The last is lastNum + 4, so index 4 of the
        // 1000-byte image gives a 44-byte block.
        byte[] currentBlock = new byte[repsInt3 == binNum - 1 ? lastNum + 4 : 244];//244

        // The block index is stored little-endian in the first four bytes; the payload starts at
        // offset 4.
        currentBlock[0] = (byte) (repsInt3 & 0xff);
        currentBlock[1] = (byte) (repsInt3 >> 8 & 0xff);
        currentBlock[2] = (byte) (repsInt3 >> 16 & 0xff);
        currentBlock[3] = (byte) (repsInt3 >> 24 & 0xff);

        // Payload starts at index × 240, so index 4 of a 1000-byte image copies bytes 960–999. The
        // caller checks the index with isBlockIndexInRange first, so the copy stays inside the
        // image.
        if (repsInt3 < (binNum - 1)) {

            System.arraycopy(binFileBytes, repsInt3 * EACH_PACKAGE_SIZE, currentBlock, 4,
                    EACH_PACKAGE_SIZE);

        } else {
            System.arraycopy(binFileBytes, repsInt3 * EACH_PACKAGE_SIZE, currentBlock, 4,
                    lastNum);

            Log.d("mia2LastPack", "lastNum:" + lastNum + "  lastBlock:  " + HexUtil
                    .encodeHexStr(currentBlock));
        }

        Log.d("FFC2 notify", "totalPack:" + binNum + " index: " + repsInt3 + "  lastNum: " +
                lastNum
                + "  currentBlock: " + HexUtil.encodeHexStr(currentBlock));

        // Called from the runOnUiThread block in mNotifyC5Rsp, so this TextView update happens on
        // the UI thread.
        tv_log.append(HexUtil.encodeHexStr(currentBlock) + "\n");

        return currentBlock;
    }


    /**
     * Only the connect in mSearchResponse passes these options; every other connect call uses the
     * client's defaults.
     */
    BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(3)   // 连接如果失败重试3次
            .setConnectTimeout(10000)   // 连接超时10s
            .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
            .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
            .build();

    BleConnectResponse mBleConnectRes = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // The profile is stored before the result is checked, so a failed attempt also
            // replaces it. isBleConnected is left to the status listener.
            bleGattProfile = data;
            if (code == REQUEST_SUCCESS) {
                btn_ota.setClickable(true);
                Log.d(TAG, "connect successful");
            } else {
                Log.d(TAG, "connect failed");
                reConnectBle();
                btn_ota.setClickable(false);
            }
        }
    };

    private final BleConnectStatusListener mConnectStatusListener = new
            BleConnectStatusListener() {

                @Override
                public void onConnectStatusChanged(String mac, int status) {
                    // Any status other than disconnected counts as connected and enables the OTA
                    // button. A disconnect schedules a reconnect through reConnectBle.
                    if (status != STATUS_DISCONNECTED) {
                        btn_ota.setClickable(true);
                        isBleConnected = true;
                        btn_connect.setText("蓝牙已连接");
                        Log.d("mia2StatusListener", "connectState connect successful ");
                    } else {
                        isBleConnected = false;
                        reConnectBle();
                        btn_ota.setClickable(false);
                        btn_connect.setText("蓝牙已断开");
                        Log.d("mia2StatusListener", "connectState disconnected");
                    }
                }
            };

    /**
     * 特征C5 通知结果
     */
    private final BleNotifyResponse mNotifyC5Rsp = new BleNotifyResponse() {
        // Requires API 23 because the finish branch uses Context.getColor(int).
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            // The first two bytes are needed for the hex substrings below. Shorter notifications
            // are dropped.
            if (value == null || value.length < 2) {
                Log.d("notify", "ffc5 notify too short");
                return;
            }
            final int valueLength = value.length;
            String hexStr = HexUtil.encodeHexStr(value);
            String twoStr = hexStr.substring(0, 2);//12
            String fourStr = hexStr.substring(2, 4);//04
            long repsInt3 = 0;
            long repsInt1 = 0;
            long repsInt2 = 0;
            // The block index is read only when there are at least six bytes. A shorter "00"
            // message leaves repsInt3 at 0, so it is answered with block 0.
            if (valueLength >= 6) {
                repsInt1 = ByteUtil.getLong(value, 0, 1, false);
                repsInt2 = ByteUtil.getLong(value, 1, 1, false);
                repsInt3 = ByteUtil.getLong(value, 2, 4, false);
            }

            // fourLong and tenLong are only used in the log line at the end.
            long fourLong = ByteUtil.getLong(value, 0, 1, false);
            long tenLong = ByteUtil.getLong(value, 1, value.length - 1, false);

            // Only messages whose first byte is 0x12 act. The second byte chooses the case: "0e"
            // marks completion (per the inline comment), "00" is a block request, and anything
            // else opens the failure dialog.
            if (twoStr.equals("12")) {
                if (fourStr.equalsIgnoreCase("0e")) {//升级完成

                    // Completion is acknowledged by writing ByteUtil.setLong(4, 1, false) to FFC5;
                    // the OTA button then turns light blue.
                    ClientManager.getClient().write(mMac, service, ffc5, ByteUtil.setLong(4, 1, false),
                            mWriteResFFC5);
                    Log.d("mia2ffc2", " send finish  ");
                    Toast.makeText(OADUpdateActivity.this, "升级成功", Toast.LENGTH_LONG).
                            show();
                    btn_ota.setBackgroundColor(getColor(R.color.light_bule));

                } else if (fourStr.equals("00")) {
                    if (!isBlockIndexInRange(repsInt3)) {
                        Log.d("notify", "ffc5 notify block index out of range: " + repsInt3);
                        return;
                    }
                    final int finalRepsInt3 = (int) repsInt3;
                    // The 20 ms pause and the block write run on the UI thread. The index is
                    // copied into a final int so the Runnable can capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 休眠20ms
                            try {
                                Thread.sleep(20);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ClientManager.getClient().write(mMac, service, ffc2,
                                    setBinPack(finalRepsInt3),
                                    mWriteResFFC2);
                        }
                    });
                } else {
                    showDialog();
                }
            }

            Log.d("notify", "ffc5 notify length: " + value.length + " repsInt1: " + repsInt1 + " repsInt2: "
                    + repsInt2 + " repsInt3: " + repsInt3 + "  twoStr: " + twoStr + " fourStr: " + fourStr
                    + "  16toString: " + HexUtil.encodeHexStr(value) + " repsInt4:  " + fourLong + "  repsInt5: " + tenLong);

        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Log.d(TAG, "FFC5 notify subs successful");
            } else {
                Log.d(TAG, "FFC5 notify subs failed");
            }
        }
    };

    private boolean isBlockIndexInRange(long index) {
        // A null image or a negative index is never in range.
        if (binFileBytes == null || index < 0) {
            return false;
        }
        // Ceiling division, the same as setBinPack's count: (1000 + 239) / 240 = 5, so indexes 0–4
        // are valid for a 1000-byte image.
        long binNum = (binFileBytes.length + EACH_PACKAGE_SIZE - 1) / EACH_PACKAGE_SIZE;
        return index < binNum;
    }

    private void showDialog() {
        // The dialog cannot be cancelled. Its only button disconnects after 500 ms, and
        // mConnectStatusListener then schedules the reconnect that lets the update start again.
        tv_log.append("重新升级" + "\n");
        updataBinCount++;
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("升级失败")
                .setPositiveButton("重新升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        btn_ota.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ClientManager.getClient().disconnect(mMac);
                            }
                        }, 500);
                    }
                }).setCancelable(false).show();
    }


    /**
     * ffc1 mac响应结果
     */
    BleWriteResponse mWriteResFFC1 = new BleWriteResponse() {
        // Reports the header write only to the log view; no step is retried from here.
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                tv_log.append("mWriteResFFC1: write successful\n");
                Log.d(TAG, "mWriteResFFC1: write successful");
            } else {
                Log.d(TAG, "mWriteResFFC1: write failed");
                tv_log.append("mWriteResFFC1: write failed\n");
            }
        }
    };

    /**
     * A failed block write is only logged. The next block is sent only when the device asks for it
     * through FFC5.
     */
    BleWriteResponse mWriteResFFC2 = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                tv_log.append("mWriteResFFC2: write successful\n");
                Log.d(TAG, "mWriteResFFC2: write successful");
            } else {
                tv_log.append("mWriteResFFC2: write failed\n");
                Log.d(TAG, "mWriteResFFC2: write failed");
            }
        }
    };

    BleWriteResponse mWriteResFFC5 = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                tv_log.append("mWriteResFFC5: write successful\n");
                Log.d(TAG, "mWriteResFFC5: write successful");
            } else {
                Log.d(TAG, "mWriteResFFC5: write failed");
                tv_log.append("mWriteResFFC5: write failed\n");
            }
        }
    };

    /**
     * 写ffd1 reset状态响应结果
     */
    BleWriteResponse mWriteResFFD1 = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                tv_log.append("mWriteResFFD1: write successful\n");
                Log.d(TAG, "mWriteResFFD1: write successful");
            } else {
                Log.d(TAG, "mWriteResFFD1: write failed");
                tv_log.append("mWriteResFFD1: write failed\n");
            }
        }
    };

    private final BleMtuResponse mMtuResponse = new BleMtuResponse() {
        @Override
        public void onResponse(int code, Integer data) {
            // On success: readyOta is scheduled 2.5 s later, FFC2 and the reset characteristic are
            // subscribed, and the block count is written to FFC5. FFC2's subscription callback
            // continues the chain to FFC1, and FFC1's to FFC5.
            if (code == REQUEST_SUCCESS) {
                btn_ota.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        readyOta();
                    }
                }, 500 * 5);

                ClientManager.getClient().notify(mMac, service, ffc2, mNotifyC2Rsp);

                ClientManager.getClient().notify(mMac, resetService, resetChar, mNotifyResetRsp);

                // Block count sent as {0x02, count}. For a 1000-byte image, ceil(1000 / 240) = 5
                // gives bytes 02 05. The cast keeps only the low byte, so 300 blocks would be sent
                // as 44.
                int binNum = (int) Math.ceil((binFileBytes.length) / (double) EACH_PACKAGE_SIZE);
                byte[] bin = {(byte) 0x02, (byte) binNum};
                Log.e("walter", "总包数：" + Integer.toHexString(binNum));
                ClientManager.getClient().write(mMac, service, ffc5, bin, mWriteResFFC5);

                Log.d("mia2MTU", "request mtu success,mtu : " + data);
                tv_log.append("request mtu success,mtu : " + data + "\n");
            } else {
                Log.d("mia2MTU", "request mtu failed");
                tv_log.append("request mtu failed \n");
            }
        }
    };

    /**
     * ffd1特征通知结果
     */
    private final BleNotifyResponse mNotifyResetRsp = new BleNotifyResponse() {
        // Notifications from the reset characteristic are only logged; none drives the update.
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            Log.d("mia2FFd1", " FFd1 notify:" + value.length + "  value:" + HexUtil
                    .encodeHexStr(value));
        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Log.d("mia2FFd1", " FFD1 notify connect successful");
                tv_log.append(" FFD1 notify connect successful \n");
            } else {
                tv_log.append("  FFD1 notify connect failed \n");

                Log.d("mia2FFd1", " FFD1 notify connect failed");
            }
        }
    };

    private final BleNotifyResponse mNotifyC1Rsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            // The whole notification is read as one number. Zero moves the update on by writing
            // ByteUtil.setLong(3, 1, false) to FFC5; any other value opens the failure dialog.
            long a1 = ByteUtil.getLong(value, 0, value.length, false);

            Log.d("mia2FFC1", " FFC1 notify " + value.length + " value: " + ByteUtil.getLong
                    (value, 0, value.length, false));

            if (a1 == 0) {
                tv_log.append(" FFC1 notify " + value.length + " value: " + ByteUtil.getLong
                        (value, 0, value.length, false) + "\n");
                byte[] bin = ByteUtil.setLong(3, 1, false);
                ClientManager.getClient().write(mMac, service, ffc5, bin, mWriteResFFC5);
            } else {
                showDialog();
            }

        }

        @Override
        public void onResponse(int code) {
            // FFC5 is subscribed before ByteUtil.setLong(1, 1, false) is written to it, because
            // the device's FFC5 replies arrive as notifications for mNotifyC5Rsp.
            if (code == 0) {
                byte[] bin = ByteUtil.setLong(1, 1, false);
                ClientManager.getClient().notify(mMac, service, ffc5, mNotifyC5Rsp);
                ClientManager.getClient().write(mMac, service, ffc5, bin, mWriteResFFC5);
                Log.d("mia2FFC1", " FFC1 notify connect successful");
                tv_log.append("  FFC1 notify connect successful\n");

            } else {
                Log.d("mia2FFC1", " FFC1 notify connect failed");
            }
        }
    };

    protected void downLoadBin(final String url) {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
        }

        // The download always goes to the same file in the app's external files directory,
        // overwriting any earlier download.
        RequestParams params = new RequestParams(url);
        LogUtils.e("bin文件保存地址：" + getExternalFilesDir("").getAbsolutePath());
        params.setSaveFilePath(getExternalFilesDir("").getAbsolutePath() + "/philips128.bin");
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onSuccess(File file) {
                Toast.makeText(OADUpdateActivity.this, R.string.ok, Toast.LENGTH_SHORT).show();
                LogUtils.e("下载成功：" + file.getAbsolutePath());
                // The saved path is absolute, so loadFileByte reads it with a FileInputStream and
                // the downloaded image replaces binFileBytes.
                binFileBytes = loadFileByte(file.getAbsolutePath());
                isFileBinSuccess = true;

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e("下载失败：" + throwable.toString());
                // A failed download shows the same retry dialog as a failed update. The toast
                // includes the HTTP code when the error is an HttpException.
                showDialog();
                String msg;
                if (throwable instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) throwable;
                    int responseCode = httpEx.getCode();
                    msg = "Code=" + responseCode + ",Tag=10002" + ",错误信息:" + httpEx.getMessage();
                } else { // 其他错误
                    msg = "网络异常,请稍后再试" + throwable.getLocalizedMessage();
                }
                Toast.makeText(OADUpdateActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void isUpdataBin() {
        // On success, the URL, version and name fields are replaced from the JSON reply. A parse
        // error is only printed, so fields not yet assigned keep their old values.
        NetWorkUtils.getHttpRequest(new RequestParams(CommonURL_new.server("http://203.0.113.10:7000/getmodelfirmware/BT/01/219")), this,
                new XutilsHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        LogUtils.e("bin文件获取成功:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            fileBin_url = (String) jsonObject.get("file_url");
                            fileBin_ver = (String) jsonObject.get("file_ver");
                            fileBin_name = (String) jsonObject.get("file_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onfailed(String error) {
                        LogUtils.e("bin文件获取失败:" + error.toString());
                    }
                });
    }

    private final BleNotifyResponse mNotifyC2Rsp = new BleNotifyResponse() {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            Log.d("mia2FFC2", " FFC2 notify " + value.length + "  value:  " + HexUtil.encodeHexStr
                    (value));
        }

        // Successful FFC2 subscription starts the next step: subscribing to FFC1, whose callback
        // then subscribes FFC5.
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                ClientManager.getClient().notify(mMac, service, ffc1, mNotifyC1Rsp);

                Log.d("mia2FFC2", " FFC2 notify connect successful");
            } else {
                Log.d("mia2FFC2", " FFC2 notify connect failed");
            }
        }
    };

    /**
     * 搜索响应监听
     */
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.d("mia2Search", "mia2Search: onSearchStarted ");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            Log.d("mia2Search", "mia2Search: onDeviceFounded " + device.getAddress());

            // On a match, this connects with the retry and timeout options. Calling
            // onSearchStopped here only writes its log line.
            if (device.getAddress().equals(mMac)) {
                ClientManager.getClient().connect(mMac, options, mBleConnectRes);

                onSearchStopped();
            }
        }

        @Override
        public void onSearchStopped() {
            Log.d("mia2Search", "mia2Search: onSearchStopped ");
        }

        @Override
        public void onSearchCanceled() {
            Log.d("mia2Search", "mia2Search: onSearchCanceled ");
        }
    };

    BleReadResponse mReadRes = new BleReadResponse() {

        @Override
        public void onResponse(int code, byte[] data) {
            // The read result is wrapped in an Observable assigned to readObservable. Its body
            // runs only when something subscribes: success emits the decoded version string, and
            // failure completes without a value.
            readObservable = Observable.create(new ObservableOnSubscribe<String>() {

                @Override
                public void subscribe(ObservableEmitter<String> e) {
                    if (code == 0) {
                        softwaveVersion = ByteUtils.byteToString(data);
                        e.onNext(softwaveVersion);

                        String toString = HexUtil.encodeHexStr(data);
                        Log.d("mia2softVersion", "softwaveVersion: " + softwaveVersion +
                                "  softver: " + new String(data) + "  again: ");
                    } else {
                        Log.d("mia2softVersion", "softwaveVersion: failed ");
                    }
                    e.onComplete();
                }
            });
        }
    };

    /**
     * Field initializers run before onCreate, so these UUIDs are set before any listener above can
     * use them.
     */
    UUID service = UUID.fromString(OAD_SERVICE);
    UUID ffc1 = UUID.fromString(OAD_IMAGE_NOTIFY_CHAR);
    UUID ffc2 = UUID.fromString(OAD_BLOCK_REQUEST_CHAR);
    UUID ffc5 = UUID.fromString(OAD_IMAGE_STATUS_CHAR);
    UUID resetService = UUID.fromString(OAD_RESET_SERVICE);
    UUID resetChar = UUID.fromString(OAD_RESET_CHAR);
    UUID infoService = UUID.fromString(DEVICE_INFO_SERVICE);
    UUID bleSowfVer = UUID.fromString(DEVICE_INFO_SOWF_VER_CHAR);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_getVer:
                readBinVer();
                // A second read of the version characteristic puts the raw bytes on the button as
                // text. Null data shows a prompt instead.
                ClientManager.getClient().read(mMac, infoService, bleSowfVer, new BleReadResponse() {
                    @Override
                    public void onResponse(int code, byte[] data) {
                        if (data == null) {
                            btn_getVer.setText("连接成功后请点击updata键升级后读取");
                        } else {
                            btn_getVer.setText(new String(data));
                        }
                    }
                });
                break;
            case R.id.btn_connect:
                // Toggles the link based on isBleConnected; the status listener updates the label
                // afterwards.
                if (isBleConnected) {
                    ClientManager.getClient().disconnect(mMac);
                } else {
                    ClientManager.getClient().connect(mMac, mBleConnectRes);
                }
                break;
            case R.id.btn_ota:
                if (isBleConnected) {
                    // Asks for an MTU of 247 so that a 244-byte block fits in one write. When not
                    // connected, no break is reached and control falls through to the btn_reset
                    // case, so the reset characteristic is written instead.
                    ClientManager.getClient().requestMtu(mMac, EACH_PACKAGE_SIZE + 4 + 3, mMtuResponse);
                    break;
                }
            case R.id.btn_reset:
                ClientManager.getClient().write(mMac, resetService, resetChar, ByteUtil.setLong(1,
                        1, false), mWriteResFFD1);
        }

    }
}
