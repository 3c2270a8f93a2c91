// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;
/** Answer of one BluetoothClient request, on the main thread; code is Constants.REQUEST_SUCCESS or REQUEST_FAILED. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
