package net.valnerel.cmapi.util;

import android.util.Log;

/**
 * The library's own logger. mDebuggable is the output level: 0 logs nothing, 1 errors, 2 warnings
 * too, 3 information too (CMAPI.init sets 3), 4 and above debug output as well.
 */
public class LogUtils {
    private static final String TAG = "{SDVN}";

    public static int mDebuggable = 4;

    public static void d(String tag, String msg) {
        if (mDebuggable >= 4) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (mDebuggable >= 3) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (mDebuggable >= 2) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (mDebuggable >= 1) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
