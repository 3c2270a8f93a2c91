/*
 * Models a remote device as a serializable bean, with nested Dlt and SubNet value types, read and
 * written through getters and setters. refreshData overwrites most fields in place from another
 * instance, so anyone holding this object sees the new values while its id, feature and selectable
 * keep theirs. setDevClass can also overwrite osType, so whichever of setDevClass and setOsType
 * runs last decides the final osType. Equality compares nearly every field, while the hash uses a
 * subset of them.
 */
package net.valnerel.cmapi;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Device implements Serializable {
    /**
     * Fixed so that serialized Device data stays readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -6340230035149994606L;

    /**
     * No code here ties this enum to the int devClass field, which stays a plain number.
     */
    public enum DeviceClass {
        Android,
        AndroidTv
    }


    /**
     * Public and mutable, so it can be replaced without a setter; refreshData and equals use it,
     * hashCode does not.
     */
    public List<SubNet> subNets;
    private String status;
    private String priIp;
    private Dlt dlt;
    private int deviceType;
    private String id;
    private String owner;
    // domain
    private String domain;
    // device name
    private String name;
    // os type
    private int osType;
    // vip
    private String vip;
    /**
     * Left out of refreshData, equals and hashCode, so changing it never affects equality or the
     * hash.
     */
    private int feature;
    /**
     * Copied by refreshData but neither compared in equals nor hashed.
     */
    private String dns;
    private int devClass;
    // app version
    private String app_version;
    /**
     * Kept across refreshData and settable only from inside this package.
     */
    private boolean selectable;

    private String userid;
    private String pubIp;

    public String getAppVersion() {
        return app_version;
    }

    public int getDevClass() {
        return devClass;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public Dlt getDlt() {
        return dlt;
    }

    public String getDns() {
        return dns;
    }

    public String getDomain() {
        return domain;
    }

    public int getFeature() {
        return feature;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOsType() {
        return osType;
    }

    public String getOwner() {
        return owner;
    }

    public String getPriIp() {
        return priIp;
    }

    public String getPubIp() {
        return pubIp;
    }

    public boolean getSelectable() {
        return selectable;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userid;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Copies the data of newOne into this device, except {@link #id}, {@link #feature} and {@link #selectable}.
     *
     * @param newOne new Device model for refreshing
     */
    public void refreshData(Device newOne) {
        // newOne must not be null. Values are assigned by reference, so dlt and the subNets list
        // become shared with newOne, and later changes to those objects show in both devices.
        int newOsType = newOne.osType;
        this.status = newOne.status;
        this.deviceType = newOne.deviceType;
        this.devClass = newOne.devClass;
        this.app_version = newOne.app_version;
        this.dlt = newOne.dlt;
        this.domain = newOne.domain;
        this.name = newOne.name;
        this.owner = newOne.owner;
        this.pubIp = newOne.pubIp;
        this.priIp = newOne.priIp;
        this.vip = newOne.vip;
        this.dns = newOne.dns;
        this.osType = newOsType;
        this.subNets = newOne.subNets;
        this.userid = newOne.userid;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public void setDevClass(int devClass) {
        this.devClass = devClass;
        // a class without bits above the low 16 is taken as the os type too
        if ((~0xffff & devClass) == 0) {
            osType = devClass;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDlt(Dlt dlt) {
        this.dlt = dlt;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Package-private, like setPubIp and setSelectable, so only code in net.valnerel.cmapi can
     * change these fields.
     */
    void setPriIp(String priIp) {
        this.priIp = priIp;
    }

    void setPubIp(String pubIp) {
        this.pubIp = pubIp;
    }

    void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Device other = (Device) obj;
        // feature and dns are not compared. SubNet has no equals of its own, so subNets match only
        // when both lists hold the same SubNet instances in the same order.
        return deviceType == other.deviceType
                && osType == other.osType
                && devClass == other.devClass
                && selectable == other.selectable
                && Objects.equals(status, other.status)
                && Objects.equals(priIp, other.priIp)
                && Objects.equals(dlt, other.dlt)
                && Objects.equals(id, other.id)
                && Objects.equals(owner, other.owner)
                && Objects.equals(domain, other.domain)
                && Objects.equals(name, other.name)
                && Objects.equals(vip, other.vip)
                && Objects.equals(app_version, other.app_version)
                && Objects.equals(subNets, other.subNets)
                && Objects.equals(userid, other.userid)
                && Objects.equals(pubIp, other.pubIp);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal devices always share a hash.
        // Devices that differ only in name, status or addresses get the same hash.
        return Objects.hash(deviceType, id, domain, osType, devClass, userid);
    }

    @Override
    public String toString() {
        return "Device{" +
                "status='" + status + '\'' +
                ", priIp='" + priIp + '\'' +
                ", dlt=" + dlt +
                ", deviceType=" + deviceType +
                ", id='" + id + '\'' +
                ", owner='" + owner + '\'' +
                ", domain='" + domain + '\'' +
                ", name='" + name + '\'' +
                ", osType=" + osType +
                ", vip='" + vip + '\'' +
                ", devClass=" + devClass +
                ", app_version='" + app_version + '\'' +
                ", selectable=" + selectable +
                ", subNets=" + subNets +
                ", userid='" + userid + '\'' +
                ", pubIp='" + pubIp + '\'' +
                '}';
    }

    /**
     * Value type compared on all five public fields, and its hash uses the same five, so equals
     * and hashCode agree.
     */
    static public class Dlt implements Serializable {
        public int clazz;
        public String peer_ip;
        public int peer_port;
        public boolean dlt_status;
        public int algo_level;

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Dlt other = (Dlt) obj;
            return clazz == other.clazz
                    && peer_port == other.peer_port
                    && dlt_status == other.dlt_status
                    && algo_level == other.algo_level
                    && Objects.equals(peer_ip, other.peer_ip);
        }

        @Override
        public int hashCode() {
            return Objects.hash(clazz, peer_ip, peer_port, dlt_status, algo_level);
        }

        @Override
        public String toString() {
            // dlt_status and algo_level are left out of the text, so two unequal Dlt values can
            // print the same.
            return "Dlt{" +
                    "clazz='" + clazz + '\'' +
                    ", peer_ip='" + peer_ip + '\'' +
                    ", peer_port=" + peer_port +
                    '}';
        }
    }

    /**
     * Without equals or hashCode, two SubNet objects are equal only when they are the same
     * instance.
     */
    static public class SubNet implements Serializable {
        // x.x.x.x.
        public String net;
        // 255.255.255.0
        public String mask;

        @Override
        public String toString() {
            return "SubNet{" +
                    "net='" + net + '\'' +
                    ", mask='" + mask + '\'' +
                    '}';
        }
    }
}
