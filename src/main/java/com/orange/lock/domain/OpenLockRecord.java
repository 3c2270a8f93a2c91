/*
 * Records one lock opening as user number, open type and open time strings plus an int index. The
 * single constructor sets all four, and setters can change them afterwards; toString prints all
 * four.
 */
package com.orange.lock.domain;

public class  OpenLockRecord {

    /**
     * These three fields have package access, so other classes in this package can read them
     * without the getters.
     */
    String user_num;
    String open_type;
    String open_time;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be created with all four values.
     */
    public OpenLockRecord(String user_num, String open_type, String open_time, int index) {
        this.user_num = user_num;
        this.open_type = open_type;
        this.open_time = open_time;
        this.index = index;
    }




    public String getOpen_time() {
        return open_time;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    @Override
    public String toString() {
        return "OpenLockRecord{" +
                "user_num='" + user_num + '\'' +
                ", open_type='" + open_type + '\'' +
                ", open_time='" + open_time + '\'' +
                ", index=" + index +
                '}';
    }
}
