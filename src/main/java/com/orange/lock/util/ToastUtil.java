package com.orange.lock.util;

import android.content.Context;
import android.widget.Toast;

import com.orange.lock.MyApplication;

/**
 * Short and long toasts from a string resource or a text.
 */
public class ToastUtil {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A short toast from the application, for callers without a screen. */
    public static void showAppString(String text) {
        showShort(MyApplication.getInstance(), text);
    }
}
