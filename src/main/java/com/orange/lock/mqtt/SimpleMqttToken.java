/*
 * Provides an IMqttToken that always reports a finished action with no error: isComplete is true,
 * both waits return at once, the setters drop their argument, and the getters return null, false,
 * 0 or empty arrays.
 */
package com.orange.lock.mqtt;

import io.reactivex.annotations.Nullable;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

public class SimpleMqttToken implements IMqttToken {
    @Nullable
    @Override
    public IMqttActionListener getActionCallback() {
        return null;
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {

    }

    @Nullable
    @Override
    public IMqttAsyncClient getClient() {
        return null;
    }

    @Override
    public void waitForCompletion() {

    }


    @Override
    public void waitForCompletion(long timeout) {

    }


    @Override
    public boolean isComplete() {
        // Always true, so nothing waiting on this token blocks.
        return true;
    }

    @Nullable
    @Override
    public MqttException getException() {
        return null;
    }

    @Nullable
    @Override
    public int[] getGrantedQos() {
        // Returns empty arrays instead of null, so callers can read length or loop without a null
        // check.
        return new int[0];
    }

    @Override
    public boolean getSessionPresent() {
        return false;
    }

    @Nullable
    @Override
    public String[] getTopics() {
        return new String[0];
    }

    @Nullable
    @Override
    public Object getUserContext() {
        return null;
    }

    @Override
    public void setUserContext(Object userContext) {

    }

    @Override
    public int getMessageId() {
        // Fixed at 0, as no message id is ever assigned.
        return 0;
    }

    @Nullable
    @Override
    public MqttWireMessage getResponse() {
        return null;
    }
}
