/*
 * Pairs a user_name with a user_paw string through plain getters and setters; both default to null
 * and are stored unchanged.
 */
package com.orange.lock.domain;

public class LoginInfo {

    private String user_name;
    private String user_paw;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_paw() {
        return user_paw;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_paw(String user_paw) {
        this.user_paw = user_paw;
    }
}
