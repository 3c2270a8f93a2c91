package com.orange.lock.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown on a "get code" button: RunTimer disables it and counts 60 s down in its text,
 * then gives it back its original text and enables it again.
 */
public class TimeUtils {

    private static final long TOTAL = 60 * 1000L;

    private final TextView view;
    private final String originalText;
    private CountDownTimer timer;

    public TimeUtils(TextView view, String originalText) {
        this.view = view;
        this.originalText = originalText;
    }

    public void RunTimer() {
        cancelTimer();
        view.setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
        view.setText(TOTAL / 1000 + "s");
        timer.start();
    }

    /**
     * Stops a running countdown and restores the button at once.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            restore();
        }
    }

    private void restore() {
        view.setText(originalText);
        view.setEnabled(true);
    }
}
