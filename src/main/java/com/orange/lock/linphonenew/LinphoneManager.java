package com.orange.lock.linphonenew;

import org.linphone.core.LinphoneCore;

/**
 * Holds the app's one Linphone core, made on first use. Its SIP port is the one a pushed INVITE is
 * replayed to (MyApplication.getLinphone_port()).
 */
public class LinphoneManager {

    private static LinphoneManager instance;

    private final LinphoneCore mLc;

    private LinphoneManager() {
        mLc = new LinphoneCore(null);
    }

    public static synchronized LinphoneCore getLc() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
        return instance.mLc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }
}
