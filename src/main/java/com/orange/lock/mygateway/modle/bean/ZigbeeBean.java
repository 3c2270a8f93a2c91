/*
 * Holds one Zigbee device's record under a gateway: the gateway and device ids, name, type and
 * join time as strings, plus an online flag, with plain accessors and a toString for logging.
 */
package com.orange.lock.mygateway.modle.bean;

import java.io.Serializable;

/**
 * Serializable, so a record can be passed whole wherever Java serialization is used.
 */
public class ZigbeeBean implements Serializable {

    /**
     * Fields are protected, so subclasses can read and set them without the accessors.
     */
    protected String gatewayId;
    protected String deviceId;
    protected String name;
    protected String deviceType;
    protected String joinTime;
    /**
     * The getter is isOnline and the setter setOnline, following the JavaBean boolean naming.
     */
    protected boolean isOnline;

    @Override
    public String toString() {
        return "ZigbeeBean{" +
                "gatewayId='" + gatewayId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isOnline=" + isOnline +
                ", joinTime='" + joinTime + '\'' +
                '}';
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
