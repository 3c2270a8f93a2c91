package com.orange.lock.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app's MQTT broker, which can't be had: a real broker (embedded Moquette) on
 * this machine. An app client logs in with its user id as the user name and the token the API
 * server gave it at login as the password. start() points the app at it through the setting
 * "orange.lock.mqtt" that url.MqttURL reads.
 */
public class MqttBroker {

    private static Server server;
    /** "clientId topic" of each subscription the clients hold. */
    private static final Set<String> SUBSCRIPTIONS = ConcurrentHashMap.newKeySet();

    static synchronized void start() throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "false");
        server = new Server();
        server.startServer(new MemoryConfig(config), Collections.emptyList(), null,
                (clientId, userName, password) -> password != null
                        && AccountApi.signedIn(userName, new String(password, StandardCharsets.UTF_8)) != null, null);
        server.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                SUBSCRIPTIONS.add(message.getClientID() + " " + message.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage message) {
                SUBSCRIPTIONS.remove(message.getClientID() + " " + message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        // The broker reads the port the system gave it a moment after it starts listening.
        long end = System.currentTimeMillis() + 5000;
        while (server.getPort() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        System.setProperty("orange.lock.mqtt", "tcp://127.0.0.1:" + server.getPort());
    }

    public static boolean connected(String clientId) {
        for (ClientDescriptor client : server.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean subscribed(String clientId, String topic) {
        return SUBSCRIPTIONS.contains(clientId + " " + topic);
    }

    /** Publishes payload to topic at QoS 2, as the app's server does. */
    public static void publish(String topic, String payload) {
        MqttPublishMessage message = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.EXACTLY_ONCE, false, 0),
                new MqttPublishVariableHeader(topic, 0),
                Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8));
        server.internalPublish(message, "server");
    }

    /**
     * The host's part of binding Paho's MqttService, which Android does for the app: the running
     * application's bindService gets a real MqttService. Call it once per application.
     */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
    }
}
