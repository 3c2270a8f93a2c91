package com.orange.lock.linphone.callback;

import org.linphone.core.LinphoneCall;

/**
 * The app-wide call events (LinphoneHelper.addCallback): an incoming call, a call placed, a call
 * connected and a call ended. Each does nothing unless overridden.
 */
public abstract class PhoneCallback {

    public void incomingCall(LinphoneCall linphoneCall) {
    }

    public void outgoingInit() {
    }

    public void callConnected() {
    }

    public void callEnd() {
    }
}
