/*
 * Declares one callback, getMessage, that receives a Paho MqttMessage.
 */
package com.orange.lock.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttMessageListener {
    void getMessage(MqttMessage mqttMessage);
}
