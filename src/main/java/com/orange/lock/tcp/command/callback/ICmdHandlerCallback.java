/*
 * Base callback that receives the status of a sent command.
 */
package com.orange.lock.tcp.command.callback;

public abstract class ICmdHandlerCallback {

    /**
     * 发送指令状态
     */
    public abstract void responseStatus(CmdStatus status);
}
