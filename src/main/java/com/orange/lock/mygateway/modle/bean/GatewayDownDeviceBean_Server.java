/*
 * The server's view of the devices under one gateway, as opposed to GatewayDownDeviceBean, which
 * is the gateway's own answer. data.devuuid names the gateway, and each deviceList entry carries
 * the server-side nickname and the last online event. The class has only getters.
 */
package com.orange.lock.mygateway.modle.bean;

import java.util.List;

/**
 * The server's answer to GATEWAY_DEVICE_LIST_SERVER: the devices under the gateway devuuid.
 */
public class GatewayDownDeviceBean_Server {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The gateway's serial number, the same value GatewayBean keeps as deviceSN.
         */
        private String devuuid;
        private List<DeviceListBean> deviceList;

        public String getDevuuid() {
            return devuuid;
        }

        public List<DeviceListBean> getDeviceList() {
            return deviceList;
        }

        /**
         * One device: device_type "kdszblock" or "kdscateye", event_str "online" or "offline".
         */
        public static class DeviceListBean {

            private String deviceId;
            private String device_type;
            private String nickName;
            /**
             * Kept as the server's text; turning it into a boolean such as CatEyeBean's onLine is
             * left to the caller.
             */
            private String event_str;

            public String getDeviceId() {
                return deviceId;
            }

            public String getDevice_type() {
                return device_type;
            }

            public String getNickName() {
                return nickName;
            }

            public String getEvent_str() {
                return event_str;
            }
        }
    }
}
