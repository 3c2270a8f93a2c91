/*
 * Stores and reads typed values in two private preference files, a main one and a separate protect
 * one. The Context methods pick the file and hand off to the SharedPreferences overloads. Those
 * overloads choose the typed put or get from the runtime class of the value or of the default.
 */
package com.orange.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. A value keeps the type it is put with; get and getProtect return the
 * default, typed as wanted, when the key is absent. putProtect/getProtect use a store of their own.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final String PROTECT_FILE_NAME = "share_data_protect";

    public static void put(Context context, String key, Object object) {
        put(prefs(context, FILE_NAME), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(prefs(context, FILE_NAME), key, defaultObject);
    }

    public static void putProtect(Context context, String key, Object object) {
        put(prefs(context, PROTECT_FILE_NAME), key, object);
    }

    public static Object getProtect(Context context, String key, Object defaultObject) {
        return get(prefs(context, PROTECT_FILE_NAME), key, defaultObject);
    }

    /**
     * remove and clear only touch the main file; values put with putProtect survive them.
     */
    public static void remove(Context context, String key) {
        prefs(context, FILE_NAME).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context, FILE_NAME).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString text; a null value
            // stored as a string removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // already sees the value.
        editor.apply();
    }

    public static Object get(SharedPreferences sp, String key, Object defaultObject) {
        // The default's type decides the read; a key stored with another type, such as an int read
        // with a Long default, throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String or null default reads a string; another default is passed as its text, so
        // putting 1.5 and getting it with a Double default returns the text 1.5.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
