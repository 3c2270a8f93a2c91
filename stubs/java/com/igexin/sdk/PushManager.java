// Stand-in for the GeTui push SDK (com.igexin), a push cloud that can't be had here. initialize
// makes this installation's client id (kept across starts) and hands it, with the service pid
// and the online state, to the GTIntentService registered with registerPushIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service: the client id, the pid and "online" go to the registered
     * GTIntentService (when one is registered).
     */
    public synchronized void initialize(Context context, Class<?> userPushService) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = sp.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", clientId).apply();
        }
        deliver(app, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_PID)
                .putExtra(GTIntentService.EXTRA_VALUE, Process.myPid()));
        deliver(app, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, clientId));
        deliver(app, new Intent().putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE)
                .putExtra(GTIntentService.EXTRA_VALUE, true));
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    /**
     * Sends the receipt of a pushed message; with no cloud here, there is no one to send it to.
     *
     * @return whether the task and message ids are there
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }

    private void deliver(Context context, Intent intent) {
        if (intentService != null) {
            context.startService(intent.setClass(context, intentService));
        }
    }
}
