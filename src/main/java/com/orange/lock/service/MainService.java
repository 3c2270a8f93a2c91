/*
 * Queues Bluetooth GATT commands and sends them one at a time from a background thread started in
 * onCreate. Each pass writes the oldest queued byte array to mWritableCharacter through mGatt and
 * then sleeps 300 ms, so commands go out no faster than one per 300 ms. Callers set mGatt and
 * mWritableCharacter; until the characteristic is set, queued commands wait. Setting stop to true
 * ends the loop.
 */
package com.orange.lock.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainService extends Service {

    /**
     * Filled with ten empty byte arrays in onCreate.
     */
    private List<byte[]> mPawList = new ArrayList<>();


    public BluetoothGattCharacteristic mWritableCharacter;      //发送消息的写逻辑特征值
    /**
     * Guards startCommandThread so that repeated calls start only one sender thread.
     */
    public boolean isSendDelayThreadStarted = false;
    public boolean stop = false;
    public BluetoothGatt mGatt = null;
    /**
     * FIFO of pending writes; removeFirst takes the oldest.
     */
    private LinkedList<byte[]> command_byte = new LinkedList<>();


    public void addPawList() {
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
        mPawList.add(new byte[]{});
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        addPawList();
        startCommandThread();
        super.onCreate();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void startCommandThread() {
        if (!isSendDelayThreadStarted) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    while (!stop) {
                        try {
                            // Both conditions must hold, and mGatt is used whenever the
                            // characteristic is set; any exception is printed and the loop carries
                            // on.
                            if (mWritableCharacter != null && command_byte.size() > 0) {
                                byte[] command = command_byte.removeFirst();         //取第一个数据
                                mWritableCharacter.setValue(command);                   //设置该数据
                                mGatt.writeCharacteristic(mWritableCharacter);          //发送
                            }
                            // Sleeps on every pass, even with nothing to send; for example, five
                            // queued commands take about 1.5 s to go out.
                            sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
            isSendDelayThreadStarted = true;
        }

    }

}
