/*
 * Nothing needs iterate(): a daemon thread reads the UDP socket and posts each datagram to the
 * main Looper, where onSipMessage and every listener callback run.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Linphone library's SIP core (the library is not served). It listens for SIP by
 * UDP on a port of this machine (getSipTransportPort()); an INVITE received there becomes an
 * incoming call and a BYE ends it. Accepting answers "200 OK" and hanging up sends a BYE to the
 * caller. State changes reach the listeners on the main thread, after the call that caused them,
 * as the library's iterate() delivers them. The SIP server of the account can't be had: an
 * account registered here is kept in this process (registeredPort tells a caller on this machine
 * where it listens). There is no media: snapshots and recordings are small text files.
 */
public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    /** The registrar's bindings: identity sip:user@domain to the UDP port of the core. */
    private static final Map<String, Integer> REGISTRAR = new ConcurrentHashMap<>();

    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DatagramSocket socket;
    private LinphoneProxyConfig defaultProxyConfig;
    private LinphoneCall currentCall;
    private boolean speakerEnabled;
    private boolean micMuted;
    private Object videoWindow;
    private Object previewWindow;
    private int preferredVideoWidth = 640;
    private int preferredVideoHeight = 480;

    public LinphoneCore(LinphoneCoreListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        try {
            // Port 0 lets the system pick a free port, where the library listens on 5060 by
            // default.
            socket = new DatagramSocket(0);
        } catch (IOException e) {
            throw new IllegalStateException("no SIP port: " + e);
        }
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "linphone-sip");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** The UDP port where the account with this user name is registered, or 0. */
    public static int registeredPort(String userName) {
        for (Map.Entry<String, Integer> e : REGISTRAR.entrySet()) {
            if (e.getKey().startsWith("sip:" + userName + "@")) {
                return e.getValue();
            }
        }
        return 0;
    }

    public void addListener(LinphoneCoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getSipTransportPort() {
        return socket.getLocalPort();
    }

    // ---- accounts ----

    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister) {
        // The route argument is ignored here; the library sends requests through it.
        return new LinphoneProxyConfig(identity, proxy, enableRegister);
    }

    public void addProxyConfig(final LinphoneProxyConfig cfg) {
        proxyConfigs.add(cfg);
        if (cfg.registerEnabled()) {
            REGISTRAR.put(cfg.getIdentity(), getSipTransportPort());
            cfg.registered = true;
            notifyRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
            notifyRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful");
        }
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    /** Unregisters and drops every account. */
    public void clearProxyConfigs() {
        for (LinphoneProxyConfig cfg : proxyConfigs) {
            if (cfg.registered) {
                REGISTRAR.remove(cfg.getIdentity(), getSipTransportPort());
                cfg.registered = false;
                notifyRegistration(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    // ---- calls ----

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        // A new empty params object is returned whatever the call, where the library starts from
        // the call's current parameters.
        return new LinphoneCallParams();
    }

    public void acceptCallWithParams(final LinphoneCall call, LinphoneCallParams params) {
        if (!calls.contains(call) || call.accepted || call.getState() != LinphoneCall.State.IncomingReceived) {
            return;
        }
        call.accepted = true;
        call.setParams(params);
        currentCall = call;
        send(call, "SIP/2.0 200 OK");
        // Connected and StreamsRunning are posted right away, without the library's wait for the
        // caller's ACK or any media.
        notifyCall(call, LinphoneCall.State.Connected, "Connected");
        notifyCall(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /**
     * A call still ringing is also ended with a BYE here, where the library declines an unanswered
     * INVITE with a final error response.
     */
    public void terminateCall(LinphoneCall call) {
        if (calls.contains(call) && !call.ended) {
            send(call, "BYE sip:" + call.getRemoteAddress().getUserName() + "@" + call.getRemoteAddress().getDomain() + " SIP/2.0");
            end(call, "Call terminated");
        }
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : calls) {
            terminateCall(call);
        }
    }

    private void end(final LinphoneCall call, String message) {
        call.ended = true;
        call.stopRecording();
        notifyCall(call, LinphoneCall.State.CallEnd, message);
        notifyCall(call, LinphoneCall.State.CallReleased, "Call released");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                calls.remove(call);
                if (currentCall == call) {
                    currentCall = null;
                }
            }
        });
    }

    // ---- audio and video ----

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void muteMic(boolean mute) {
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    /**
     * The windows are only stored and nothing is drawn, unlike the library, which renders video
     * into them.
     */
    public void setVideoWindow(Object window) {
        videoWindow = window;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    public void setPreferredVideoSize(int width, int height) {
        preferredVideoWidth = width;
        preferredVideoHeight = height;
    }

    public int getPreferredVideoWidth() {
        return preferredVideoWidth;
    }

    public int getPreferredVideoHeight() {
        return preferredVideoHeight;
    }

    // ---- SIP over UDP ----

    private void receive() {
        byte[] buffer = new byte[16384];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                final String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                final SocketAddress from = packet.getSocketAddress();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSipMessage(text, from);
                    }
                });
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void onSipMessage(String text, SocketAddress from) {
        String callId = header(text, "Call-ID");
        if (text.startsWith("INVITE ")) {
            String fromHeader = header(text, "From");
            if (fromHeader == null) {
                return;
            }
            for (LinphoneCall call : calls) {
                if (call.callId.equals(callId)) {
                    return; // a retransmission
                }
            }
            LinphoneCall call = new LinphoneCall(LinphoneAddress.parse(fromHeader),
                    callId == null ? fromHeader : callId, replyAddress(text, from));
            call.setState(LinphoneCall.State.IncomingReceived);
            calls.add(call);
            send(call, "SIP/2.0 180 Ringing");
            for (LinphoneCoreListener l : listeners) {
                l.callState(this, call, LinphoneCall.State.IncomingReceived, "Incoming call");
            }
        } else if (text.startsWith("BYE ") || text.startsWith("CANCEL ")) {
            for (LinphoneCall call : calls) {
                if (call.callId.equals(callId) && !call.ended) {
                    end(call, "Call ended by the remote");
                }
            }
        }
    }

    private static String header(String text, String name) {
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /**
     * Where the caller hears the answers (RFC 3261 18.2.2): the sent-by host:port of the request's
     * topmost Via, or the request's source where that Via asks for it with rport (RFC 3581).
     */
    private static SocketAddress replyAddress(String text, SocketAddress from) {
        String via = header(text, "Via");
        String topmost = via == null ? null : via.split(",")[0];
        if (topmost == null || topmost.contains(";rport")) {
            return from;
        }
        String sentBy = topmost.trim().split("\\s+")[1].split(";")[0];
        int colon = sentBy.lastIndexOf(':');
        return colon < 0 ? new InetSocketAddress(sentBy, 5060)
                : new InetSocketAddress(sentBy.substring(0, colon), Integer.parseInt(sentBy.substring(colon + 1)));
    }

    private void send(LinphoneCall call, String firstLine) {
        if (call.peer == null) {
            return;
        }
        // Each message carries only Call-ID and Content-Length, with no Via, From, To, CSeq or SDP
        // body, unlike the library's full SIP messages.
        final byte[] bytes = (firstLine + "\r\nCall-ID: " + call.callId + "\r\nContent-Length: 0\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, call.peer));
        } catch (IOException e) {
            android.util.Log.e("Linphone", "cannot answer " + call.peer + ": " + e);
        }
    }

    private void notifyRegistration(final LinphoneProxyConfig cfg, final RegistrationState state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LinphoneCoreListener l : listeners) {
                    l.registrationState(LinphoneCore.this, cfg, state, message);
                }
            }
        });
    }

    private void notifyCall(final LinphoneCall call, final LinphoneCall.State state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                call.setState(state);
                for (LinphoneCoreListener l : listeners) {
                    l.callState(LinphoneCore.this, call, state, message);
                }
            }
        });
    }
}
