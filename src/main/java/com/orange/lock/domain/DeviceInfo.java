/*
 * Describes one device on top of the fields it inherits from ZigbeeBean: names, user and admin
 * text, a MAC string, status and power, a connection count, a circular area given by centre
 * coordinates and radius, several on/off flags, two password strings and a type number. The
 * accessors only store and return values; the only logic is in equals, hashCode and toString.
 * equals and hashCode use the same ten fields, so equal objects always hash alike. toString also
 * prints the inherited fields, reading them directly from the superclass.
 */
package com.orange.lock.domain;

import com.orange.lock.mygateway.modle.bean.ZigbeeBean;

import java.io.Serializable;

public class DeviceInfo extends ZigbeeBean implements Serializable {

    private String auto_lock;
    private String device_name;
    private String device_nickname;
    private String devmac;
    private String user_id;
    private String is_admin;
    private String open_purview;
    private int status;
    private int power;
    /**
     * Starts at 0, is reached only through getConnetNum and setConnetNum, and is left out of
     * equals and hashCode.
     */
    private int iConnetNum=0;
    private int circle_radius;
    /**
     * Centre coordinates and radius take part in equals and hashCode, so changing them while the
     * object is a key in a hash-based collection leaves it in the wrong bucket.
     */
    private double center_latitude;
    private double center_longitude;
    /**
     * All six flags start false and none of them is compared in equals or hashCode.
     */
    private boolean bFenceIn=false;
    private boolean bFenceOut=false;
    private boolean bAutoOpen=false;
    private boolean bAddFence=false;
    private boolean bClickDisconnect=false;
    private boolean bIsHigt=false;
    /**
     * Has no initializer, so it defaults to false; four accessors below read or write this single
     * field.
     */
    private boolean isDoorLock;
    private String password1;
    /**
     * Unlike password1, this field is public, so other code can set it without going through
     * setPassword2.
     */
    public String password2;
    private int typeId = 0;


