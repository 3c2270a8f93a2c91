/*
 * Serializable record of one user's lock access, stored entirely as raw values. The start and end
 * dates and the open permission are kept as strings and are never parsed or checked. Each field
 * has a plain getter and setter.
 */
package com.orange.lock.domain;

import java.io.Serializable;

public class User implements Serializable {

    private String dateend;
    private String datestart;
    private String open_purview;
    private String uname;
    private String unickname;
    /**
     * getItems returns this same array and setItems stores the caller's array, so editing the
     * array outside changes this User too.
     */
    private String[] items;

    public String getDateend() {
        return dateend;
    }

    public void setDateend(String dateend) {
        this.dateend = dateend;
    }

    public String getDatestart() {
        return datestart;
    }

    public void setDatestart(String datestart) {
        this.datestart = datestart;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public String getOpen_purview() {
        return open_purview;
    }

    public void setOpen_purview(String open_purview) {
        this.open_purview = open_purview;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
}
