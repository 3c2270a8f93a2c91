// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/** A service of a connected device. */
public class BleGattService {
    private final BluetoothGattService service;

    public BleGattService(BluetoothGattService service) {
        this.service = service;
    }

    public UUID getUUID() {
        return service.getUuid();
    }

    boolean contains(UUID character) {
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            if (c.getUuid().equals(character)) {
                return true;
            }
        }
        return false;
    }
}
