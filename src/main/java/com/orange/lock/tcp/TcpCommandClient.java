/*
 * Keeps one socket to the gateway and a reader thread. startRun starts the thread, which connects,
 * resets the shared TcpPackage, feeds every chunk it reads into it and relays each finished frame.
 * The connection outcome travels the same way, through report, which posts to the main thread.
 * stopRun and release both clear running and close the socket, which is what ends a blocked read.
 * sendCommand writes on the caller's thread and needs a connection made first.
 */
package com.orange.lock.tcp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.orange.lock.tcp.model.TcpIpInformation;
import com.orange.lock.tcp.model.TcpPackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link to a gateway on the local Wi-Fi, at the address and port TcpIpInformation holds.
 * A thread connects, then reads the gateway's frames (8-byte header and JSON body, see
 * TlvContentFactory), puts each back together with TcpPackage and hands it to the callback, on
 * the main thread.
 */
public class TcpCommandClient {

    private static final String TAG = "TcpCommandClient";
    /**
     * In milliseconds: after 10 seconds without a connection the callback gets CONNECTION_FAILED.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * The reader thread assigns it only after connect succeeds; until then it is null, or holds an
     * earlier socket.
     */
    public Socket clientSocket;
    private TcpStatusCallback tcpStatusCallback;
    private Thread thread;
    /**
     * Volatile because startRun, stopRun, release and the reader loop read and write it from
     * different threads.
     */
    private volatile boolean running;
    /**
     * All callbacks go through this handler, so they run on the UI thread whichever thread
     * reports.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public TcpCommandClient(TcpStatusCallback tcpStatusCallback) {
        this.tcpStatusCallback = tcpStatusCallback;
    }

    public void setTcpStatusCallback(TcpStatusCallback tcpStatusCallback) {
        this.tcpStatusCallback = tcpStatusCallback;
    }

    public synchronized void startRun() {
        // While running is set, a second call starts nothing.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead();
            }
        }, "tcp-client");
        thread.start();
    }

    public synchronized void stopRun() {
        // Cleared before the socket is closed, so the read that this close ends is not reported as
        // DISCONNECTED.
        running = false;
        if (thread != null) {
            // An interrupt alone does not wake a blocking socket read; the close below is what
            // ends it.
            thread.interrupt();
            thread = null;
        }
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
        }
    }

    /** Closes the link; the reading thread then ends without reporting a disconnect. */
    public void release() throws IOException {
        // Unlike stopRun, it leaves the thread field alone and passes a close error on to the
        // caller.
        running = false;
        if (clientSocket != null) {
            clientSocket.close();
        }
    }

    /**
     * On a write failure it stops the link and reports DISCONNECTED itself. It has to: stopRun
     * clears running first, so the reader thread ends without reporting.
     */
    public void sendCommand(byte[] data) {
        try {
            OutputStream out = clientSocket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "send failed: " + e);
            stopRun();
            report(TcpStatusCallback.TcpStatus.DISCONNECTED, null);
        }
    }

    private void connectAndRead() {
        TcpIpInformation information = TcpIpInformation.getInstance();
        Socket socket = new Socket();
        try {
            // Blocks the reader thread for up to CONNECT_TIMEOUT. IP and port are read at each
            // connect, so a change in TcpIpInformation takes effect on the next startRun.
            socket.connect(new InetSocketAddress(information.getServerTcp_IP(), information.getServerTcp_Port()), CONNECT_TIMEOUT);
        } catch (IOException e) {
            Log.e(TAG, "connect failed: " + e);
            // Cleared so that a later startRun can try again.
            running = false;
            report(TcpStatusCallback.TcpStatus.CONNECTION_FAILED, null);
            return;
        }
        // clientSocket points at the new socket only once it is connected.
        clientSocket = socket;
        final TcpPackage tcpPackage = TcpPackage.getInstance();
        // TcpPackage is one shared instance, so bytes left over from an earlier link are dropped
        // before reading starts.
        tcpPackage.reset();
        tcpPackage.setOnFinishListener(new TcpPackage.OnFinishListener() {
            @Override
            public void onFinish(byte[] data) {
                // Reset as soon as a frame is complete, so the following bytes begin a new frame.
                tcpPackage.reset();
                report(null, data);
            }
        });
        // Posted before the read loop starts, and the main handler runs posts in order, so the
        // callback learns the link is up before any frame arrives.
        report(TcpStatusCallback.TcpStatus.CONNECTION_SUCCEEDED, null);
        byte[] buffer = new byte[4096];
        try {
            InputStream in = socket.getInputStream();
            int count;
            // read returns -1 when the gateway closes the stream. A chunk need not line up with a
            // frame; TcpPackage puts the frames back together across chunks.
            while (running && (count = in.read(buffer)) > 0) {
                tcpPackage.add(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "read ended: " + e);
        }
        // Only an unexpected end is reported. When stopRun or release has cleared running, or the
        // socket is already closed, the thread ends silently.
        if (running && !socket.isClosed()) {
            running = false;
            report(TcpStatusCallback.TcpStatus.DISCONNECTED, null);
        }
    }

    /** Hands a status, or else a frame, to the callback on the main thread. */
    private void report(final TcpStatusCallback.TcpStatus status, final byte[] data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A null status marks a frame; each report carries either a status or a frame,
                // never both.
                if (status != null) {
                    tcpStatusCallback.connected(status);
                } else {
                    tcpStatusCallback.outPutData(data);
                }
            }
        });
    }

    public interface TcpStatusCallback {

        void connected(TcpStatus status);

        /** One whole frame from the gateway, header included. */
        void outPutData(byte[] data);

        /**
         * CONNECTION_FAILED comes only from a failed connect; DISCONNECTED comes from a read that
         * ended on its own or from a failed send.
         */
        enum TcpStatus {
            CONNECTION_SUCCEEDED,
            CONNECTION_FAILED,
            DISCONNECTED
        }
    }
}
