/*
 * Writes error, debug and info lines to the Android log, under a fixed default tag or under the
 * tag the caller passes.
 */
package com.orange.lock.util;

import android.util.Log;

/**
 * The app's logger: one default tag, or the caller's.
 */
public class LogUtils {

    private static final String TAG = "orange_lock";

    public static void e(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
