/*
 * Callback that adds connection outcomes: init success, init failure and disconnection.
 */
package com.orange.lock.tcp.command.callback;

public abstract class TcpIpStatusHandlerCallback extends ICmdHandlerCallback {

    public abstract void inItSuccess();

    public abstract void inItFailed();

    public abstract void disConnected();

}
