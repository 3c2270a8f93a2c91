package com.orange.lock.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between the server's "yyyy-MM-dd HH:mm:ss" times and milliseconds.
 */
public class DateUtils {

    private static final String STANDARD = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return the milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or 0 when it can't be read
     */
    public static long standardTimeChangeTimestamp(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(STANDARD).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getDateTimeFromMillisecond2(Long millisecond) {
        return new SimpleDateFormat(STANDARD).format(new Date(millisecond));
    }
}
