package com.orange.lock.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a time of day, starting from the time in the given "yyyy年MM月dd日 HH:mm" text (now when
 * it can't be read). The choice is written into the TextView as "HH:mm" and handed to the
 * listener in the same form.
 */
public class TimePickDialog {

    private final Activity activity;
    private final Calendar calendar;

    public TimePickDialog(Activity activity, String initDateTime) {
        this.activity = activity;
        this.calendar = DateTimePickDialog.parse(initDateTime);
    }

    public void dateTimePicKDialog(final TextView inputTime, final TimeCheckListener listener) {
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String text = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                inputTime.setText(text);
                if (listener != null) {
                    listener.getCheckTime(text);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    public interface TimeCheckListener {
        void getCheckTime(String time);
    }
}
