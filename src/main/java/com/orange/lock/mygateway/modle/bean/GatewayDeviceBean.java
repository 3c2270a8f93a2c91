package com.orange.lock.mygateway.modle.bean;

import java.io.Serializable;

/**
 * A device under a gateway (a Zigbee lock "kdszblock" or a cat-eye "kdscateye"). device_type is
 * the server's name of the inherited deviceType. itemType and itemName make the group headers of
 * the gateway's device list.
 */
public class GatewayDeviceBean extends ZigbeeBean implements Serializable {

    private String nickName;
    private int power;
    private boolean admin;
    private int itemType;
    private String itemName;

    public String getDevice_type() {
        return deviceType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPower() {
        return power;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setDevice_type(String device_type) {
        this.deviceType = device_type;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
