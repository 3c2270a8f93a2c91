/*
 * Holds six int settings: a value, a time limit, and start and end times split into hour and
 * minute parts. All default to 0 and the setters store any int, so nothing here ensures hours fall
 * in 0 to 23 or minutes in 0 to 59. Nothing here checks that the start comes before the end
 * either.
 */
package com.orange.lock.domain;

public class LimitLock {

    private int value;
    private int time_limit;
    private int start_time_h;
    private int start_time_m;
    private int end_time_h;
    private int end_time_m;


    public int getEnd_time_h() {
        return end_time_h;
    }

    public int getEnd_time_m() {
        return end_time_m;
    }

    public int getStart_time_h() {
        return start_time_h;
    }

    public int getStart_time_m() {
        return start_time_m;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public int getValue() {
        return value;
    }

    public void setEnd_time_h(int end_time_h) {
        this.end_time_h = end_time_h;
    }

    public void setEnd_time_m(int end_time_m) {
        this.end_time_m = end_time_m;
    }

    public void setStart_time_h(int start_time_h) {
        this.start_time_h = start_time_h;
    }

    public void setStart_time_m(int start_time_m) {
        this.start_time_m = start_time_m;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
