package com.orange.lock.bean;

/**
 * EventBus event: a cat eye went online or offline (status "online" or "offline").
 */
public class CatEyeState {

    private String deviceid;
    private String status;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
