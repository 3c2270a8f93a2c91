/*
 * State moves only when the core sets or posts a change, and getCurrentParams returns the params
 * given at accept, not ones negotiated with the peer as in the library.
 */
package org.linphone.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.SocketAddress;
import java.util.Date;

/**
 * Stand-in for the Linphone library's call. It carries no media: a snapshot or a recording is a
 * small text file that says what it stands for.
 */
public class LinphoneCall {

    public enum State {
        Idle, IncomingReceived, OutgoingInit, Connected, StreamsRunning, Error, CallEnd, CallReleased
    }

    final String callId;
    final SocketAddress peer;
    private final LinphoneAddress remoteAddress;
    private State state = State.Idle;
    private LinphoneCallParams params = new LinphoneCallParams();
    private final LinphoneCallStats audioStats = new LinphoneCallStats();
    private final LinphoneCallStats videoStats = new LinphoneCallStats();
    private boolean recording;
    boolean accepted;
    boolean ended;

    LinphoneCall(LinphoneAddress remoteAddress, String callId, SocketAddress peer) {
        this.remoteAddress = remoteAddress;
        this.callId = callId;
        this.peer = peer;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    void setParams(LinphoneCallParams params) {
        this.params = params;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getCurrentParams() {
        return params;
    }

    public LinphoneCallStats getAudioStats() {
        return audioStats;
    }

    public LinphoneCallStats getVideoStats() {
        return videoStats;
    }

    /** Writes the picture now shown from the remote camera to path. */
    public void takeSnapshot(String path) {
        write(path, false, "Linphone stand-in snapshot: the picture of the video from "
                + remoteAddress.asStringUriOnly() + " at " + new Date() + "\n");
    }

    /** Starts recording the call into the record file of its parameters, if one is set. */
    public void startRecording() {
        if (params.getRecordFile() != null && !recording) {
            recording = true;
            write(params.getRecordFile(), false, "Linphone stand-in recording: the call with "
                    + remoteAddress.asStringUriOnly() + ", started at " + new Date() + "\n");
        }
    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            write(params.getRecordFile(), true, "stopped at " + new Date() + "\n");
        }
    }

    private static void write(String path, boolean append, String text) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer out = new FileWriter(file, append)) {
            out.write(text);
        } catch (IOException e) {
            android.util.Log.e("Linphone", "cannot write " + path + ": " + e);
        }
    }
}
