package com.orange.lock.tcp.command.response;

import com.orange.lock.tcp.command.callback.CmdStatus;
import com.orange.lock.tcp.command.callback.ICmdHandlerCallback;

/**
 * A command for the gateway, run by the TcpCommandManager. A status of -1 means the command was
 * called off and is not to be sent.
 */
public abstract class CommandHandler {

    private ICmdHandlerCallback commandResponseCallBack;
    private int status;
    /** Sent even while an earlier command still waits for its answer. */
    boolean force;

    public abstract void execute();

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public void setCommandResponseCallBack(ICmdHandlerCallback commandResponseCallBack) {
        this.commandResponseCallBack = commandResponseCallBack;
    }

    /** Tells the command's callback, when it has one, what became of it. */
    void responseStatus(CmdStatus cmdStatus) {
        if (commandResponseCallBack != null) {
            commandResponseCallBack.responseStatus(cmdStatus);
        }
    }
}
