package com.orange.lock.mygateway.modle.bean;

/**
 * A gateway's answer to GET_GATEWAY_CHANNEL: its Zigbee channel.
 */
public class GatewayChannleBean {

    private ReturnDataBean returnData;

    public ReturnDataBean getReturnData() {
        return returnData;
    }

    public static class ReturnDataBean {

        private String channel;

        public String getChannel() {
            return channel;
        }
    }
}
