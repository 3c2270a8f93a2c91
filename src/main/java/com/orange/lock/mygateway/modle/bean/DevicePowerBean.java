package com.orange.lock.mygateway.modle.bean;

/**
 * A gateway's answer to GATEWAY_LOCK_POWER: the device and its battery power.
 */
public class DevicePowerBean {

    private String deviceId;
    private ReturnDataBean returnData;

    public String getDeviceId() {
        return deviceId;
    }

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private int power;

        public int getPower() {
            return power;
        }
    }
}
