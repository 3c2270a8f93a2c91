// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.connect.response;

/** Answer of one BluetoothClient request, on the main thread; code is Constants.REQUEST_SUCCESS or REQUEST_FAILED. */
public interface BleWriteResponse {
    void onResponse(int code);
}
