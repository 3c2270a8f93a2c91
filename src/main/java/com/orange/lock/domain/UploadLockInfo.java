/*
 * Mutable holder for a lock upload request: a device's MAC and name, the list of open types
 * allowed on it, a token and a numeric user id. Every field is reached only through its getter and
 * setter pair.
 */
package com.orange.lock.domain;

import java.util.List;

public class UploadLockInfo {
    private String device_mac;
    private String device_name;
    /**
     * The list is stored and returned as the same reference, so changes to it through either side
     * show up in this object.
     */
    private List<UploadLockType> openLockList;
    private String token;
    /**
     * Being a primitive int, user_id reads as 0 until it is set.
     */
    private int user_id;

    public String getDevice_mac() {
        return device_mac;
    }

    public String getDevice_name() {
        return device_name;
    }

    public List<UploadLockType> getOpenLockList() {
        return openLockList;
    }

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setOpenLockList(List<UploadLockType> openLockList) {
        this.openLockList = openLockList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
