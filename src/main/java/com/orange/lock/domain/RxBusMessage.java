/*
 * Tags a payload with an int type; each constructor fills exactly one of data, sdata or mIntData,
 * leaving the others null or 0.
 */
package com.orange.lock.domain;

public class RxBusMessage<T> {

    private int type;
    private T data;
    private String sdata;
    private int mIntData;

    public RxBusMessage(int type, String data)
    {
        this.type = type;
        this.sdata = data;
    }

    public RxBusMessage(int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * An int argument picks this constructor before any boxing is tried, so even with T as Integer
     * the value lands in mIntData and getData returns null.
     */
    public RxBusMessage(int type,int data)
    {
        this.type = type;
        this.mIntData = data;
    }

    public T getData() {
        return data;
    }

    public String getStringMessage() {
        return sdata;
    }

    public int getIntMessage() {
        return mIntData;
    }

    public int getType() {
        return type;
    }
}
