/*
 * Models a gateway reply as nested beans: an outer object with code, msg and func strings plus one
 * DataBean. That DataBean holds a devuuid and a list of DeviceListBean entries, each giving one
 * device's IP address, MAC address, SW, event string, type and id. Every value is kept as text and
 * no accessor checks anything, so a missing data or deviceList is simply null. The outer toString
 * prints data through DataBean's inherited Object.toString.
 */
package com.orange.lock.domain;

import java.util.List;

public class GateWayDevices {

    private String code;
    private String msg;
    private String func;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getFunc() {
        return func;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer GateWayDevices instance.
     */
    public static class DataBean {

        private String devuuid;
        private List<DeviceListBean> deviceList;

        public String getDevuuid() {
            return devuuid;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list show up in
         * this bean.
         */
        public List<DeviceListBean> getDeviceList() {
            return deviceList;
        }

        public void setDevuuid(String devuuid) {
            this.devuuid = devuuid;
        }

        public void setDeviceList(List<DeviceListBean> deviceList) {
            this.deviceList = deviceList;
        }

        /**
         * Also static; its toString prints all six fields, with null strings shown as null.
         */
        public static class DeviceListBean {

            private String ipaddr;
            private String macaddr;
            private String SW;
            private String event_str;
            private String device_type;
            private String deviceId;

            public String getIpaddr() {
                return ipaddr;
            }

            public String getMacaddr() {
                return macaddr;
            }

            public String getSW() {
                return SW;
            }

            public String getEvent_str() {
                return event_str;
            }

            public String getDevice_type() {
                return device_type;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setIpaddr(String ipaddr) {
                this.ipaddr = ipaddr;
            }

            public void setMacaddr(String macaddr) {
                this.macaddr = macaddr;
            }

            public void setSW(String SW) {
                this.SW = SW;
            }

            public void setEvent_str(String event_str) {
                this.event_str = event_str;
            }

            public void setDevice_type(String device_type) {
                this.device_type = device_type;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            @Override
            public String toString() {
                return "DeviceListBean{" +
                        "ipaddr='" + ipaddr + '\'' +
                        ", macaddr='" + macaddr + '\'' +
                        ", SW='" + SW + '\'' +
                        ", event_str='" + event_str + '\'' +
                        ", device_type='" + device_type + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        '}';
            }
        }
    }

    /**
     * DataBean has no toString override, so data is printed as its class name and hash code rather
     * than its devices, or as null when unset.
     */
    @Override
    public String toString() {
        return "GateWayDevices{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", func='" + func + '\'' +
                ", data=" + data +
                '}';
    }
}
