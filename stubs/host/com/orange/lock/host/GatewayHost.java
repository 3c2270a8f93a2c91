package com.orange.lock.host;

import com.orange.lock.url.MqttURL;

import net.valnerel.cmapi.CoreIo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's MQTT server and the gateways under it (with their Zigbee locks), which
 * can't be had: one plain MQTT client on the embedded broker. It takes the app's requests to the
 * server (MqttURL.PUBLISH_TO_SERVER) and to the gateways ("/" + uid + MqttURL.PUBLISH_TO_GATEWAY),
 * answers each from the state it keeps (the gateways, who is bound to them and who waits for
 * approval, the devices under each, each lock's PINs, language, volume, records and battery) on
 * "/" + uid + "/rpc/reply", and pushes the events a gateway or the server sends. Tests and the
 * other stand-ins set up the world (gateway, Gateway.lock, ...); the cat-eye's funcs are added
 * through GATEWAY_FUNCS.
 */
public class GatewayHost {

    /** A device under a gateway: a Zigbee lock ("kdszblock") or a cat-eye ("kdscateye"). */
    public static class Device {
        public final String id;
        public final String type;
        public volatile String nickName;
        public volatile boolean online = true;
        /** Battery as the gateway reports it, 0 to 200. */
        public volatile int power = 160;
        /** The lock's PINs by user number ("00" to "09"); user number 09 is the duress PIN. */
        public final Map<String, String> pins = new TreeMap<>();
        public volatile String lang = "zh";
        public volatile int volume = 1;
        public volatile String time;
        /** The openings, oldest first: open_time (ms), open_type, nickName (the user number). */
        public final List<JSONObject> records = new ArrayList<>();
        /** The open type and user number the lock records for an opening by the app. */
        public volatile String appOpenType = "2";
        public volatile String appUserNum = "103";
        /** The lock's basic information (firmware, model, versions, maker, link quality). */
        public final Map<String, String> info = new LinkedHashMap<>();
        public final String joinTime = String.valueOf(System.currentTimeMillis() / 1000);

        Device(String id, String type) {
            this.id = id;
            this.type = type;
            this.nickName = id;
            info.put("firmware", "ZL-1.3");
            info.put("hwversion", "H2");
            info.put("swversion", "S1.3.7");
            info.put("manufact", "Orange");
            info.put("linkquality", "180");
            info.put("model", "ZL100");
        }
    }

    /** One user bound to a gateway, with the VPN account that reaches it. */
    public static class Member {
        public final String uid;
        public final boolean admin;
        public volatile String meUsername = "";
        public volatile String mePwd = "";

        Member(String uid, boolean admin) {
            this.uid = uid;
            this.admin = admin;
        }
    }

    /** A gateway: its users, the users who wait for the admin's approval, its devices. */
    public static class Gateway {
        public final String sn;
        public volatile String nickName;
        public volatile boolean online = true;
        public final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Waiting users: request id to uid. */
        public final Map<String, String> requests = new LinkedHashMap<>();
        public final Map<String, Device> devices = new LinkedHashMap<>();
        /** A lock put into pairing near the gateway: it joins when joining is allowed. */
        public volatile Device pairing;
        /** The user's answer to the last firmware update offered (the app's "type"), null before. */
        public volatile Integer otaAnswer;
        /** Its base information (software version, LAN and WAN addresses) and its Zigbee channel. */
        public final Map<String, String> info = new LinkedHashMap<>();
        public volatile String channel = "15";

        Gateway(String sn) {
            this.sn = sn;
            this.nickName = sn;
            info.put("SW", "GW-2.1.0");
            info.put("lanIp", "192.168.8.1");
            info.put("lanNetmask", "255.255.255.0");
            info.put("wanIp", "10.0.0.23");
            info.put("wanNetmask", "255.255.255.0");
            info.put("wanType", "dhcp");
        }

        public Device lock(String id) {
            synchronized (GatewayHost.class) {
                Device device = new Device(id, "kdszblock");
                devices.put(id, device);
                return device;
            }
        }

        /** A lock that is not under the gateway yet but joins it once joining is allowed. */
        public Device pairLock(String id) {
            pairing = new Device(id, "kdszblock");
            return pairing;
        }

        /** Binds uid to the gateway, as binding and approval leave it (VPN account not made yet). */
        public Member bind(String uid, boolean admin) {
            synchronized (GatewayHost.class) {
                Member member = new Member(uid, admin);
                members.put(uid, member);
                return member;
            }
        }

        /** uid asks to join the gateway: the admin is told and has to approve. */
        public String ask(String uid) throws Exception {
            String requestId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            requests.put(requestId, uid);
            publish(admin(), new JSONObject().put("func", "notifyApprovalBindGW").put("devuuid", sn).put("uid", uid));
            return requestId;
        }

        /** The admin's answer to a request (type 2 lets the user in, 3 refuses); the user is told. */
        public void approve(String requestId, int type) throws Exception {
            String requester = requests.remove(requestId);
            if (type == 2) {
                bind(requester, false);
            }
            publish(requester, new JSONObject().put("func", MqttURL.ADMIN_GATEWAY_REPLY_APPROVAL).put("devuuid", sn).put("type", type));
        }

        /** The phone joins this gateway's own Wi-Fi: its TCP side answers there. */
        public void onLan() {
            GatewayLan.serve(sn);
        }

        /** The gateway goes on or off line: the server tells its users. */
        public void setOnline(boolean online) throws Exception {
            this.online = online;
            JSONObject push = new JSONObject().put("func", "gatewayState").put("devuuid", sn)
                    .put("data", new JSONObject().put("state", online ? "online" : "offline"));
            for (String uid : new ArrayList<>(members.keySet())) {
                publish(uid, push);
            }
        }

        /** A firmware update waits for the admin's approval: the server asks. */
        public void offerOta(String sw) throws Exception {
            JSONObject push = new JSONObject().put("func", "otaApprovate").put("gwId", sn).put("deviceId", sn)
                    .put("userId", admin()).put("timestamp", String.valueOf(System.currentTimeMillis()))
                    .put("params", new JSONObject().put("modelCode", "GW01").put("childCode", "01")
                            .put("fileUrl", "ftp://" + sn + "/fw.bin").put("SW", sw).put("deviceList", new JSONArray().put(sn))
                            .put("fileMd5", "0").put("fileLen", "0").put("otaType", "1"));
            publish(admin(), push);
        }

        /** A gateway event about device (eventcode 1: device state; 2: what the device saw). */
        public void event(Device device, int eventcode, JSONObject eventparams) throws Exception {
            JSONObject event = new JSONObject().put("func", MqttURL.GATEWAY_EVENT_NOTIFY).put("msgtype", "event")
                    .put("gwId", sn).put("deviceId", device.id).put("devtype", device.type)
                    .put("eventcode", eventcode).put("eventparams", eventparams)
                    .put("timestamp", String.valueOf(System.currentTimeMillis()));
            for (String uid : new ArrayList<>(members.keySet())) {
                publish(uid, event);
            }
        }

        String admin() {
            for (Member member : members.values()) {
                if (member.admin) {
                    return member.uid;
                }
            }
            return null;
        }
    }

    /** A gateway func beyond the ones answered here: fills returnData (or sets returnCode). */
    public interface GatewayFunc {
        void answer(Gateway gateway, JSONObject request, JSONObject reply) throws Exception;
    }

    /** The gateway funcs the other stand-ins answer (the cat-eye's), by func. */
    public static final Map<String, GatewayFunc> GATEWAY_FUNCS = new ConcurrentHashMap<>();

    private static final Map<String, Gateway> GATEWAYS = new ConcurrentHashMap<>();
    private static final String USER = "gateway-host";
    private static MqttClient client;
    private static ExecutorService worker;

    /** Connects to the broker (as a server account of its own) and starts the gateways' LAN side. */
    static synchronized void start() throws Exception {
        if (client != null) {
            return;
        }
        AccountApi.Account account = new AccountApi.Account(USER, "", USER);
        account.token = UUID.randomUUID().toString();
        AccountApi.ACCOUNTS.put(USER, account);
        worker = Executors.newSingleThreadExecutor();
        client = new MqttClient(System.getProperty("orange.lock.mqtt"), USER, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(final String topic, MqttMessage message) {
                final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        handle(topic, payload);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(USER);
        options.setPassword(account.token.toCharArray());
        options.setCleanSession(true);
        options.setKeepAliveInterval(0);
        client.connect(options);
        client.subscribe(new String[]{MqttURL.PUBLISH_TO_SERVER, "/+" + MqttURL.PUBLISH_TO_GATEWAY}, new int[]{2, 2});
        GatewayLan.start();
    }

    /** The gateway with serial number sn, made (on line, nobody bound) when new. */
    public static Gateway gateway(String sn) {
        synchronized (GatewayHost.class) {
            Gateway gateway = GATEWAYS.get(sn);
            if (gateway == null) {
                gateway = new Gateway(sn);
                GATEWAYS.put(sn, gateway);
            }
            return gateway;
        }
    }

    /** Sends a message to the user's reply topic. */
    public static void publish(String uid, JSONObject message) throws Exception {
        client.publish("/" + uid + MqttURL.SUBSCRIBE_TO_PIC_SERVER, message.toString().getBytes(StandardCharsets.UTF_8), 2, false);
    }

    private static void handle(String topic, String payload) {
        try {
            JSONObject request = new JSONObject(payload);
            JSONObject reply;
            String uid;
            synchronized (GatewayHost.class) {
                if (topic.equals(MqttURL.PUBLISH_TO_SERVER)) {
                    uid = request.optString("uid", request.optString("userId"));
                    reply = server(uid, request);
                } else {
                    uid = topic.substring(1, topic.length() - MqttURL.PUBLISH_TO_GATEWAY.length());
                    reply = gateway(uid, request);
                }
            }
            if (reply != null) {
                Object then = reply.remove("then");
                publish(uid, reply);
                if (then != null) {
                    ((Runnable) then).run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The server's answer to a request, null when it answers none. */
    private static JSONObject server(String uid, JSONObject request) throws Exception {
        String func = request.getString("func");
        JSONObject reply = new JSONObject().put("func", func).put("code", "200");
        Gateway gateway = GATEWAYS.get(request.optString("devuuid", request.optString("gwId")));
        Member member = gateway == null ? null : gateway.members.get(uid);
        if (func.equals(MqttURL.GATEWAY_BIND_LIST)) {
            JSONArray data = new JSONArray();
            for (Gateway g : GATEWAYS.values()) {
                Member m = g.members.get(uid);
                if (m != null) {
                    data.put(new JSONObject().put("_id", g.id).put("deviceSN", g.sn).put("deviceNickName", g.nickName)
                            .put("isAdmin", m.admin ? 1 : 0).put("meBindState", m.meUsername.isEmpty() ? 0 : 1)
                            .put("meUsername", m.meUsername).put("mePwd", m.mePwd));
                }
            }
            return reply.put("data", data);
        }
        if (func.equals(MqttURL.GATEWAY_GUEST_LIST)) {
            JSONArray data = new JSONArray();
            for (Gateway g : GATEWAYS.values()) {
                if (uid.equals(g.admin())) {
                    for (Map.Entry<String, String> r : g.requests.entrySet()) {
                        AccountApi.Account guest = AccountApi.byUid(r.getValue());
                        data.put(new JSONObject().put("_id", r.getKey()).put("deviceSN", g.sn).put("deviceNickName", g.nickName)
                                .put("uid", r.getValue()).put("username", guest == null ? r.getValue() : guest.name));
                    }
                }
            }
            return reply.put("data", data);
        }
        if (func.equals("otaApprovate")) {
            if (gateway != null && uid.equals(gateway.admin())) {
                gateway.otaAnswer = request.getJSONObject("params").getInt("type");
            }
            return null;
        }
        if (gateway == null) {
            return reply.put("code", "401");
        }
        if (func.equals(MqttURL.BIND_GATEWAY)) {
            if (member != null) {
                return reply.put("code", "813");
            }
            String admin = gateway.admin();
            if (admin == null) {
                gateway.bind(uid, true);
                return reply;
            }
            gateway.ask(uid);
            return reply.put("code", "812");
        }
        if (member == null) {
            return reply.put("code", "401");
        }
        if (func.equals(MqttURL.REGISTER_MEME_AND_BIND)) {
            member.meUsername = "me" + uid + gateway.sn.toLowerCase();
            member.mePwd = UUID.randomUUID().toString().substring(0, 12);
            CoreIo.register(member.meUsername, member.mePwd, gateway.sn, gateway.sn);
            return reply;
        }
        if (func.equals(MqttURL.UNBIND_GATEWAY)) {
            gateway.members.remove(uid);
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_GUEST_APPROVAL)) {
            if (!member.admin || !gateway.requests.containsKey(request.getString("_id"))) {
                return reply.put("code", "401");
            }
            gateway.approve(request.getString("_id"), request.getInt("type"));
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_DEVICE_LIST_SERVER)) {
            JSONArray list = new JSONArray();
            for (Device d : gateway.devices.values()) {
                list.put(new JSONObject().put("deviceId", d.id).put("device_type", d.type).put("nickName", d.nickName)
                        .put("event_str", d.online ? "online" : "offline").put("ipaddr", "").put("macaddr", d.id).put("SW", "1.0.0"));
            }
            return reply.put("data", new JSONObject().put("devuuid", gateway.sn).put("deviceList", list));
        }
        if (func.equals("updateDevNickName")) {
            Device device = gateway.devices.get(request.getString("deviceId"));
            if (device != null) {
                device.nickName = request.getString("nickName");
            }
            return reply;
        }
        if (func.equals("selectOpenLockRecord")) {
            Device device = gateway.devices.get(request.getString("deviceId"));
            List<JSONObject> records = device == null ? new ArrayList<JSONObject>() : device.records;
            int size = request.getInt("pageNum");
            int from = (request.getInt("page") - 1) * size;
            JSONArray data = new JSONArray();
            for (int i = records.size() - 1 - from; i >= 0 && data.length() < size; i--) {
                data.put(new JSONObject(records.get(i).toString()).put("lockName", device.id));
            }
            return reply.put("data", data);
        }
        return null;
    }

    /** A gateway's answer: the request echoed with returnCode and returnData, null when none. */
    private static JSONObject gateway(String uid, JSONObject request) throws Exception {
        final String func = request.getString("func");
        final Gateway gateway = GATEWAYS.get(request.optString("gwId"));
        JSONObject reply = new JSONObject(request.toString()).put("msgtype", "response").put("returnCode", "200");
        JSONObject data = new JSONObject();
        reply.put("returnData", data);
        if (gateway == null || !gateway.members.containsKey(uid) || !gateway.online) {
            return reply.put("returnCode", MqttURL.RETURN_CODE_404);
        }
        GatewayFunc other = GATEWAY_FUNCS.get(func);
        if (other != null) {
            other.answer(gateway, request, reply);
            return reply;
        }
        JSONObject params = request.optJSONObject("params");
        if (func.equals(MqttURL.GET_GATEWAY_BASE_INFO)) {
            return reply.put("returnData", new JSONObject(gateway.info));
        }
        if (func.equals(MqttURL.GET_WIFI_INFO)) {
            data.put("ssid", "GW_" + gateway.sn);
            return reply;
        }
        if (func.equals(MqttURL.GET_GATEWAY_CHANNEL)) {
            data.put("channel", gateway.channel);
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_ALLOW_NET)) {
            final Device joining = gateway.pairing;
            if (joining != null) {
                gateway.pairing = null;
                gateway.devices.put(joining.id, joining);
                reply.put("then", new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gateway.event(joining, 1, new JSONObject().put("event_str", "online"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_DEVICE_LIST)) {
            JSONArray list = new JSONArray();
            for (Device d : gateway.devices.values()) {
                list.put(new JSONObject().put("deviceId", d.id).put("deviceType", d.type).put("joinTime", d.joinTime));
            }
            data.put("devList", list);
            return reply;
        }
        final Device device = func.equals(MqttURL.DELETE_LOCK) ? gateway.devices.get(params.getString("deviceId"))
                : gateway.devices.get(request.optString("deviceId"));
        if (device == null) {
            return reply.put("returnCode", MqttURL.RETURN_CODE_404);
        }
        if (func.equals(MqttURL.DELETE_LOCK)) {
            gateway.devices.remove(device.id);
            reply.put("then", new Runnable() {
                @Override
                public void run() {
                    try {
                        gateway.event(device, 1, new JSONObject().put("event_str", "delete"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_LOCK_POWER)) {
            data.put("power", device.power);
            return reply;
        }
        if (func.equals(MqttURL.GATEWAY_OPENLOCK)) {
            String slot = null;
            for (Map.Entry<String, String> pin : device.pins.entrySet()) {
                if (pin.getValue().equals(params.optString("pin"))) {
                    slot = pin.getKey();
                }
            }
            if (slot == null) {
                return reply.put("returnCode", MqttURL.RETURN_CODE_409);
            }
            params.put("devuuid", device.id);
            reply.put("params", params);
            device.records.add(new JSONObject().put("open_time", String.valueOf(System.currentTimeMillis()))
                    .put("open_type", device.appOpenType).put("nickName", device.appUserNum));
            final int user = Integer.parseInt(slot);
            reply.put("then", new Runnable() {
                @Override
                public void run() {
                    try {
                        gateway.event(device, 2, new JSONObject().put("devetype", "lockop").put("devecode", 2).put("userID", user));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return reply;
        }
        if (func.equals(MqttURL.GET_ZIGBEE_LANGUAGE)) {
            data.put("lang", device.lang);
            return reply;
        }
        if (func.equals(MqttURL.SET_ZIGBEE_LANGUAGE)) {
            device.lang = params.getString("language");
            return reply;
        }
        if (func.equals(MqttURL.GET_ZIGBEE_VOLUME)) {
            data.put("volume", device.volume);
            return reply;
        }
        if (func.equals(MqttURL.SET_ZIGBEE_VOLUME)) {
            device.volume = params.getInt("volume");
            return reply;
        }
        if (func.equals(MqttURL.ZIGBEE_SET_TIME)) {
            device.time = params.getString("timezone") + " " + params.getString("timevalue");
            return reply;
        }
        if (func.equals(MqttURL.ZIGBEE_DEVICE_BASIC_INFORMATION)) {
            return reply.put("returnData", new JSONObject(device.info).put("macaddr", device.id));
        }
        if (func.equals(MqttURL.GET_LOCK_INFO)) {
            data.put("maxpwdusernum", 10);
            return reply;
        }
        if (func.equals(MqttURL.SET_CLEAR_QUERY)) {
            data.put("status", setPwd(device, params.getString("action"), params.getString("pwdid"), params.optString("pwdvalue")));
            return reply;
        }
        return null;
    }

    /**
     * The lock's PIN slots. get: 0 free, 1 set. set: 0 done, 1 too simple, 2 slot taken, 3 PIN
     * used in another slot. clear: 0.
     */
    private static int setPwd(Device lock, String action, String slot, String pin) {
        if (action.equals("get")) {
            return lock.pins.containsKey(slot) ? 1 : 0;
        }
        if (action.equals("clear")) {
            lock.pins.remove(slot);
            return 0;
        }
        if (lock.pins.containsKey(slot)) {
            return 2;
        }
        if (lock.pins.containsValue(pin)) {
            return 3;
        }
        if (pin.replace(pin.substring(0, 1), "").isEmpty() || "0123456789".contains(pin) || "9876543210".contains(pin)) {
            return 1;
        }
        lock.pins.put(slot, pin);
        return 0;
    }
}
