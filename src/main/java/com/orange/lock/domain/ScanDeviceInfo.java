/*
 * Stores a device MAC string and a device name string; the accessors carry a leading underscore
 * and accept any value, including null.
 */
package com.orange.lock.domain;

public class ScanDeviceInfo {

    private String device_mac;
    private String device_name;

    public String get_device_mac() {
        return device_mac;
    }

    public String get_device_name() {
        return device_name;
    }

    public void set_device_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public void set_device_name(String device_name) {
        this.device_name = device_name;
    }
}
