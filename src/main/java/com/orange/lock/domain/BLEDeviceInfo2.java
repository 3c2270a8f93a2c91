/*
 * Holds five text properties (auto_lock, device_name, device_nickname, is_admin and open_purview)
 * with plain getters and setters and no other logic. Any value, including null, is stored and
 * returned unchanged.
 */
package com.orange.lock.domain;

public class BLEDeviceInfo2 {

    private String auto_lock;
    private String device_name;
    private String device_nickname;
    /**
     * Kept as a String rather than a boolean, so callers compare its text themselves and nothing
     * here limits what it may contain.
     */
    private String is_admin;
    private String open_purview;


    public String getAuto_lock() {
        return auto_lock;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public String getOpen_purview() {
        return open_purview;
    }

    public void setAuto_lock(String auto_lock) {
        this.auto_lock = auto_lock;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_nickname(String device_nickname) {
        this.device_nickname = device_nickname;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public void setOpen_purview(String open_purview) {
        this.open_purview = open_purview;
    }
}
