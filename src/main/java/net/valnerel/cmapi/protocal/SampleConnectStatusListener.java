/*
 * Implements every basic and extended connection callback as a no-op, so a subclass can override
 * only the stages it needs and leave the rest empty.
 */
package net.valnerel.cmapi.protocal;

public class SampleConnectStatusListener implements ConnectStatusListenerPlus {
    @Override
    public void onConnecting() {

    }

    @Override
    public void onEstablished() {

    }

    @Override
    public void onDisconnecting() {

    }

    @Override
    public void onDisconnected(int i) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onAuthenticated() {

    }
}
