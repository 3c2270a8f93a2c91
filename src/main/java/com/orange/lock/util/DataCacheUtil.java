/*
 * Wraps ACache reads and writes for several kinds of app data. Each pair of methods puts a String
 * or a JSONObject under a key that the caller supplies and reads it back by that key. No prefixes
 * are added, so the key alone separates entries: two different methods given the same key on the
 * same ACache overwrite each other's values. Only zigbeeBaseInFo passes a lifetime; the other
 * writes pass no expiry argument.
 */
package com.orange.lock.util;

import org.json.JSONObject;

public class DataCacheUtil {
    public static void cacheMeme(ACache aCache, String user, String memo) {
        aCache.put(user, memo);
    }

    public static String getMeme(ACache aCache, String user) {
        return aCache.getAsString(user);
    }

    public static void cacheMemeCat(ACache aCache, String catName, String memo) {
        aCache.put(catName, memo);
    }

    public static String getMemeCat(ACache aCache, String catName) {
        return aCache.getAsString(catName);
    }

    public static void cacheZigbeeLanguage(ACache aCache, String catName, String language) {
        aCache.put(catName, language);
    }

    public static String getZigbeeLanguage(ACache aCache, String catName) {
        return aCache.getAsString(catName);
    }

    /**
     * From here on, each cache method takes the value before the key, unlike cacheMeme and the
     * methods just above it. Swapping the two Strings would still compile but would store the data
     * under the wrong key.
     */
    public static void cacheGetawayWiFiInfo(ACache aCache, String json, String serialNumber) {
        aCache.put(serialNumber, json);
    }

    public static String getGetawayWiFiInfo(ACache aCache, String serialNumber) {
        return aCache.getAsString(serialNumber);
    }

    public static void cacheGetGatewayDevList(ACache aCache, String json, String userAndSerial) {
        aCache.put(userAndSerial, json);
    }

    public static String getcacheGetGatewayDevList(ACache aCache, String userAndSerial) {
        return aCache.getAsString(userAndSerial);
    }

    public static void cacheGetawayInfo(ACache aCache, JSONObject json, String serialNumber) {
        aCache.put(serialNumber, json);
    }

    /**
     * Reads with getAsJSONObject, so the key should have been written through a JSONObject put,
     * such as cacheGetawayInfo, and not through a String put.
     */
    public static JSONObject getGetawayInfo(ACache aCache, String serialNumber) {
        return aCache.getAsJSONObject(serialNumber);
    }

    /**
     * The lifetime is 86400 seconds, which is 24 × 60 × 60; getZigbeeBaseInFo reads the same key
     * back through getAsJSONObject.
     */
    public static void zigbeeBaseInFo(ACache aCache, JSONObject json, String serialNumber) {
        // 缓存一天（秒）
        aCache.put(serialNumber, json, 86400);
    }

    public static JSONObject getZigbeeBaseInFo(ACache aCache, String serialNumber) {
        return aCache.getAsJSONObject(serialNumber);
    }

    /**
     * Stores the value as a String, so getCacheGetPower returns it as text and any number must be
     * parsed by the caller.
     */
    public static void cacheGetPower(ACache aCache, String value, String serialNumber) {
        aCache.put(serialNumber, value);
    }

    public static String getCacheGetPower(ACache aCache, String serialNumber) {
        return aCache.getAsString(serialNumber);
    }

    public static void cacheGatewayChannel(ACache aCache, String value, String serialNumber) {
        aCache.put(serialNumber, value);
    }

    public static String getGatewayChannel(ACache aCache, String serialNumber) {
        return aCache.getAsString(serialNumber);
    }

    public static void cacheCatEyeBaseInfo(ACache aCache, JSONObject jsonObject, String serialNumber) {
        aCache.put(serialNumber, jsonObject);
    }

    public static JSONObject getCatEyeBaseInfo(ACache aCache, String serialNumber) {
        return aCache.getAsJSONObject(serialNumber);
    }

    public static void cacheGetBindGetawayList(ACache aCache, String value, String serialNumber) {
        aCache.put(serialNumber, value);
    }

    public static String getCacheGetBindGetawayList(ACache aCache, String serialNumber) {
        return aCache.getAsString(serialNumber);
    }

}
