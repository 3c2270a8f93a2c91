/*
 * Keeps one NotificationManager and, on Android O and later, registers a high-importance channel
 * whose id HeadsUp.Builder uses. It remembers the id and HeadsUp last passed to notify. That lets
 * dismiss cancel only that one, and only when it was built not to stay in the status bar. cancel
 * works on any id and forgets the current one when the id matches.
 */
package com.orange.lock.view.heads_up;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts heads-up notifications through Android's NotificationManager, on a channel of high
 * importance (so they float over the screen). dismiss takes away the shown one that is not to
 * stay in the status bar.
 */
public class HeadsUpManager {

    /**
     * Shared with HeadsUp.Builder; notifications on this id rely on the channel the constructor
     * creates.
     */
    static final String CHANNEL_ID = "heads_up";

    private static HeadsUpManager instance;

    private final NotificationManager notificationManager;
    private int currentId = -1;
    private HeadsUp current;

    private HeadsUpManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The application context is kept, so the singleton does not hold on to the Activity passed
     * in.
     */
    public static synchronized HeadsUpManager getInstant(Context context) {
        if (instance == null) {
            instance = new HeadsUpManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void notify(int id, HeadsUp headsUp) {
        notificationManager.notify(id, headsUp.getNotification());
        currentId = id;
        current = headsUp;
    }

    /**
     * A notification set to stay in the status bar is left posted; either way the current one is
     * forgotten, so a second dismiss does nothing.
     */
    public synchronized void dismiss() {
        if (current != null && !current.isActivateStatusBar()) {
            notificationManager.cancel(currentId);
        }
        current = null;
    }

    public synchronized void cancel(int id) {
        notificationManager.cancel(id);
        if (id == currentId) {
            current = null;
        }
    }
}
