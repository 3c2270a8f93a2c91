package com.orange.lock.mygateway.modle.bean;

/**
 * A Zigbee lock under a gateway, one the cat-eye's video screen can open.
 */
public class GatewayLockBean extends ZigbeeBean {
}
