/*
 * Runs the VPN tunnel as a foreground service and talks with CMAPI only through Handler messages.
 * The TUN descriptor in tun is opened by openTun and closed by closeTun, and each change is
 * reported to CMAPI's main handler. showNotification is called after each change, so the wake lock
 * and the notification text follow whether a tunnel is up. The notification's two actions come
 * back as start intents handled in onStartCommand. All of this runs on the main thread, one call
 * after another.
 */
package net.valnerel.cmapi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import net.valnerel.cmapi.util.LogUtils;

/**
 * The tunnel. CMAPI starts this VpnService once the core is connected. The service hands its
 * Handler to CMAPI (message 1002), builds the TUN interface from CMAPI.buildVpnConfig(), gives the
 * interface to the core (protectFd) and reports the tunnel up (2) or down (1); when the tunnel
 * cannot be built it reports 15, and CMAPI then drops the core's connection. It takes 0 (stop),
 * 1 (close the tunnel) and 4 (rebuild it) from CMAPI and reports 1003 when it is destroyed.
 * While it runs it shows a foreground notification with an exit action and the wake-mode switch,
 * and, in wake mode, keeps the CPU awake.
 */
public class ConnectionService extends VpnService {
    private static final String TAG = "{SDVN} ConnectionService";
    private static final String ACTION_EXIT = "net.valnerel.cmapi.action.EXIT";
    private static final String ACTION_WAKE = "net.valnerel.cmapi.action.WAKE";
    private static final String CHANNEL = "sdvn";
    private static final int NOTIFICATION_ID = 0x5d;

    /**
     * Null while no tunnel is up; the open and close paths check it.
     */
    private ParcelFileDescriptor tun;
    /**
     * Config from the last build attempt; its vip is shown in the notification while tun is set.
     */
    private VpnInformation info;
    private PowerManager.WakeLock wakeLock;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    closeTun();
                    stopForeground(true);
                    // Leaves the foreground and removes the notification before stopping.
                    stopSelf();
                    break;
                case 1:
                    closeTun();
                    // Refreshes the notification, so the wake lock is released and the address
                    // text is cleared.
                    showNotification();
                    break;
                case 4:
                    closeTun();
                    // Closing first reports down (1) before the rebuild reports up (2) or failure
                    // (15).
                    openTun();
                    showNotification();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Hands this service's handler to CMAPI in msg.obj, which is how CMAPI can send it 0, 1
        // and 4.
        Message.obtain(mainHandler(), CMAPI.STATUS_VPN_SERVICE_OPENED, handler).sendToTarget();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null when the system restarts the service without an intent; that is treated like a
        // plain start.
        String action = intent == null ? null : intent.getAction();

        if (ACTION_EXIT.equals(action)) {
            // Signs out first, then stops through the handler just as message 0 does.
            CMAPI.getInstance().disconnect();
            handler.sendEmptyMessage(0);
            return START_NOT_STICKY;
        }
        if (ACTION_WAKE.equals(action)) {
            // Asks CMAPI for the opposite of the current wake mode; the showNotification below
            // reads the config again to take or drop the lock.
            CMAPI.getInstance().setWakeMode(!CMAPI.getInstance().getConfig().isAwake());
        } else if (tun == null) {
            openTun();
        }
        showNotification();
        // a restart after the process died would find the core signed out
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeTun();
        if (wakeLock != null) {
            // Released so the CPU can sleep once the service is gone.
            wakeLock.release();
        }
        // Sent after closeTun's own down report.
        mainHandler().sendEmptyMessage(CMAPI.STATUS_VPN_SERVICE_CLOSED);
        super.onDestroy();
    }

    public static Intent prepare(Context context) {
        return VpnService.prepare(context);
    }

    private Handler mainHandler() {
        return CMAPI.getInstance().getMainHandler();
    }

    private void openTun() {
        CMAPI api = CMAPI.getInstance();
        // null while the core has not assigned the virtual address; CMAPI asks again (4) later
        info = api.buildVpnConfig();
        if (info == null) {
            return;
        }

        Builder builder = new Builder()
                .addAddress(info.getVip(), info.getVmask())
                .setMtu(info.getMtu())
                .setSession(info.getSession());
        // Traffic to each of these routes goes through the tunnel.
        for (Route route : info.getRoutes()) {
            builder.addRoute(route.net, route.mask);
        }
        // The gateway is added as DNS only while connected and when its virtual address is known.
        if (info.getConnected() && info.getGatewayVip() != null) {
            builder.addDnsServer(info.getGatewayVip());
        }
        if (info.getPorts() != null) {
            for (Integer sock : info.getPorts()) {
                // Protected sockets bypass the tunnel, so the core's own traffic does not loop
                // back into it.
                protect(sock);
            }
        }

        try {
            // establish returns null when the app is not prepared as the VPN, and may throw on bad
            // settings; both paths end in report 15.
            tun = builder.establish();
        } catch (Exception e) {
            LogUtils.e(TAG, "establish: " + e);
        }
        if (tun == null) {
            mainHandler().sendEmptyMessage(15);
            return;
        }
        // Passes the raw descriptor number to the core; tun still holds it and is what closeTun
        // closes.
        api.protectFd(tun.getFd());
        mainHandler().sendEmptyMessage(2);
    }

    private void closeTun() {
        if (tun == null) {
            return;
        }
        try {
            tun.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "close: " + e);
        }
        // Cleared even when close throws, so a later openTun can build again and down is still
        // reported.
        tun = null;
        mainHandler().sendEmptyMessage(1);
    }

    @SuppressLint("WakelockTimeout")
    private void showNotification() {
        boolean awake = CMAPI.getInstance().getConfig().isAwake();

        // The lock is held only while wake mode is on and a tunnel is up; in any other case it is
        // released.
        if (awake && tun != null) {
            // Taken once with no timeout and kept until released here or in onDestroy.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sdvn:tunnel");
                wakeLock.acquire();
            }
        } else if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        Notification.Builder nb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists only updates it, so this can run on every
            // refresh.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            nb = new Notification.Builder(this, CHANNEL);
        } else {
            nb = new Notification.Builder(this);
        }
        nb.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(tun != null ? info.getVip() : "")
                .setOngoing(true)
                .addAction(0, getString(R.string.notification_action_exit), action(ACTION_EXIT))
                .addAction(0, getString(awake ? R.string.notification_action_wake_unlock
                        : R.string.notification_action_wake_lock), action(ACTION_WAKE));
        // Posting again with the same id replaces the notification and keeps the service in the
        // foreground.
        startForeground(NOTIFICATION_ID, nb.build());
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, ConnectionService.class).setAction(action);
        // FLAG_IMMUTABLE is added only on Android M and later, where it exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The action's hash gives each action its own request code.
        return PendingIntent.getService(this, action.hashCode(), intent, flags);
    }
}
