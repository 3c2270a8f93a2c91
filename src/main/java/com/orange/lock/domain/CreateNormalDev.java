package com.orange.lock.domain;

/**
 * A guest to add to a lock (CREATENOR_NORMALDEV), sent as JSON under these field names. The static
 * fields keep the last chosen weekdays and times for the screens.
 */
public class CreateNormalDev {
    public static String[] itemTime;
    public static String startTime;
    public static String endTime;

    private String admin_id;
    private String device_username;
    private String devicemac;
    private String devmac;
    private String devname;
    private String end_time;
    private String[] items;
    private String lockNickName;
    private String open_purview;
    private String start_time;

    public CreateNormalDev(String admin_id, String device_username, String devicemac, String devmac, String devname,
                           String end_time, String[] items, String lockNickName, String open_purview,
                           String start_time) {
        this.admin_id = admin_id;
        this.device_username = device_username;
        this.devicemac = devicemac;
        this.devmac = devmac;
        this.devname = devname;
        this.end_time = end_time;
        this.items = items;
        this.lockNickName = lockNickName;
        this.open_purview = open_purview;
        this.start_time = start_time;
    }
}
