// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.connect.listener;

/** Told when the connection to a device comes up (STATUS_CONNECTED) or goes down (STATUS_DISCONNECTED). */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
