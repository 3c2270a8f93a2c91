/*
 * Callbacks for connection stages; onDisconnected carries an integer reason code.
 */
package net.valnerel.cmapi.protocal;

public interface ConnectStatusListener {
    void onConnecting();
    void onEstablished();
    void onDisconnecting();
    void onDisconnected(int reason);
}
