package com.orange.lock.host;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a gateway's own side on its Wi-Fi (the phone on the gateway's access point), which
 * can't be had: a TCP server on port 12000 of a loopback address of this machine, speaking the
 * gateway's frames (0xAF, type, length high and low byte, four zero bytes, then a JSON body). It
 * accepts a phone's connect message (returnCode "500") and tells the gateway's UUID (getGwUUID).
 * serve() makes it the router of the phone's Wi-Fi, as DHCP would tell the phone (Robolectric's
 * WifiManager).
 */
public class GatewayLan {

    private static final int PORT = 12000;
    private static ServerSocket server;
    /** The serial number of the gateway whose Wi-Fi the phone is on. */
    private static volatile String sn;

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = loopback(PORT);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket phone = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                talk(phone);
                            }
                        }, "gateway-lan-phone").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "gateway-lan");
        accept.setDaemon(true);
        accept.start();
    }

    /** A server on port of a loopback address of this machine (127.x.y.z) that nothing else has. */
    static ServerSocket loopback(int port) throws IOException {
        Random random = new Random();
        IOException last = null;
        for (int i = 0; i < 20; i++) {
            String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
            try {
                ServerSocket socket = new ServerSocket();
                socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
                return socket;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /** The phone joins the Wi-Fi of the gateway gatewaySn, whose router this is. */
    static void serve(String gatewaySn) {
        sn = gatewaySn;
        router(server);
    }

    /** The phone is on a Wi-Fi whose router, as DHCP tells it, has router's address. */
    static void router(ServerSocket router) {
        byte[] ip = router.getInetAddress().getAddress();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    private static void talk(Socket phone) {
        try {
            DataInputStream in = new DataInputStream(phone.getInputStream());
            OutputStream out = phone.getOutputStream();
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[(head[2] & 0xff) << 8 | head[3] & 0xff];
                in.readFully(body);
                if (head[0] != (byte) 0xAF || head[1] != 0x02) {
                    continue;
                }
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject answer;
                if ("connect".equals(request.optString("msgtype"))) {
                    answer = new JSONObject().put("msgId", request.optString("msgId")).put("returnCode", "500");
                } else if ("getGwUUID".equals(request.optString("func")) && sn != null) {
                    answer = new JSONObject().put("msgId", request.optString("msgId")).put("func", "getGwUUID")
                            .put("returnCode", "200").put("returnData", new JSONObject().put("UUID", sn));
                } else {
                    answer = new JSONObject().put("msgId", request.optString("msgId")).put("returnCode", "405");
                }
                byte[] data = answer.toString().getBytes(StandardCharsets.UTF_8);
                byte[] frame = new byte[8 + data.length];
                frame[0] = (byte) 0xAF;
                frame[1] = 0x02;
                frame[2] = (byte) (data.length >> 8);
                frame[3] = (byte) data.length;
                System.arraycopy(data, 0, frame, 8, data.length);
                out.write(frame);
                out.flush();
            }
        } catch (Exception e) {
            // the phone hung up
        } finally {
            try {
                phone.close();
            } catch (IOException ignored) {
            }
        }
    }
}
