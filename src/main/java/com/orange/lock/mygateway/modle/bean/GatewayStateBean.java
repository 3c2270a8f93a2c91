/*
 * Pairs a device uuid with its line-state string as a plain mutable holder; both fields start null
 * and have only getters and setters.
 */
package com.orange.lock.mygateway.modle.bean;

public class GatewayStateBean {
    private String devuuid;
    private String lineState;

    public String getDevuuid() {
        return devuuid;
    }

    public String getLineState() {
        return lineState;
    }

    public void setDevuuid(String devuuid) {
        this.devuuid = devuuid;
    }

    public void setLineState(String lineState) {
        this.lineState = lineState;
    }


}
