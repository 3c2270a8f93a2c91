// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/** Answer of a notify request (onResponse), then each value the device notifies (onNotify), on the main thread. */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
