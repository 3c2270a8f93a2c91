/*
 * Puts the service into foreground state with an ongoing notification that opens MainActivity when
 * tapped. The notification is posted in onCreate and removed in onDestroy. Binding is not
 * supported, since onBind returns null.
 */
package com.orange.lock.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.orange.lock.MainActivity;
import com.orange.lock.R;

public class ForegroundService extends Service {
    Notification noti1;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // Request code 0 and no flags; tapping the notification launches MainActivity.
        PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                notifyIntent, 0);
        Log.i("Tag", "启动定位服务服务");
        noti1 =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.logo)
                        .setTicker(getString(R.string.auto_lock))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.auto_local))
                        .setContentIntent(appIntent).build();
        // The fixed id 1235 identifies this notification, and the built notification must be
        // passed here for the service to enter foreground state.
        startForeground(1235, noti1);
        super.onCreate();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /*注销的时候将前景模式也注销掉*/
    @Override
    public void onDestroy() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
        super.onDestroy();
    }
}
