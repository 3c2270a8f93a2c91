package com.orange.lock.host;

/**
 * Starts, once per process, every stand-in the app talks to on this machine (the API server, ...)
 * and points the app's settings at them. Tests and the start command call start().
 */
public class StandIns {

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        ApiServer.start();
        MqttBroker.start();
        FtpHost.start();
        GatewayHost.start();
        CatEyeDevice.install();
        started = true;
    }
}
