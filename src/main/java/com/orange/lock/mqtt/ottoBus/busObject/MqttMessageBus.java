package com.orange.lock.mqtt.ottoBus.busObject;

/**
 * An MQTT message (its JSON text) as the EventBus hands it to the screens.
 */
public class MqttMessageBus {

    private final String mqttMessage;

    public MqttMessageBus(String mqttMessage) {
        this.mqttMessage = mqttMessage;
    }

    public String getMqttMessage() {
        return mqttMessage;
    }
}
