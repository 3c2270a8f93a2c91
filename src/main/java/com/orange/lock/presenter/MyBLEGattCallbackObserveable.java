/*
 * Serves as the single process-wide GATT callback and turns Bluetooth events into EventBus posts
 * of RxBusMessage tagged by type: 1 carries the connection state, 2 a notified value and 3 a read
 * value, both values Base64-encoded. It also updates MyApplication state. A system-ID read of
 * certain model names sets needPwd, a successful write clears both connecting flags, and status
 * 133 on a state change disconnects every device. Discovered services go to
 * MyApplication.discoverCharacter. The RxBus helpers key their subscriptions on this singleton.
 */
package com.orange.lock.presenter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Base64;
import android.util.Log;

import com.orange.lock.MyApplication;
import com.orange.lock.domain.RxBusMessage;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.service.SynOpenLock;
import com.orange.lock.util.Constants;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.Rsa;
import com.orange.lock.util.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBLEGattCallbackObserveable extends BluetoothGattCallback {

    /**
     * Created lazily by getInstance.
     */
    private static MyBLEGattCallbackObserveable myBLEGattCallback = null;
    private final RxBus mRxBus;

    private MyBLEGattCallbackObserveable() {
        mRxBus = RxBus.getIntanceBus();
    }

    /**
     * Checks twice, the second time under the class lock, so two threads calling at once do not
     * create two instances.
     */
    public static MyBLEGattCallbackObserveable getInstance() {
        if (myBLEGattCallback == null) {
            synchronized (MyBLEGattCallbackObserveable.class) {
                if (myBLEGattCallback == null) {
                    myBLEGattCallback = new MyBLEGattCallbackObserveable();
                }
            }
        }
        return myBLEGattCallback;
    }
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        LogUtils.e("receive :" + Rsa.bytesToHexString(characteristic.getValue()) + " gattName：" + gatt.getDevice().getName() + " 是否是新模块：" + MyApplication.getInstance().isNewBle());
        // Base64.DEFAULT output ends with a newline, so subscribers must decode rather than
        // compare the raw text.
        String receiverValue = Base64.encodeToString(characteristic.getValue(), Base64.DEFAULT);
        // Type 2 marks notification data.
        EventBus.getDefault().post(new RxBusMessage(2, receiverValue));
    }

    // 读操作，和部分设备连接后是否需要发送密码有关
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        // Encoded before the UUID check, so every read is posted whichever characteristic it came
        // from.
        String data = Base64.encodeToString(characteristic.getValue(), Base64.DEFAULT);
        if (characteristic.getUuid().toString().equals(Constants.UUID_SYSTEMID_CHAR1)) {
            byte[] datas = characteristic.getValue();
            try {
                String rgb1761 = new String(datas, "utf-8");
                // Only these two exact UTF-8 strings set needPwd; any other value leaves the flag
                // unchanged, and only an exception clears it.
                if (rgb1761.equals("RGBT1761") || rgb1761.equals("RGBT1761D")) {
                    MyApplication.getInstance().setNeedPwd(true);
                }
            } catch (Exception ex) {
                MyApplication.getInstance().setNeedPwd(false);
            }
        }
        // Type 3 marks read data.
        EventBus.getDefault().post(new RxBusMessage(3, data));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Only a successful write clears both connecting flags; a failed write leaves them set.
        if (status == BluetoothGatt.GATT_SUCCESS) { // 写入成功
            MyApplication.getInstance().bConneting = false;
            MyApplication.getInstance().bBackStageConnect = false;
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The first activity in mainActivity must be a SynOpenLock, or the cast throws. With no
        // activity listed, the status is neither forwarded nor checked.
        if(ActivityControl.mainActivity.size()>0){
            ((SynOpenLock) ActivityControl.mainActivity.get(0)).receivedCommand(newState);
            Log.e("bledebug", "GATT连接 status:" + status + " newState:" + newState);
            // Status 133 disconnects every device and resets needPwd.
            if (status == 133) {
                MyApplication.getInstance().disConnectAllBle();
                MyApplication.getInstance().setNeedPwd(false);
            }
        }
        // Posted as type 1 with newState whether or not any activity is registered.
        EventBus.getDefault().post(new RxBusMessage<Integer>(1, newState));
    }

    /**
     * The descriptor, MTU, RSSI and reliable-write callbacks only call the base class.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                 int status) {
        super.onDescriptorRead(gatt, descriptor, status);

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                  int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // 服务发现完成后回调该函数
        List<BluetoothGattService> gattservices = gatt.getServices();
        Log.e("bledebug", "服务的个数:" + gattservices.size());
        // Passes the connection and its full service list to MyApplication, which handles the
        // characteristic setup.
        MyApplication.getInstance().discoverCharacter(gatt, gattservices);
    }

    /**
     * Subscribes next to events of eventType on the RxBus and logs any error. The Disposable is
     * stored under this singleton, so unregisterRxBus cancels every subscription made here at
     * once.
     */
    public <T> void registerRxBus(Class<T> eventType,
                                  Consumer<T> next) {

        Disposable mDisposable = mRxBus.doSubscribe(eventType, next, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                Log.e("NewsMainPresenter", throwable.toString());
            }
        });
        mRxBus.addSubscription(this, mDisposable);
    }

    public void unregisterRxBus() {
        mRxBus.unSubscribe(this);
    }
}
