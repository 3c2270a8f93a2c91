/*
 * The parsed server list of join requests. data holds one DataBean for each waiting user, with the
 * same five fields as GatewayGuestBean. DataBean has no setters, so it is filled only from the
 * reply.
 */
package com.orange.lock.mygateway.modle.bean;

import java.util.List;

/**
 * The server's answer to GATEWAY_GUEST_LIST: the users waiting for the admin's approval.
 */
public class GatewayGuestListBean {

    /**
     * Stays null unless the reply fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String _id;
        private String deviceSN;
        private String deviceNickName;
        private String uid;
        private String username;

        public String get_id() {
            return _id;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getDeviceNickName() {
            return deviceNickName;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }
    }
}
