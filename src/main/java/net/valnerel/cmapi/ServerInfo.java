/*
 * Serializable holder for one server-side device record: identifiers, address, name, version, vip,
 * partner id and a disco token. Each field is set and read on its own, with no checks and no
 * derived values. String fields stay null until their setter runs.
 */
package net.valnerel.cmapi;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    private String appId;
    private int status;
    private int deviceCode;
    private String deviceSn;
    private String deviceId;
    private String deviceIp;
    private String name;
    private String ver;
    private String vip;
    private String partnerId;
    private String discoToken;

    /**
     * Stored exactly as given; no method here transforms or validates the token.
     */
    public void setDiscoToken(String discoToken) {
        this.discoToken = discoToken;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * status and deviceCode stay 0 until set. No range is checked here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Independent of status; setting one never changes the other.
     */
    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getAppId() {
        return appId;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getName() {
        return name;
    }

    public String getVer() {
        return ver;
    }

    public String getVip() {
        return vip;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getDiscoToken() {
        return discoToken;
    }
}
