package com.orange.lock.util;

import android.content.Context;
import android.location.LocationListener;
import android.os.Looper;

/**
 * The phone's position for auto-unlock: position updates from Android's location providers, and
 * whether any lock wants auto-unlock at all (needToLocation, set from the lock list).
 */
public class LocationManager {
    private static final long INTERVAL = 2000;
    private static LocationManager instance;

    public boolean needToLocation;

    private android.location.LocationManager system;
    private LocationListener listener;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /** Sends each new position to the listener, from every enabled provider, until stop(). */
    public void start(Context context, LocationListener listener) {
        stop();
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        for (String provider : system.getProviders(true)) {
            try {
                system.requestLocationUpdates(provider, INTERVAL, 0, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                LogUtils.e("no location permission: " + e);
            }
        }
    }

    public void stop() {
        if (system != null && listener != null) {
            system.removeUpdates(listener);
        }
        listener = null;
    }
}
