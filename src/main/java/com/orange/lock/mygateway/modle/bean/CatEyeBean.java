/*
 * Adds the fields the cat-eye list shows to those inherited from ZigbeeBean: a nickname, a boolean
 * online flag and a power value, each with a plain getter and setter.
 */
package com.orange.lock.mygateway.modle.bean;

/**
 * A cat-eye under a gateway, as the cat-eye list shows it.
 */
public class CatEyeBean extends ZigbeeBean {

    private String nickName;
    private boolean onLine;
    private int power;

    public String getNickName() {
        return nickName;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public int getPower() {
        return power;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
