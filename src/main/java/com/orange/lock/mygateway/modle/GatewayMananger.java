package com.orange.lock.mygateway.modle;

import com.orange.lock.mygateway.modle.bean.GatewayBean;

import java.util.List;

/**
 * Keeps the user's gateways as the gateway list shows them, and their online states.
 */
public class GatewayMananger {

    private static GatewayMananger instance;

    private List<GatewayBean> gatewayList;

    public static synchronized GatewayMananger getInstance() {
        if (instance == null) {
            instance = new GatewayMananger();
        }
        return instance;
    }

    /** Keeps this very list: later changes to it are seen through getGatewayList. */
    public void setGatewayList(List<GatewayBean> gatewayList) {
        this.gatewayList = gatewayList;
    }

    public List<GatewayBean> getGatewayList() {
        return gatewayList;
    }

    /** Sets the state ("online" or "offline") of the gateway whose serial number is devuuid. */
    public void setGatewayOnline(String devuuid, String state) {
        if (gatewayList == null) {
            return;
        }
        for (GatewayBean gatewayBean : gatewayList) {
            if (devuuid.equals(gatewayBean.getDeviceSN())) {
                gatewayBean.setOnlineState(state);
            }
        }
    }
}
