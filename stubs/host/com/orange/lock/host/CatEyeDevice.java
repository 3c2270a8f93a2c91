package com.orange.lock.host;

import com.orange.lock.url.MqttURL;

import org.apache.ftpserver.FtpServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the door cat eyes (devices that can't be had), each a device ("kdscateye") of a
 * GatewayHost gateway. Through the gateway it answers the app's cat-eye funcs from the state it
 * keeps: the wake-up, after which it calls the app's SIP account through the Linphone stand-in (a
 * SIP INVITE by UDP to the port the account is registered at); the camera's basic information and
 * its bell, video and PIR settings; and the FTP service of its PIR pictures, which it serves from
 * an FTP server on this machine (Apache FtpServer). A new cat eye in set-up mode takes the home
 * Wi-Fi from the phone and joins that Wi-Fi's gateway (see settingUp).
 */
public class CatEyeDevice {

    private static final Map<String, CatEyeDevice> CAT_EYES = new ConcurrentHashMap<>();
    private static final String[][] SETTINGS = {{MqttURL.SET_PEEPHOLE_BELL_TYPE, "bellNum", "curBellNum"},
            {MqttURL.SET_PEEPHOLE_BELL_VOL, "bellVolume", "bellVolume"}, {MqttURL.SET_PEEPHOLE_BELL_COUNT, "bellCount", "bellCount"},
            {MqttURL.SET_PEEPHOLE_BELL_VIDEOSIZE, "resolution", "resolution"}, {MqttURL.SET_PEEPHOLE_BELL_PIR, "pirStatus", "pirEnable"},
            {MqttURL.SET_PEEPHOLE_BELL_MB, "mbStatus", "mbStatus"}};

    private static FtpServer ftpServer;
    private static File ftpRoot;

    public final GatewayHost.Gateway gateway;
    public final GatewayHost.Device device;
    /** The camera's settings and versions, as its basic information gives them. */
    public final JSONObject info = new JSONObject();
    /** The first line of the last SIP message the cat eye got for its call ("SIP/2.0 200 OK", "BYE ..."). */
    public volatile String lastSip = "";
    private DatagramSocket sip;

    private CatEyeDevice(GatewayHost.Gateway gateway, String id) throws Exception {
        this.gateway = gateway;
        device = new GatewayHost.Device(id, "kdscateye");
        device.power = 80;
        info.put("maxBellNum", 3).put("pirEnable", 0).put("mbStatus", 0).put("bellVolume", 1).put("curBellNum", 0)
                .put("wifiStrength", -50).put("bellCount", 3).put("resolution", "960x540").put("SW", "CE-SW-1.0")
                .put("HW", "CE-HW-1.0").put("MCU", "CE-MCU-1.0").put("T200", "CE-T200-1.0")
                .put("macaddr", "02:00:00:00:00:01").put("ipaddr", "127.0.0.1");
    }

    /** A cat eye under the gateway, on line. */
    public static CatEyeDevice add(GatewayHost.Gateway gateway, String id) throws Exception {
        CatEyeDevice catEye = new CatEyeDevice(gateway, id);
        synchronized (GatewayHost.class) {
            gateway.devices.put(id, catEye.device);
        }
        CAT_EYES.put(id, catEye);
        return catEye;
    }

