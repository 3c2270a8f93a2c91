/*
 * Holds one lock's basic information as plain text fields. LockInfoOperation turns the whole
 * object into JSON with Gson and stores it under getBaseId(), so every field here, with or without
 * a getter, lands in the stored record. A record read back is rebuilt by Gson from those same
 * fields.
 */
package com.orange.lock.util.greenDao.bean;

/**
 * The basic information of a Zigbee lock as its gateway reported it, kept per user, gateway and
 * lock (baseId = userId + gwId + deviceId).
 */
public class LockInfo {

    /**
     * Set only through its setter, yet Gson still writes it into the record and reads it back.
     */
    private String func;
    private String userId;
    private String deviceId;
    private String gwId;
    /**
     * Stored as given: nothing here builds it from userId, gwId and deviceId. The caller must set
     * it to match, because it is the key the record is stored and looked up under.
     */
    private String baseId;
    private String firmware;
    private String macaddr;
    private String hwversion;
    private String swversion;
    private String manufact;
    /**
     * Kept as the text the gateway reported, like every other field, and never parsed to a number.
     */
    private String linkquality;
    private String model;

    public String getBaseId() {
        return baseId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public String getHwversion() {
        return hwversion;
    }

    public String getSwversion() {
        return swversion;
    }

    public String getManufact() {
        return manufact;
    }

    public String getLinkquality() {
        return linkquality;
    }

    public String getModel() {
        return model;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    public void setHwversion(String hwversion) {
        this.hwversion = hwversion;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public void setManufact(String manufact) {
        this.manufact = manufact;
    }

    public void setLinkquality(String linkquality) {
        this.linkquality = linkquality;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
