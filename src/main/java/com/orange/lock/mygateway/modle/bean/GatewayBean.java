/*
 * The gateway list's own record of a gateway, filled through its setters. Its fields match
 * GatewayBindListBean.DataBean, plus onlineState. It is Serializable so it can travel in an intent
 * extra.
 */
package com.orange.lock.mygateway.modle.bean;

import java.io.Serializable;

/**
 * A gateway of the user as the gateway list shows it: isAdmin 1 when the user is its admin, its
 * VPN account, and its online state ("online" or "offline").
 */
public class GatewayBean implements Serializable {

    private String _id;
    private String deviceSN;
    private String deviceNickName;
    /**
     * An int flag rather than a boolean, copied as the server sends it.
     */
    private int isAdmin;
    private int meBindState;
    private String meUsername;
    private String mePwd;
    /**
     * Stays null until a state is set; GatewayMananger.setGatewayOnline changes it in place.
     */
    private String onlineState;

    public String get_id() {
        return _id;
    }

    /**
     * The key setGatewayOnline compares with the devuuid of a state change, so every bean with a
     * matching deviceSN is updated.
     */
    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public String getOnlineState() {
        return onlineState;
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

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setMeBindState(int meBindState) {
        this.meBindState = meBindState;
    }

    public void setMeUsername(String meUsername) {
        this.meUsername = meUsername;
    }

    public void setMePwd(String mePwd) {
        this.mePwd = mePwd;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }
}
