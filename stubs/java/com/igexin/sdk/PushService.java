// Stand-in for the GeTui push SDK (com.igexin), a push cloud that can't be had here. The app's
// push service extends it and is handed to PushManager.initialize; with no cloud to keep a
// connection to, it does no work of its own.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
