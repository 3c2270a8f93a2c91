/*
 * The pushed update request, kept whole so DialogActivity can receive it as a Serializable intent
 * extra and pass the same object back with the user's answer. params travels with it, so its type
 * must be serializable as well.
 */
package com.orange.lock.mygateway.modle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's "otaApprovate" push: a firmware update for a gateway (or devices under it) that
 * waits for the user's approval.
 */
public class GatewayOTAApprovateBean implements Serializable {

    private String func;
    private String gwId;
    private String deviceId;
    private String timestamp;
    private String userId;
    private ParamsBean params;

    public String getFunc() {
        return func;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * Must stay Serializable: writing the outer bean into an intent also writes this field, and a
     * non-serializable type would fail at that point.
     */
    public static class ParamsBean implements Serializable {

        private String modelCode;
        private String childCode;
        private String fileUrl;
        /**
         * The value DialogActivity puts into its message next to gwId.
         */
        private String SW;
        private List<String> deviceList;
        private String fileMd5;
        /**
         * fileLen and fileMd5 are kept as strings, as they arrive; nothing here checks or converts
         * them.
         */
        private String fileLen;
        private String otaType;

        public String getModelCode() {
            return modelCode;
        }

        public String getChildCode() {
            return childCode;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getSW() {
            return SW;
        }

        public List<String> getDeviceList() {
            return deviceList;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFileLen() {
            return fileLen;
        }

        public String getOtaType() {
            return otaType;
        }
    }
}