    public String getAuto_lock() {
        return auto_lock;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nickname() {
        return device_nickname;
    }

    /**
     * The Device_mac accessors map to the field devmac, the name used in equals, hashCode and
     * toString.
     */
    public String getDevice_mac() {
        return devmac;
    }

    public String getUser_id() {
        return user_id;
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

    public void setDevice_mac(String devmac) {
        this.devmac = devmac;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public void setOpen_purview(String open_purview) {
        this.open_purview = open_purview;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getConnetNum() {
        return iConnetNum;
    }

    public void setConnetNum(int iConnetNum) {
        this.iConnetNum = iConnetNum;
    }

    public int getCircle_radius() {
        return circle_radius;
    }

    public void setCircle_radius(int circle_radius) {
        this.circle_radius = circle_radius;
    }

    public double getCenter_latitude() {
        return center_latitude;
    }

    public void setCenter_latitude(double center_latitude) {
        this.center_latitude = center_latitude;
    }

    public double getCenter_longitude() {
        return center_longitude;
    }

    public void setCenter_longitude(double center_longitude) {
        this.center_longitude = center_longitude;
    }

    public boolean getFenceIn() {
        return bFenceIn;
    }

    public void setFenceIn(boolean bFenceIn) {
        this.bFenceIn = bFenceIn;
    }

    public boolean getFenceOut() {
        return bFenceOut;
    }

    public void setFenceOut(boolean bFenceOut) {
        this.bFenceOut = bFenceOut;
    }

    public boolean getAutoOpen()
    {
        return bAutoOpen;
    }

    public void setAutoOpen(boolean bAutoOpen)
    {
        this.bAutoOpen=bAutoOpen;
    }

    public boolean getAddFence()
    {
        return bAddFence;
    }

    public void setAddFence(boolean bAddFence)
    {
        this.bAddFence=bAddFence;
    }

    public void setClickDisconnect(boolean bClickDisconnect)
    {
        this.bClickDisconnect=bClickDisconnect;
    }

    public boolean getClickDisconnect()
    {
        return bClickDisconnect;
    }

    public void setIsHigt(boolean bIsHigt)
    {
        this.bIsHigt=bIsHigt;
    }

    public boolean getIsHigt()
    {
        return bIsHigt;
    }

    /**
     * setIsDoorLock and setDoorLock have the same effect, and isDoorLock and getIsDoorLock return
     * the same field.
     */
    public void setIsDoorLock(boolean isDoorLock)
    {
        this.isDoorLock=isDoorLock;
    }

    public void setDoorLock(boolean isDoorLock)
    {
        this.isDoorLock = isDoorLock;
    }

    public boolean isDoorLock()
    {
        return isDoorLock;
    }

    public boolean getIsDoorLock()
    {
        return isDoorLock;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Two objects match only when they have exactly the same runtime class, so a subclass instance
     * never equals a plain DeviceInfo. Only ten fields are compared; auto_lock, open_purview, the
     * connection count, the flags, the passwords, typeId and every inherited field are ignored, so
     * two devices differing only in gatewayId count as equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        // Comparing raw bit patterns makes NaN equal to NaN but treats 0.0 and -0.0 as different,
        // matching how hashCode hashes the same doubles.
        if (Double.doubleToLongBits(center_latitude) != Double
                .doubleToLongBits(other.center_latitude))
            return false;
        if (Double.doubleToLongBits(center_longitude) != Double
                .doubleToLongBits(other.center_longitude))
            return false;
        if (circle_radius != other.circle_radius)
            return false;
        // Two null values match here; a null and a non-null value do not.
        if (devmac == null) {
            if (other.devmac != null)
                return false;
        } else if (!devmac.equals(other.devmac))
            return false;
        if (device_name == null) {
            if (other.device_name != null)
                return false;
        } else if (!device_name.equals(other.device_name))
            return false;
        if (device_nickname == null) {
            if (other.device_nickname != null)
                return false;
        } else if (!device_nickname.equals(other.device_nickname))
            return false;
        if (is_admin == null) {
            if (other.is_admin != null)
                return false;
        } else if (!is_admin.equals(other.is_admin))
            return false;
        if (power !=  other.power)
            return false;
        if (status !=  other.status)
            return false;
        if (user_id == null) {
            if (other.user_id != null)
                return false;
        } else if (!user_id.equals(other.user_id))
            return false;
        return true;
    }

    /**
     * Mixes the same ten fields as equals, in the same order, each step computing result = 31 *
     * result + fieldHash; with every field zero or null the first steps give 31, 961 and 29791.
     * The int arithmetic can overflow and wraps around without error.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(center_latitude);
        // Folds the 64-bit pattern into an int by XOR-ing its high and low halves, as
        // Double.hashCode does.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(center_longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + circle_radius;
        result = prime * result + ((devmac == null) ? 0 : devmac.hashCode());
        result = prime * result
                + ((device_name == null) ? 0 : device_name.hashCode());
        result = prime * result
                + ((device_nickname == null) ? 0 : device_nickname.hashCode());
        result = prime * result + ((is_admin == null) ? 0 : is_admin.hashCode());
        result = prime * result + power;
        result = prime * result + status;
        result = prime * result + ((user_id == null) ? 0 : user_id.hashCode());
        return result;
    }

    /**
     * Prints every own field, then the inherited gatewayId, deviceId, name, deviceType, isOnline
     * and joinTime, which it reads as fields directly, so they must stay visible to this subclass;
     * null strings appear as the text null.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "auto_lock='" + auto_lock + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_nickname='" + device_nickname + '\'' +
                ", devmac='" + devmac + '\'' +
                ", user_id='" + user_id + '\'' +
                ", is_admin='" + is_admin + '\'' +
                ", open_purview='" + open_purview + '\'' +
                ", status=" + status +
                ", power=" + power +
                ", iConnetNum=" + iConnetNum +
                ", circle_radius=" + circle_radius +
                ", center_latitude=" + center_latitude +
                ", center_longitude=" + center_longitude +
                ", bFenceIn=" + bFenceIn +
                ", bFenceOut=" + bFenceOut +
                ", bAutoOpen=" + bAutoOpen +
                ", bAddFence=" + bAddFence +
                ", bClickDisconnect=" + bClickDisconnect +
                ", bIsHigt=" + bIsHigt +
                ", isDoorLock=" + isDoorLock +
                ", password1='" + password1 + '\'' +
                ", password2='" + password2 + '\'' +
                ", typeId=" + typeId +
                        "}" +
                "ZigbeeBean{" +
                "gatewayId='" + gatewayId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isOnline=" + isOnline +
                ", joinTime='" + joinTime + '\'' +
                '}';
    }
}
