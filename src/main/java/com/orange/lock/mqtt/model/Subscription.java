package com.orange.lock.mqtt.model;

/**
 * A topic the MQTT connection is subscribed to.
 */
public class Subscription {
}
