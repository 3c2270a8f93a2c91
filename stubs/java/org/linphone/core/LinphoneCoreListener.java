package org.linphone.core;

/**
 * Stand-in for the Linphone library's core listener: account registration and call state changes,
 * delivered on the main thread.
 */
public interface LinphoneCoreListener {

    void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message);

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
}
