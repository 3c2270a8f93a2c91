/*
 * Plain record of one lock opening reported through a gateway: the device, its name and nickname,
 * the gateway, the open time and type, and the user. All values are kept as strings with no
 * parsing or validation. The fields have no access modifier, so any class in
 * com.orange.lock.domain can read or write them directly and skip the setters.
 */
package com.orange.lock.domain;

public class ZigbeeLockRecord {
    String deviceId;
    String deviceName;
    String deviceNickname;
    String gatewayId;
    /**
     * openTime is kept as text and is never converted to a time value, so ordering or comparing
     * records needs parsing elsewhere.
     */
    String openTime;
    String openType;
    String userName;
    String userNum;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getOpenType() {
        return openType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }
}
