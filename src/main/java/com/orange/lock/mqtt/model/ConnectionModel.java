package com.orange.lock.mqtt.model;

/**
 * The settings of the user's MQTT connection: the user name (the user_id), the password (the
 * token), the client id, the handle it is known by and the topic it subscribes to.
 */
public class ConnectionModel {

    private String username;
    private String password;
    private String clientId;
    private String clientHandle;
    private String subscribeTopic;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientHandle(String clientHandle) {
        this.clientHandle = clientHandle;
    }

    public void setSubscribeTopic(String subscribeTopic) {
        this.subscribeTopic = subscribeTopic;
    }
}
