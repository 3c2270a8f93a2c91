/*
 * Wraps a response made of a code string and a list of OpenLock items; setValue and getValue read
 * and write the code field, despite their names.
 */
package com.orange.lock.domain;

import java.util.List;

public class LockHistory {

    private String code;
    private List<OpenLock> data;
    private String message;

    public void setValue(String value) {
        this.code = value;
    }

    public String getValue() {
        return code;
    }

    public List<OpenLock> getOpenLockList() {
        return data;
    }

    public void setOpenLockList(List<OpenLock> data) {
        this.data = data;
    }


}
