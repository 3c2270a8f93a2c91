package com.orange.lock.tcp.command.callback;

/**
 * What became of a command handed to the gateway over TCP.
 */
public enum CmdStatus {
    /** Written to the gateway. */
    SENT,
    /** Not written: no connection, or the write failed. */
    FAILED
}
