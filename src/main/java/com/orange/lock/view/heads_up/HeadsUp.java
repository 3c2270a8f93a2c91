package com.orange.lock.view.heads_up;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * A heads-up notification: shown at the top of the screen over the current app. Built with the
 * NotificationCompat.Builder setters of its Builder; without activateStatusBar it is not kept in
 * the status bar once dismissed.
 */
public class HeadsUp {

    private final Notification notification;
    private boolean activateStatusBar = true;

    private HeadsUp(Notification notification) {
        this.notification = notification;
    }

    public void setActivateStatusBar(boolean activateStatusBar) {
        this.activateStatusBar = activateStatusBar;
    }

    boolean isActivateStatusBar() {
        return activateStatusBar;
    }

    Notification getNotification() {
        return notification;
    }

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context) {
            super(context, HeadsUpManager.CHANNEL_ID);
            setPriority(NotificationCompat.PRIORITY_HIGH);
            setCategory(NotificationCompat.CATEGORY_MESSAGE);
        }

        public HeadsUp buildHeadUp() {
            return new HeadsUp(build());
        }
    }
}
