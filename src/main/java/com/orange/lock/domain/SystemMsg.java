/*
 * Holds a push message text and its push time, both as plain strings with no parsing or checks.
 */
package com.orange.lock.domain;

public class SystemMsg {

    private String push_msg;
    private String push_time;


    public String getPush_msg() {
        return push_msg;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_msg(String push_msg) {
        this.push_msg = push_msg;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }
}
