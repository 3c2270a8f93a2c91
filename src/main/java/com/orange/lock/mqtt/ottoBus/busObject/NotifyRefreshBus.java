package com.orange.lock.mqtt.ottoBus.busObject;

/**
 * Asks the screens named in the message to refresh their lists.
 */
public class NotifyRefreshBus {

    private final String notifyMessage;

    public NotifyRefreshBus(String notifyMessage) {
        this.notifyMessage = notifyMessage;
    }

    public String getNotifyMessage() {
        return notifyMessage;
    }
}
