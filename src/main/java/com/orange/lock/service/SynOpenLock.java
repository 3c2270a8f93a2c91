/*
 * Callback that hands a received integer command to its implementer.
 */
package com.orange.lock.service;

public interface SynOpenLock {
    void receivedCommand(int cmd);
}
