/*
 * Adds separate connected and authenticated stages to the basic connection callbacks.
 */
package net.valnerel.cmapi.protocal;

public interface ConnectStatusListenerPlus extends ConnectStatusListener {
    void onConnected();
    void onAuthenticated();
}
