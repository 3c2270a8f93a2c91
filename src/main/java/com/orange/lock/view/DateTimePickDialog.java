/*
 * Chains two platform pickers over one shared Calendar. parse seeds the Calendar; the date
 * picker's callback writes the day and then opens the time picker. The time picker's callback
 * writes hour and minute, formats the result and reports it.
 */
package com.orange.lock.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, then a time, starting from the given "yyyy年MM月dd日 HH:mm" text (now when it
 * can't be read). The choice is written into the TextView as "yyyy/MM/dd HH:mm" and handed to
 * the listener in the same form.
 */
public class DateTimePickDialog {

    /**
     * Package-visible because TimePickDialog seeds its own Calendar through parse.
     */
    static final String INIT_FORMAT = "yyyy年MM月dd日 HH:mm";
    private static final String RESULT_FORMAT = "yyyy/MM/dd HH:mm";

    private final Activity activity;
    private final Calendar calendar;

    public DateTimePickDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.calendar = parse(initDateTime);
    }

    static Calendar parse(String text) {
        Calendar calendar = Calendar.getInstance();
        if (text != null) {
            try {
                // A null text, or one that fails to parse, leaves the Calendar at the current
                // moment.
                calendar.setTime(new SimpleDateFormat(INIT_FORMAT, Locale.CHINA).parse(text));
            } catch (ParseException ignored) {
            }
        }
        return calendar;
    }

    /**
     * The Calendar is shared across calls, so reopening starts from the last choice. Cancelling
     * either picker writes nothing and calls no listener.
     */
    public void dateTimePicKDialog(final TextView inputDate, final DateTimeCheckListener listener) {
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, the same as Calendar's, so they pass through
                // unchanged.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Locale.US keeps the digits ASCII. A time of 9:05, for example, comes out
                        // zero-padded as 09:05, after the year, month and day.
                        String text = new SimpleDateFormat(RESULT_FORMAT, Locale.US).format(calendar.getTime());
                        inputDate.setText(text);
                        if (listener != null) {
                            listener.getCheckTime(text);
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public interface DateTimeCheckListener {
        void getCheckTime(String time);
    }
}
