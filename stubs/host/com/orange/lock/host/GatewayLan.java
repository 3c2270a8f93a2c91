package com.orange.lock.host;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Stand-in for a gateway's own side on its Wi-Fi (the phone on the gateway's access point), which
 * can't be had: a TCP server on port 12000 of a loopback address of this machine, speaking the
 * gateway's frames (0xAF, type, length high and low byte, four zero bytes, then a JSON body). It
 * accepts a phone's connect message (returnCode "500") and tells the gateway's UUID (getGwUUID).
 * start() points the app's router address at it through the setting "orange.lock.router".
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
        Random random = new Random();
        IOException last = null;
        for (int i = 0; i < 20 && server == null; i++) {
            String host = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (1 + random.nextInt(250));
            try {
                ServerSocket socket = new ServerSocket();
                socket.bind(new InetSocketAddress(InetAddress.getByName(host), PORT));
                server = socket;
            } catch (IOException e) {
                last = e;
            }
        }
        if (server == null) {
            throw last;
        }
        System.setProperty("orange.lock.router", server.getInetAddress().getHostAddress());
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

    static void serve(String gatewaySn) {
        sn = gatewaySn;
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
