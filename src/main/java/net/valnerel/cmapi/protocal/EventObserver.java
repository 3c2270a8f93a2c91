/*
 * Base observer whose hooks are all empty, so a subclass overrides only the network, device or
 * realtime-info events it cares about.
 */
package net.valnerel.cmapi.protocal;

import net.valnerel.cmapi.Device;
import net.valnerel.cmapi.RealtimeInfo;

public abstract class EventObserver {
    public void onNetworkChanged() {
    }

    public void onDeviceChanged() {
    }

    public void onDeviceStatusChange(Device device) {
    }

    public void onRealTimeInfoChanged(RealtimeInfo info) {
    }
}
