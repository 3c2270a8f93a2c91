package com.orange.lock.linphone.callback;

/**
 * The SIP account's registration events (LinphoneHelper.addCallback). Each does nothing unless
 * overridden.
 */
public abstract class RegistrationCallback {

    public void registrationNone() {
    }

    public void registrationProgress() {
    }

    public void registrationOk() {
    }

    public void registrationCleared() {
    }

    public void registrationFailed() {
    }
}
