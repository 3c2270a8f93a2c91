package com.orange.lock.linphone.callback;

import org.linphone.core.LinphoneCall;

/**
 * The call events of the video screen (LinphoneHelper.addAutoAcceptCallBack), which answers an
 * incoming call at once: incoming, connected, streaming, finished and released.
 */
public interface PhoneAutoAccept {

    void incomingCall(LinphoneCall linphoneCall);

    void callConnected();

    void Streaming();

    void callFinish();

    void callReleased();
}
