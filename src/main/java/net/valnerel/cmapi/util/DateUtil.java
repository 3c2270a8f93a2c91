/*
 * Date helpers built on Calendar and the platform's DateUtils, working in the default time zone.
 * duringThePastSomeDays decides whether a timestamp falls in a window of days ending today.
 * getDateString uses it, together with isThisYear, to choose a shorter or longer display format as
 * the time gets older.
 */
package net.valnerel.cmapi.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DateUtil {
    /**
     * 判断当前时间是否在过去day天里
     *
     * @param date 时间
     * @param day  时间范围，以天为单位
     */
    public static boolean duringThePastSomeDays(long date, int day) {
        /**
         * date 加上 day 之后的时间
         */
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.DATE, day);

        /**
         * 当天截止时间
         */
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);
        today.set(Calendar.MILLISECOND, 999);

        // True when the shifted date is today or later. With day 6, a time 3 days ago shifts to 3
        // days ahead and passes, while one 10 days ago shifts to 4 days ago and fails. Times after
        // today always pass.
        return DateUtils.isToday(calendar.getTimeInMillis())
                || calendar.getTime().after(today.getTime());
    }

    public static String getDateString(Context context, long time) {
        int flag;
        String dateString = "";
        // Cases are tested in order, so each one sees only times that the earlier ones rejected.
        // Yesterday's times get a relative label prefix, times within six days also show the
        // weekday, and older times in this year drop the year.
        if (DateUtils.isToday(time)) {
            flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else if (duringThePastSomeDays(time, 1)) {
            String yesterday = DateUtils.getRelativeTimeSpanString(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) + " ";
            dateString = yesterday;
            flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else if (duringThePastSomeDays(time, 6)) {
            flag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else if (isThisYear(time)) {
            flag = DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME;
        } else {
            flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        dateString += DateUtils.formatDateTime(context, time, flag);

        return dateString;
    }

    /**
     * Compares calendar years in the default time zone, reusing one Calendar for both readings.
     */
    public static boolean isThisYear(long date){
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(date);
        int year=c.get(Calendar.YEAR);
        c.setTimeInMillis(System.currentTimeMillis());
        int curYear=c.get(Calendar.YEAR);
        return year == curYear;
    }
}
