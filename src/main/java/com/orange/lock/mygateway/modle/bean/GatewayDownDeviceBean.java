/*
 * The parsed reply a gateway sends about its joined devices. gwId names the gateway, and
 * returnData.devList holds one entry for each device. There are no setters, so the values only
 * arrive by filling the fields from the reply.
 */
package com.orange.lock.mygateway.modle.bean;

import java.util.List;

/**
 * A gateway's own answer to GATEWAY_DEVICE_LIST: the devices that joined it.
 */
public class GatewayDownDeviceBean {

    private String gwId;
    private String deviceId;
    private ReturnDataBean returnData;

    public String getGwId() {
        return gwId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        /**
         * Stays null unless the reply fills it, so callers should check it before looping.
         */
        private List<DevListBean> devList;

        public List<DevListBean> getDevList() {
            return devList;
        }

        /**
         * One device: deviceType "kdszblock" or "kdscateye", and when it joined.
         */
        public static class DevListBean {

            private String deviceId;
            private String deviceType;
            /**
             * Kept as the raw text of the reply; nothing here parses it into a time.
             */
            private String joinTime;

            public String getDeviceId() {
                return deviceId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public String getJoinTime() {
                return joinTime;
            }
        }
    }
}
