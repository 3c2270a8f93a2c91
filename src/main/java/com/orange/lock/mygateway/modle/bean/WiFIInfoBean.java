package com.orange.lock.mygateway.modle.bean;

/**
 * A gateway's answer to GET_WIFI_INFO: the Wi-Fi it puts up.
 */
public class WiFIInfoBean {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String ssid;

        public String getSsid() {
            return ssid;
        }
    }
}