    /** Hands the cat-eye funcs to the gateways (called once by StandIns). */
    static void install() {
        GatewayHost.GATEWAY_FUNCS.put(MqttURL.GATEWAY_WAKEUP_CAMERA, (gateway, request, reply) -> {
            final CatEyeDevice catEye = answering(gateway, request, reply);
            if (catEye != null) {
                JSONArray list = new JSONArray();
                for (GatewayHost.Device d : gateway.devices.values()) {
                    list.put(new JSONObject().put("deviceId", d.id).put("deviceType", d.type).put("joinTime", d.joinTime));
                }
                reply.getJSONObject("returnData").put("devList", list);
                final String uid = request.getString("userId");
                reply.put("then", (Runnable) () -> {
                    try {
                        catEye.call(uid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        GatewayHost.GATEWAY_FUNCS.put(MqttURL.GET_PEEPHOLE_BASE_INFO, (gateway, request, reply) -> {
            CatEyeDevice catEye = answering(gateway, request, reply);
            if (catEye != null) {
                reply.put("returnData", new JSONObject(catEye.info.toString()).put("power", catEye.device.power));
            }
        });
        GatewayHost.GATEWAY_FUNCS.put(MqttURL.SET_FTP_ENABLE, (gateway, request, reply) -> {
            if (answering(gateway, request, reply) != null) {
                startFtp();
                reply.getJSONObject("returnData").put("ftpCmdIp", "127.0.0.1").put("ftpCmdPort", String.valueOf(FtpHost.port(ftpServer)));
            }
        });
        for (final String[] setting : SETTINGS) {
            GatewayHost.GATEWAY_FUNCS.put(setting[0], (gateway, request, reply) -> {
                CatEyeDevice catEye = answering(gateway, request, reply);
                if (catEye != null) {
                    catEye.info.put(setting[2], request.getJSONObject("params").get(setting[1]));
                }
            });
        }
    }

    /** The cat eye the request is for, or null with the gateway's return code set (404 none, 407 off line). */
    private static CatEyeDevice answering(GatewayHost.Gateway gateway, JSONObject request, JSONObject reply) throws Exception {
        CatEyeDevice catEye = CAT_EYES.get(request.optString("deviceId"));
        if (catEye == null || catEye.gateway != gateway) {
            reply.put("returnCode", MqttURL.RETURN_CODE_404);
            return null;
        }
        if (!catEye.device.online) {
            reply.put("returnCode", MqttURL.RETURN_CODE_407);
            return null;
        }
        return catEye;
    }

    /** Calls the app's SIP account uid, where it is registered through the Linphone stand-in. */
    public void call(String uid) throws IOException {
        int port = LinphoneCore.registeredPort(uid);
        if (port != 0) {
            invite(port, "sip:" + uid + "@127.0.0.1");
        }
    }

    /** Sends an INVITE from this cat eye to a SIP port of this machine and listens for the answers. */
    public synchronized void invite(int port, String to) throws IOException {
        byte[] bytes = inviteText(to, listen()).getBytes(StandardCharsets.UTF_8);
        sip.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
    }

    /** The local port where this cat eye listens for the answers to its calls (lastSip). */
    public synchronized int listen() throws IOException {
        if (sip == null) {
            sip = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread listener = new Thread(() -> {
                byte[] buffer = new byte[4096];
                while (!sip.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        sip.receive(packet);
                        lastSip = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r\n")[0];
                    } catch (IOException closed) {
                        return;
                    }
                }
            }, "cateye-sip-" + device.id);
            listener.setDaemon(true);
            listener.start();
        }
        return sip.getLocalPort();
    }

    /** The INVITE this cat eye sends to the SIP address to, expecting the answers at localPort. */
    public String inviteText(String to, int localPort) {
        return "INVITE " + to + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + localPort + "\r\nFrom: <sip:" + device.id
                + "@127.0.0.1>;tag=" + device.id + "\r\nTo: <" + to + ">\r\nCall-ID: " + UUID.randomUUID()
                + "\r\nCSeq: 1 INVITE\r\nContent-Length: 0\r\n\r\n";
    }

    /**
     * The PIR sees someone: the cat eye takes a picture into its FTP folder, named by the time in
     * seconds, and its gateway tells the users.
     */
    public void pir(long epochSeconds) throws Exception {
        startFtp();
        String name = epochSeconds + "_pir.jpg";
        try (FileOutputStream out = new FileOutputStream(new File(ftpRoot, name))) {
            out.write(("cat eye stand-in: PIR picture of " + device.id + " at " + epochSeconds).getBytes(StandardCharsets.UTF_8));
        }
        gateway.event(device, 2, new JSONObject().put("devetype", "pir")
                .put("devinfo", new JSONObject().put("params", new JSONObject().put("url", "/" + name))));
    }

    private static synchronized void startFtp() throws Exception {
        if (ftpServer == null) {
            ftpRoot = Files.createTempDirectory("cateye-ftp").toFile();
            ftpServer = FtpHost.serve(ftpRoot);
        }
    }

    // Wi-Fi set-up: a new cat eye, on its own access point, takes the home Wi-Fi from the phone.

    /** The TCP port of a new cat eye's set-up service, at the router address of its access point. */
    private static final int SETUP_PORT = 6000;
    /** The home Wi-Fi networks ("name\npassword") with the gateway on each. */
    private static final Map<String, GatewayHost.Gateway> HOME_WIFI = new ConcurrentHashMap<>();

    /** A home Wi-Fi; the gateway on it takes the cat eyes that join it. */
    public static void homeWifi(String name, String password, GatewayHost.Gateway gateway) {
        HOME_WIFI.put(name + "\n" + password, gateway);
    }

    /**
     * A new cat eye (its MAC, 12 hex digits) in set-up mode, with the phone on its access point. It
     * reads a line with a Wi-Fi's name and one with its password and answers "OK" once it has joined
     * that Wi-Fi (its gateway lists it then as device mac, and tells "online" with eventparams.mac),
     * "FAIL" when they are not right.
     */
    public static void settingUp(final String mac) throws IOException {
        final ServerSocket server = GatewayLan.loopback(SETUP_PORT);
        GatewayLan.router(server);
        Thread setUp = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket phone = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream(), StandardCharsets.UTF_8));
                    GatewayHost.Gateway gateway = HOME_WIFI.get(in.readLine() + "\n" + in.readLine());
                    CatEyeDevice catEye = gateway == null ? null : add(gateway, mac);
                    phone.getOutputStream().write((catEye == null ? "FAIL\n" : "OK\n").getBytes(StandardCharsets.UTF_8));
                    if (catEye != null) {
                        server.close();
                        gateway.event(catEye.device, 1, new JSONObject().put("event_str", "online").put("mac", mac));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "cateye-setup-" + mac);
        setUp.setDaemon(true);
        setUp.start();
    }
}
