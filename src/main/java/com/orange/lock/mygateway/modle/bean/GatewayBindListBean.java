package com.orange.lock.mygateway.modle.bean;

import java.util.List;

/**
 * The server's answer to GATEWAY_BIND_LIST: the user's gateways.
 */
public class GatewayBindListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One gateway of the user: isAdmin 1 when the user is its admin, meBindState 1 once its VPN
     * account is registered, meUsername and mePwd that account.
     */
    public static class DataBean {

        private String _id;
        private String deviceSN;
        private String deviceNickName;
        private int isAdmin;
        private int meBindState;
        private String meUsername;
        private String mePwd;

        public String get_id() {
            return _id;
        }

        public String getDeviceSN() {
            return deviceSN;
        }

        public String getDeviceNickName() {
            return deviceNickName;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public int getMeBindState() {
            return meBindState;
        }

        public String getMeUsername() {
            return meUsername;
        }

        public String getMePwd() {
            return mePwd;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setDeviceSN(String deviceSN) {
            this.deviceSN = deviceSN;
        }

        public void setDeviceNickName(String deviceNickName) {
            this.deviceNickName = deviceNickName;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }
    }
}
