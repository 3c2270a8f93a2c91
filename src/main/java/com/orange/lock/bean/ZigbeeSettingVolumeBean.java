package com.orange.lock.bean;

/**
 * A volume a Zigbee lock can be set to: its value for the lock ("0" to "2"), the name shown to the
 * user, and whether it is the lock's current one.
 */
public class ZigbeeSettingVolumeBean {

    private String volume;
    private String userVolume;
    private boolean check;

    public String getVolume() {
        return volume;
    }

    public String getUserVolume() {
        return userVolume;
    }

    public boolean isCheck() {
        return check;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setUserVolume(String userVolume) {
        this.userVolume = userVolume;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
