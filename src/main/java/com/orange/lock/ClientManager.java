/*
 * Hands out one BluetoothClient shared by the whole app, built lazily on MyApplication's instance.
 */
package com.orange.lock;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * <p>Ble连接的管理类</p>
 */

public class ClientManager {

    private static volatile BluetoothClient mClient;

    public static BluetoothClient getClient() {
        // Double-checked locking; volatile makes the assigned client visible to other threads.
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(MyApplication.getInstance());
                }
            }
        }
        return mClient;
    }
}
