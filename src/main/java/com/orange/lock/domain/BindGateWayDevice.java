/*
 * Holds three strings (deviceNickName, deviceSN and id) behind plain getters and setters that
 * accept and return any value, including null, without checks.
 */
package com.orange.lock.domain;

public class BindGateWayDevice {

    private String deviceNickName;
    private String deviceSN;
    private String id;


    public String getDeviceNickName() {
        return deviceNickName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getId() {
        return id;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setId(String id) {
        this.id = id;
    }

}
