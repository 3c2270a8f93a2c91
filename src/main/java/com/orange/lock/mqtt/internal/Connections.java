package com.orange.lock.mqtt.internal;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's MQTT connections by their client handle, each with the callback that takes its
 * messages.
 */
public class Connections {

    private static Connections instance;

    private final Map<String, MqttCallback> connections = new HashMap<>();

    private Connections() {
    }

    public static synchronized Connections getInstance(Context context) {
        if (instance == null) {
            instance = new Connections();
        }
        return instance;
    }

    /** The connection known by clientHandle, null when there is none. */
    public MqttCallback getConnection(String clientHandle) {
        return connections.get(clientHandle);
    }
}
