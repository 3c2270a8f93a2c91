package com.orange.lock.linphone.util;

import android.view.SurfaceView;

import com.orange.lock.linphone.callback.PhoneAutoAccept;
import com.orange.lock.linphone.callback.PhoneCallback;
import com.orange.lock.linphone.callback.RegistrationCallback;
import com.orange.lock.linphonenew.LinphoneManager;
import com.orange.lock.util.LogUtils;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The app's SIP phone over the Linphone core: the account the cat eyes call (setAccount, login),
 * answering and ending calls, speaker and microphone, the video surfaces, and the call events
 * handed to the registered callbacks.
 */
public class LinphoneHelper {

    private static String sUserName;
    private static String sHost;
    private static RegistrationCallback sRegistrationCallback;
    private static PhoneCallback sPhoneCallback;
    private static PhoneAutoAccept sAutoAccept;
    private static SurfaceView sRenderingView;
    private static SurfaceView sPreviewView;

    private static final LinphoneCoreListener LISTENER = new LinphoneCoreListener() {
        @Override
        public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
            RegistrationCallback callback = sRegistrationCallback;
            if (callback == null) {
                return;
            }
            switch (state) {
                case RegistrationNone:
                    callback.registrationNone();
                    break;
                case RegistrationProgress:
                    callback.registrationProgress();
                    break;
                case RegistrationOk:
                    callback.registrationOk();
                    break;
                case RegistrationCleared:
                    callback.registrationCleared();
                    break;
                case RegistrationFailed:
                    callback.registrationFailed();
                    break;
            }
        }

        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            LogUtils.d("linphone call state " + state + " " + message);
            PhoneCallback phone = sPhoneCallback;
            PhoneAutoAccept auto = sAutoAccept;
            switch (state) {
                case IncomingReceived:
                    if (phone != null) phone.incomingCall(call);
                    if (auto != null) auto.incomingCall(call);
                    break;
                case OutgoingInit:
                    if (phone != null) phone.outgoingInit();
                    break;
                case Connected:
                    if (phone != null) phone.callConnected();
                    if (auto != null) auto.callConnected();
                    break;
                case StreamsRunning:
                    if (auto != null) auto.Streaming();
                    break;
                case CallEnd:
                case Error:
                    if (phone != null) phone.callEnd();
                    if (auto != null) auto.callFinish();
                    break;
                case CallReleased:
                    if (auto != null) auto.callReleased();
                    break;
                default:
            }
        }
    };

    /**
     * The account: user name, password and the SIP domain (host) it registers at. The SIP server
     * stand-in checks no password, so none is kept.
     */
    public static void setAccount(String userName, String password, String host) {
        sUserName = userName;
        sHost = host;
    }

    /** Registers the account set by setAccount, in place of any earlier one. */
    public static void login() {
        LinphoneCore lc = getLC();
        lc.addListener(LISTENER);
        lc.clearProxyConfigs();
        if (sUserName == null || sHost == null) {
            return;
        }
        LinphoneProxyConfig cfg = lc.createProxyConfig("sip:" + sUserName + "@" + sHost, "sip:" + sHost, null, true);
        lc.addProxyConfig(cfg);
        lc.setDefaultProxyConfig(cfg);
    }

    /** Unregisters the account and forgets it (log out). */
    public static void deleteUser() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.clearProxyConfigs();
        }
        sUserName = null;
        sHost = null;
    }

    public static void addCallback(RegistrationCallback registrationCallback, PhoneCallback phoneCallback) {
        sRegistrationCallback = registrationCallback;
        sPhoneCallback = phoneCallback;
        getLC().addListener(LISTENER);
    }

    /** The video screen's callbacks; it answers incoming calls itself. */
    public static void addAutoAcceptCallBack(PhoneAutoAccept autoAccept) {
        sAutoAccept = autoAccept;
        getLC().addListener(LISTENER);
    }

    public static LinphoneCore getLC() {
        return LinphoneManager.getLc();
    }

    /** Answers the incoming call, recording (when asked) into Util.RECORD_VIDEO_PATH. */
    public static void acceptCall(String deviceIp) {
        LinphoneCore lc = getLC();
        LogUtils.d("linphone accept call, device " + deviceIp);
        for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(lc)) {
            if (call.getState() == LinphoneCall.State.IncomingReceived) {
                LinphoneCallParams params = lc.createCallParams(call);
                params.setRecordFile(Util.RECORD_VIDEO_PATH);
                lc.acceptCallWithParams(call, params);
                return;
            }
        }
    }

    /** Ends every call, answered or still ringing. */
    public static void hangUp() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.terminateAllCalls();
        }
    }

    public static void toggleSpeaker(boolean speakerOn) {
        getLC().enableSpeaker(speakerOn);
    }

    /** True mutes the microphone. */
    public static void toggleMicro(boolean mute) {
        getLC().muteMic(mute);
    }

    /** The receiver loss rate of the current call's stream: 1 video, 0 audio. */
    public static float getStatus(int video) {
        LinphoneCallStats stats = stats(video);
        return stats == null ? 0 : stats.getReceiverLossRate();
    }

    /** The local (cumulative) loss rate of the current call's stream: 1 video, 0 audio. */
    public static float getTotalLossRate(int video) {
        LinphoneCallStats stats = stats(video);
        return stats == null ? 0 : stats.getLocalLossRate();
    }

    public static float getReceivedFramerate() {
        LinphoneCall call = getLC().getCurrentCall();
        return call == null ? 0 : call.getCurrentParams().getReceivedFramerate();
    }

    private static LinphoneCallStats stats(int video) {
        LinphoneCall call = getLC().getCurrentCall();
        if (call == null) {
            return null;
        }
        return video == 1 ? call.getVideoStats() : call.getAudioStats();
    }

    public static void setVideoSize(int width, int height) {
        getLC().setPreferredVideoSize(width, height);
    }

    public static int getVideoWidth() {
        return getLC().getPreferredVideoWidth();
    }

    public static int getVideoHeight() {
        return getLC().getPreferredVideoHeight();
    }

    /** The surfaces the remote video and the local preview are drawn on. */
    public static void setAndroidVideoWindow(SurfaceView[] renderingView, SurfaceView[] previewView) {
        sRenderingView = renderingView[0];
        sPreviewView = previewView[0];
        onResume();
    }

    public static void onResume() {
        LinphoneCore lc = getLC();
        lc.setVideoWindow(sRenderingView);
        lc.setPreviewWindow(sPreviewView);
    }

    public static void onPause() {
        LinphoneCore lc = getLC();
        lc.setVideoWindow(null);
        lc.setPreviewWindow(null);
    }

    /** The video screen is gone: its surfaces and its callbacks are dropped. */
    public static void onDestroy() {
        onPause();
        sRenderingView = null;
        sPreviewView = null;
        sAutoAccept = null;
    }
}
