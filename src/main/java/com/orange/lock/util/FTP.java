/*
 * Wraps a commons-net FTPClient whose host and port are fixed at construction, possibly by the
 * override. openConnection must succeed before uploadFile is called. The listener hears
 * onConnectStart, then onConnectSuccess, then onLoginFail or onLoginSuccess. All calls block and
 * report I/O trouble as IOException.
 */
package com.orange.lock.util;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An FTP session (commons-net): connect and log in, then upload files. The setting
 * "orange.lock.ftp" (a system property "host:port"), when set, points every FTP address the app
 * names at that server instead.
 */
public class FTP {

    public interface OnConnectedListener {
        void onConnectStart();

        void onConnectSuccess();

        void onLoginFail();

        void onLoginSuccess();

        void onDownloadSuccess(String path);
    }

    private final String host;
    private final int port;
    private final String user;
    private final String password;
    private final FTPClient client = new FTPClient();
    private OnConnectedListener listener;

    public FTP(String host, int port, String user, String password) {
        String server = System.getProperty("orange.lock.ftp");
        // The value is split at its last colon: "ftp.example:2121" gives host "ftp.example" and
        // port 2121. A value without a colon is ignored, and a non-numeric port makes the
        // constructor throw NumberFormatException.
        if (server != null && server.contains(":")) {
            host = server.substring(0, server.lastIndexOf(':'));
            port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        }
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public void setOnConnectedListener(OnConnectedListener listener) {
        this.listener = listener;
    }

    /** Connects and logs in; the listener hears each step. Throws when the server can't be reached. */
    public void openConnection() throws IOException {
        if (listener != null) {
            listener.onConnectStart();
        }
        client.connect(host, port);
        // connect() only opens the socket. A greeting reply that isn't a positive completion
        // disconnects and throws.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            client.disconnect();
            throw new IOException("FTP server refused the connection: " + client.getReplyString());
        }
        if (listener != null) {
            listener.onConnectSuccess();
        }
        // A refused login does not throw. It calls onLoginFail, disconnects and returns normally,
        // so a caller learns of it only through the listener.
        if (!client.login(user, password)) {
            if (listener != null) {
                listener.onLoginFail();
            }
            client.disconnect();
            return;
        }
        // In passive mode the client opens the data connection itself. Binary type keeps file
        // bytes unchanged by ASCII line-ending conversion.
        client.enterLocalPassiveMode();
        client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    /** Stores a local file as remoteDir/name, making the folders it lacks. */
    public void uploadFile(String localPath, String remoteDir, String name) throws IOException {
        // Without a leading slash, remoteDir is taken relative to the current folder, which after
        // an earlier upload is the last folder entered.
        if (remoteDir.startsWith("/")) {
            client.changeWorkingDirectory("/");
        }
        // Leading or doubled slashes give empty parts, which are skipped.
        for (String part : remoteDir.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (!client.changeWorkingDirectory(part)) {
                // The result of makeDirectory is not checked; the second changeWorkingDirectory
                // decides whether the folder is usable.
                client.makeDirectory(part);
                if (!client.changeWorkingDirectory(part)) {
                    throw new IOException("no folder " + remoteDir + ": " + client.getReplyString());
                }
            }
        }
        InputStream in = new FileInputStream(localPath);
        try {
            // The stream is closed in finally, whether the store succeeds, is refused or throws.
            if (!client.storeFile(name, in)) {
                throw new IOException("upload refused: " + client.getReplyString());
            }
        } finally {
            in.close();
        }
    }
}
