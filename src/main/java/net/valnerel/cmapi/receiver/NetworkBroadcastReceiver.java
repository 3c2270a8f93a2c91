/*
 * Tracks the device's active network by listening for connectivity-change broadcasts and passes
 * each change on to registered listeners. The constructor registers with the given context and
 * reads the current state at once, and the connected, wifiOrEthernet and extraInfo fields then
 * hold the last state seen. Each change sets a pending flag and calls notifyListeners. That method
 * copies the listener list and clears the flag under the lock, then calls the listeners outside
 * it, so one pending change is delivered by one notify call. Call unregister when done; it uses
 * the context kept from construction.
 */
package net.valnerel.cmapi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    public final String tag;
    /**
     * Guarded by this object's monitor; holds each listener at most once.
     */
    private ArrayList<NetworkChangeListener> listeners;
    private boolean connected;
    private boolean wifiOrEthernet;
    private String extraInfo;
    /**
     * Set when a state change still has to be delivered; read and written only through the
     * synchronized accessors.
     */
    private boolean pendingNotify;
    /**
     * Kept so unregister removes the receiver from the same context it was registered on.
     */
    private Context context;

    public NetworkBroadcastReceiver(Context context) {
        this.tag = this.getClass().getSimpleName();
        this.pendingNotify = false;
        this.context = context;
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        this.register(context);
        // The listener list is still empty here, so any notification this fires reaches nobody,
        // but it does clear the pending flag.
        this.updateConnectionState(context);
    }

    public void unregister() {
        this.context.unregisterReceiver(this);
    }

    /**
     * Duplicates are ignored. A newly added listener is called at once with the current state, on
     * the caller's thread and while the lock is held, so it need not wait for the next change.
     */
    public synchronized void addListener(NetworkBroadcastReceiver.NetworkChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException("Can't add a null object!!!");
        } else {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
                listener.onStateChanged(this, this.connected, this.wifiOrEthernet, this.extraInfo);
            }

        }
    }

    /**
     * Returns whether the active network is connected. wifiOrEthernet and extraInfo are refreshed
     * whenever a network exists and keep their old values when none does. Listeners are notified
     * only when the connected flag flips, for example from false to true.
     */
    public boolean updateConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = null;
        boolean connected = false;
        if (cm != null) {
            nInfo = cm.getActiveNetworkInfo();
        }

        if (nInfo != null) {
            connected = nInfo.isConnected();
            this.wifiOrEthernet = nInfo.getType() == ConnectivityManager.TYPE_WIFI || nInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
            this.extraInfo = nInfo.getExtraInfo();
        }

        if (this.connected != connected) {
            this.connected = connected;
            this.setPending();
            this.notifyListeners();
        }

        return connected;
    }

    /**
     * Null-safe equality: true when both are null or when a equals b.
     */
    public boolean isEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Listens only for the connectivity-change action and returns whatever the context's
     * registerReceiver returns.
     */
    public Intent register(@NonNull Context context) {
        return context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void notifyListeners() {
        NetworkChangeListener[] pTargets;
        synchronized(this) {
            if (!this.isPending()) {
                return;
            }

            // Because the loop works on a snapshot, a listener can add or remove listeners during
            // its callback without changing the array being walked.
            pTargets = (NetworkChangeListener[])this.listeners.toArray(new NetworkChangeListener[this.listeners.size()]);

            this.clearPending();
        }

        // listeners are called outside the lock, newest first
        for(int i = pTargets.length - 1; i >= 0; --i) {
            pTargets[i].onStateChanged(this, this.connected, this.wifiOrEthernet, this.extraInfo);
        }
    }

    public synchronized void removeListener(NetworkBroadcastReceiver.NetworkChangeListener listener) {
        this.listeners.remove(listener);
    }

    protected synchronized void setPending() {
        this.pendingNotify = true;
    }

    protected synchronized void clearPending() {
        this.pendingNotify = false;
    }

    public synchronized boolean isPending() {
        return this.pendingNotify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.isEqual("android.net.conn.CONNECTIVITY_CHANGE", action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without the service the stored state stays as it was and no listener is told.
            if (connectivityManager == null) {
                return;
            }

            boolean isVpn = false;
            boolean curConnected = false;
            boolean curWifiOrEthernet = false;
            NetworkInfo nInfo = null;
            nInfo = connectivityManager.getActiveNetworkInfo();
            if (nInfo != null) {
                curConnected = nInfo.isConnected();
                isVpn = curConnected && nInfo.getType() == ConnectivityManager.TYPE_VPN;
                // A connected VPN leaves all stored state untouched and notifies nobody.
                if (isVpn) {
                    Log.w(this.tag, "Network  Vpn Changed");
                    return;
                }

                curWifiOrEthernet = nInfo.getType() == ConnectivityManager.TYPE_WIFI || nInfo.getType() == ConnectivityManager.TYPE_ETHERNET;
                this.extraInfo = nInfo.getExtraInfo();
            }
            // With no active network, connected and wifiOrEthernet drop to false while extraInfo
            // keeps its last value.
            this.connected = curConnected;
            this.wifiOrEthernet = curWifiOrEthernet;
            this.setPending();
            this.notifyListeners();
        }

    }

    /**
     * Receives the sending receiver and the state at the time of the call.
     */
    public interface NetworkChangeListener {
        void onStateChanged(BroadcastReceiver receiver, boolean connected, boolean wifiOrEthernet, String extraInfo);
    }
}
