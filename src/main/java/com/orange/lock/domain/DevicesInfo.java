package com.orange.lock.domain;

import java.util.List;

/**
 * The server's answer to the lock list: the code and the user's locks.
 */
public class DevicesInfo {

    private String code;
    private List<DeviceInfo> data;

    public String getCode() {
        return code;
    }

    public List<DeviceInfo> getData() {
        return data;
    }
}
