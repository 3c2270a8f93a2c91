package com.orange.lock.linphone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the gallery's media.
 */
public class DateUtil {

    /** The creation time, in milliseconds as text, as "yyyy-MM-dd HH:mm:ss"; "" when not a number. */
    public static String getCurrentDate(String createTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(createTime)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
