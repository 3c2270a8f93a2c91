package com.orange.lock.domain;

/**
 * One open-lock record of a Bluetooth lock, as the server's record list (LockHistory) and the
 * lock itself give it.
 */
public class OpenLock {

    private String device_name;
    private String open_time;
    private String open_type;
    private String uname;
    private String user_num;

    public OpenLock() {
    }

    /** A record read from the lock itself (it knows no user name). */
    public OpenLock(String device_name, String open_time, String open_type, String user_num) {
        this.device_name = device_name;
        this.open_time = open_time;
        this.open_type = open_type;
        this.user_num = user_num;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getUname() {
        return uname;
    }

    public String getUser_num() {
        return user_num;
    }
}
