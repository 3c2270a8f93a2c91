package com.orange.lock.util;

import com.orange.lock.MyApplication;
import com.orange.lock.url.MqttURL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The cat eyes' PIR snapshots: asks the gateway to open its FTP service (doorBellFTPService), then
 * downloads the picture from it (download) into getDownloadPath(folder, deviceId)/yyyy-MM-dd/, and
 * posts the EventBus event "image" when it is there.
 */
public class FtpUtils {

    private static FtpUtils instance;

    public static synchronized FtpUtils getInstance() {
        if (instance == null) {
            instance = new FtpUtils();
        }
        return instance;
    }

    /** The folder of one cat eye's files of a kind, under the app's external files folder. */
    public String getDownloadPath(String folder, String deviceId) {
        return MyApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + File.separator + folder
                + File.separator + deviceId;
    }

    /** Asks the gateway to open the FTP service of the cat eye; it answers with its address. */
    public void doorBellFTPService(String deviceId, String gwId) {
        MqttPublishUtil.getInstance().publishToGateway(gwId, deviceId, MqttURL.SET_FTP_ENABLE, new JSONObject());
    }

    /** Downloads url from the FTP server at ip:port, off the main thread. */
    public void download(final String ip, final String port, final String url, final String deviceId, final String folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(getDownloadPath(folder, deviceId),
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                FTPClient client = new FTPClient();
                try {
                    client.connect(ip, Integer.parseInt(port));
                    client.login("anonymous", "");
                    client.enterLocalPassiveMode();
                    client.setFileType(FTP.BINARY_FILE_TYPE);
                    dir.mkdirs();
                    boolean done;
                    try (OutputStream out = new FileOutputStream(file)) {
                        done = client.retrieveFile(url, out);
                    }
                    client.logout();
                    if (done) {
                        EventBus.getDefault().post("image");
                    } else {
                        file.delete();
                        LogUtils.e("FtpUtils cannot download " + url + ": " + client.getReplyString());
                    }
                } catch (IOException | NumberFormatException e) {
                    file.delete();
                    LogUtils.e("FtpUtils download " + url + ": " + e);
                } finally {
                    try {
                        client.disconnect();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }
}
