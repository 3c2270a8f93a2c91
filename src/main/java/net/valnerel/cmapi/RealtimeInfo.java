/*
 * Holds a snapshot of the online state: status code, network, smart-node devices, latency and
 * online time. Its fields are package-private and are filled in directly by code in the same
 * package.
 */
package net.valnerel.cmapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Realtime information of online network
 */
public class RealtimeInfo {
    int currentStatus;
    Network currentNetwork;
    List<Device> currentSmartNode = new ArrayList<>();
    int netLatency;

    long onlineTime;

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public List<Device> getCurrentSmartNode() {
        return currentSmartNode;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public int getNetLatency() {
        return netLatency;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    /**
     * Replaces the contents of the existing list rather than the reference, so a list taken
     * earlier from getCurrentSmartNode sees the update. The getter itself is not synchronized.
     */
    public synchronized void setCurrentSmartNode(List<Device> list) {
        currentSmartNode.clear();
        currentSmartNode.addAll(list);
    }

    @Override
    public String toString() {
        return "RealtimeInfo{" +
                "currentStatus=" + currentStatus
                + ", currentNetwork=" + currentNetwork
                + ", currentSmartNode=" + currentSmartNode
                + ", netLatency=" + netLatency
                + ", onlineTime=" + onlineTime +
                '}';
    }
}
