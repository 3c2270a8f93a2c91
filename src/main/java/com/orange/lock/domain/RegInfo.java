/*
 * Holds registration details; the accessors named user_name, user_paw and user_code read and write
 * the fields name, password and tokens respectively.
 */
package com.orange.lock.domain;

public class RegInfo {

    private String name;
    private String password;
    private String tokens;

    public String getUser_name() {
        return name;
    }

    public String getUser_paw() {

        return password;
    }

    public String getUser_code() {
        return tokens;
    }

    public void setUser_name(String user_name) {
        this.name = user_name;
    }


    public void setUser_paw(String user_paw) {
        this.password = user_paw;
    }

    public void setUser_code(String user_code) {
        this.tokens = user_code;
    }

}
