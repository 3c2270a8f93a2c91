/*
 * Groups shared string keys as public static final fields of a plain class.
 */
package com.orange.lock.url;

/**
 * 个推的常量类
 */

public class GeTui {
    /*
     * 保存得到getui的clientID的key值
     */

    public static final String JPUSH_ID = "clientId_GetTui";
    public static final String isFirst="isFirst";
}
