/*
 * Wraps a single int open type, which reads as 0 until set.
 */
package com.orange.lock.domain;

public class UploadLockType {
    private int open_type;

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }
}
