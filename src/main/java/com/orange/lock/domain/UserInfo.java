/*
 * Serializable response wrapper with a code, a message and a list of User entries. The accessor
 * names differ from the fields: getValue and setValue use code, getUserList and setUserList use
 * data, and message has no accessor.
 */
package com.orange.lock.domain;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    private String code;
    private String message;
    private List<User> data;


    public List<User> getUserList() {
        return data;
    }

    public String getValue() {
        return code;
    }

    public void setUserList(List<User> userList) {
        this.data = userList;
    }



    public void setValue(String value) {
        this.code = value;
    }

}
