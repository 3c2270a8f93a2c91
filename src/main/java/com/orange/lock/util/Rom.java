/*
 * Tells the phone maker's system from build fields by case-insensitive substring match.
 */
package com.orange.lock.util;

import android.os.Build;

/**
 * Which maker's system the phone runs.
 */
public class Rom {

    public static boolean isFlyme() {
        return contains(Build.DISPLAY, "flyme") || contains(Build.MANUFACTURER, "meizu");
    }

    public static boolean isOppo() {
        return contains(Build.MANUFACTURER, "oppo") || contains(Build.BRAND, "oppo");
    }

    private static boolean contains(String value, String word) {
        // A null build field counts as no match.
        return value != null && value.toLowerCase().contains(word);
    }
}
