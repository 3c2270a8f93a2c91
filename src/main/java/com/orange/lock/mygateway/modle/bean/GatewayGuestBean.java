/*
 * One waiting join request as the app keeps it: the record id, the gateway's serial number and
 * nickname, and the asking user's uid and name. The fields match GatewayGuestListBean.DataBean, so
 * each server entry can be copied over through the setters.
 */
package com.orange.lock.mygateway.modle.bean;

/**
 * A user who asked to join a gateway and waits for the admin's approval.
 */
public class GatewayGuestBean {

    private String _id;
    private String deviceSN;
    private String deviceNickName;
    private String uid;
    private String username;

    public String get_id() {
        return _id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
