package com.orange.lock.host;

import com.orange.lock.url.MqttURL;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.core.LinphoneCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the door cat eyes that hang under the gateways (devices that can't be had). Each
 * keeps its state (nickname, online, battery, bell and camera settings) and answers, as its
 * gateway would, the app's cat-eye requests on the broker: the wake-up (after which it calls the
 * app's SIP account through the Linphone stand-in, by a SIP INVITE over UDP), the camera's basic
 * information and settings, its battery, the nickname (on the server topic) and the FTP service
 * of its PIR snapshots, which it serves from an FTP server on this machine. Requests for other
 * devices are left to the gateway stand-in.
 */
public class CatEyeDevice {

    public static final Map<String, CatEyeDevice> DEVICES = new ConcurrentHashMap<>();

    private static FtpServer ftpServer;
    private static int ftpPort;
    private static File ftpRoot;

    public final String gatewayId;
    public final String deviceId;
    public volatile String nickName = "";
    public volatile boolean online = true;
    public volatile int power = 80;
    /** The camera's settings and versions, as its basic information gives them. */
    public final JSONObject info = new JSONObject();
    /** The last SIP answer the cat eye got for its call: "SIP/2.0 200 OK", "BYE ...", ... */
    public volatile String lastSip = "";
    private DatagramSocket sip;

    public CatEyeDevice(String gatewayId, String deviceId) throws Exception {
        this.gatewayId = gatewayId;
        this.deviceId = deviceId;
        info.put("maxBellNum", 3).put("pirEnable", 0).put("mbStatus", 0).put("bellVolume", 1).put("curBellNum", 0)
                .put("wifiStrength", -50).put("bellCount", 3).put("resolution", "960x540").put("SW", "CE-SW-1.0")
                .put("HW", "CE-HW-1.0").put("MCU", "CE-MCU-1.0").put("T200", "CE-T200-1.0")
                .put("macaddr", "02:00:00:00:00:01").put("ipaddr", "127.0.0.1");
        DEVICES.put(deviceId, this);
    }

    /** Hooks the cat eyes into the broker (called once by MqttBroker.start). */
    static void install(Server broker) {
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "cateye";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    handle(msg.getTopicName(), msg.getPayload().toString(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    System.err.println("cat eye stand-in: " + e);
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    static void handle(String topic, String payload) throws Exception {
        JSONObject request = new JSONObject(payload);
        String func = request.optString("func");
        CatEyeDevice device = DEVICES.get(request.optString("deviceId"));
        if (topic.equals(MqttURL.PUBLISH_TO_SERVER) && func.equals(MqttURL.MODIFY_CATEYE_NICKNAME)) {
            if (device != null) {
                device.nickName = request.getString("nickName");
            }
            reply(request.getString("uid"), new JSONObject().put("func", func).put("code", device == null ? "404" : "200"));
            return;
        }
        if (device == null || !topic.endsWith(MqttURL.PUBLISH_TO_GATEWAY)) {
            return;
        }
        String uid = topic.substring(1, topic.length() - MqttURL.PUBLISH_TO_GATEWAY.length());
        JSONObject answer = new JSONObject(payload).put("msgtype", "response").put("returnCode", "200");
        JSONObject data = new JSONObject();
        if (!device.online) {
            answer.put("returnCode", MqttURL.RETURN_CODE_407);
        } else if (func.equals(MqttURL.GATEWAY_WAKEUP_CAMERA)) {
            data.put("devList", new JSONArray());
        } else if (func.equals(MqttURL.GET_PEEPHOLE_BASE_INFO)) {
            data = new JSONObject(device.info.toString()).put("power", device.power);
        } else if (func.equals(MqttURL.GATEWAY_LOCK_POWER)) {
            data.put("power", device.power);
        } else if (func.equals(MqttURL.SET_FTP_ENABLE)) {
            data.put("ftpCmdIp", "127.0.0.1").put("ftpCmdPort", String.valueOf(ftpPort));
        } else if (!device.set(func, request.getJSONObject("params"))) {
            return;
        }
        reply(uid, answer.put("returnData", data));
        if (device.online && func.equals(MqttURL.GATEWAY_WAKEUP_CAMERA)) {
            device.call(uid);
        }
    }

    /** A setting the app changed: kept, and echoed in the answer's params. */
    private boolean set(String func, JSONObject params) throws Exception {
        String[][] keys = {{MqttURL.SET_PEEPHOLE_BELL_TYPE, "bellNum", "curBellNum"}, {MqttURL.SET_PEEPHOLE_BELL_VOL, "bellVolume", "bellVolume"},
                {MqttURL.SET_PEEPHOLE_BELL_COUNT, "bellCount", "bellCount"}, {MqttURL.SET_PEEPHOLE_BELL_VIDEOSIZE, "resolution", "resolution"},
                {MqttURL.SET_PEEPHOLE_BELL_PIR, "pirStatus", "pirEnable"}, {MqttURL.SET_PEEPHOLE_BELL_MB, "mbStatus", "mbStatus"}};
        for (String[] key : keys) {
            if (key[0].equals(func)) {
                info.put(key[2], params.get(key[1]));
                return true;
            }
        }
        return false;
    }

    /** Calls the app's SIP account user uid (registered through the Linphone stand-in). */
    public void call(String uid) throws IOException {
        int port = LinphoneCore.registeredPort(uid);
        if (port == 0) {
            return;
        }
        invite(port, "sip:" + uid + "@127.0.0.1");
    }

    /** Sends an INVITE to a SIP port of this machine and listens for the answers. */
    public String invite(int port, String to) throws IOException {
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
            }, "cateye-sip-" + deviceId);
            listener.setDaemon(true);
            listener.start();
        }
        String text = inviteText(to, sip.getLocalPort());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        sip.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), port));
        return text;
    }

    /** The INVITE this cat eye sends to the address to, its answers expected at localPort. */
    public String inviteText(String to, int localPort) {
        return "INVITE " + to + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + localPort + "\r\nFrom: <sip:" + deviceId
                + "@127.0.0.1>;tag=" + deviceId + "\r\nTo: <" + to + ">\r\nCall-ID: " + UUID.randomUUID()
                + "\r\nCSeq: 1 INVITE\r\nContent-Length: 0\r\n\r\n";
    }

    /**
     * A PIR event: the cat eye takes a picture into its FTP folder and its gateway tells the app,
     * which then asks for the FTP service and downloads it. Returns the event to publish.
     */
    public JSONObject pirEvent(long epochSeconds) throws Exception {
        startFtp();
        String name = epochSeconds + "_pir.jpg";
        try (FileOutputStream out = new FileOutputStream(new File(ftpRoot, name))) {
            out.write(("cat eye stand-in PIR picture of " + deviceId + " at " + epochSeconds).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject params = new JSONObject().put("url", "/" + name);
        return new JSONObject().put("func", MqttURL.GATEWAY_EVENT_NOTIFY).put("gwId", gatewayId).put("deviceId", deviceId)
                .put("devtype", "kdscateye").put("eventcode", 2).put("eventparams", new JSONObject().put("devetype", "pir")
                        .put("devinfo", new JSONObject().put("params", params)));
    }

    private static synchronized void startFtp() throws Exception {
        if (ftpServer != null) {
            return;
        }
        ftpRoot = Files.createTempDirectory("cateye-ftp").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(ftpRoot.getAbsolutePath());
        anonymous.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(anonymous);
        ftpServer = factory.createServer();
        ftpServer.start();
        ftpPort = ((org.apache.ftpserver.impl.DefaultFtpServer) ftpServer).getListener("default").getPort();
    }

    private static void reply(String uid, JSONObject answer) {
        MqttBroker.publish("/" + uid + MqttURL.SUBSCRIBE_TO_PIC_SERVER, answer.toString());
    }
}
