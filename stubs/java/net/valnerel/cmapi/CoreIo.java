package net.valnerel.cmapi;

/*
 * Stand-in for the library's native VPN core (the engine behind CoreIo, which can't be had): plain
 * Java, no native library and no network traffic. It answers CMAPI's JSON commands (cmd 1..27)
 * from the state it keeps and queues the status events that readEvents hands out.
 *
 * What the remote side knows (accounts, their networks, the devices and smart nodes in them, the
 * boxes on this machine's LAN) is set by register, smartNode and lanDevice: tests and the other
 * stand-ins call them. With nothing registered every login fails as for an unknown account.
 */

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CoreIo {
    private static final String VERSION = "1.0.3";
    private static final String VMASK = "255.255.255.0";
    // codes of global.Constants
    private static final int FAIL = 1, PENDING = 23, NO_NETWORK = 11, DEVICE_NOTEXISTS = 12,
            USER_NOT_EXIST = 101, VIP_FEATURE_DLT = 1, VIP_FEATURE_CHANGE_ALGO = 4;
    private static final int DR_BY_USER = 1, DR_INVALID_USER = 5, DR_INVALID_PASS = 6;
    // the VIP features of every account here: none
    private static final int VIP_FEATURES = 0;

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Net> NETWORKS = new LinkedHashMap<>();
    private static final Map<String, Lan> LAN = new LinkedHashMap<>();
    private static final List<CoreIo> CORES = new ArrayList<>();

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<String> logs = new LinkedBlockingQueue<>();
    private final List<String> users = new ArrayList<>();
    private boolean inited;
    private int logLevel;
    private int status;
    private int reason;
    private String account;
    private String netid = "";
    private String snid = "";
    private String vip = "0.0.0.0";
    private long loginTime;
    private int tunFd = -1;
    private boolean autologin;
    private boolean dlt;
    private int algoLevel;
    private String logIp;
    private String logFile;
    private JSONObject localNetwork;
    private JSONObject pac;

    private static class Account {
        String password;
        String uid;
        List<String> networks = new ArrayList<>();
    }

    private static class Net {
        String id;
        String owner;
        String subnet;
        int nextHost = 2;
        List<JSONObject> devices = new ArrayList<>();
        List<JSONObject> smartNodes = new ArrayList<>();

        String host() {
            return subnet + (nextHost++);
        }
    }

    private static class Lan {
        String ip;
        String id;
        String version;
        String newVersion;
        boolean remoteMaint;
        long bootTime = SystemClock.elapsedRealtime();
        List<String> log = new ArrayList<>();
    }

    public CoreIo() {
        synchronized (CoreIo.class) {
            CORES.add(this);
        }
    }

    /**
     * Lets the core accept account with password. The account belongs to network (made when new,
     * owned by the account that registers it first), which holds the given devices.
     */
    public static synchronized void register(String account, String password, String network,
                                             String... devices) {
        Account a = ACCOUNTS.get(account);
        if (a == null) {
            a = new Account();
            a.uid = String.valueOf(1000 + ACCOUNTS.size());
            ACCOUNTS.put(account, a);
        }
        a.password = password;
        Net net = network(network, account);
        if (!a.networks.contains(network)) {
            a.networks.add(network);
            for (CoreIo core : CORES) {
                if (core.status == 3 && account.equals(core.account)) {
                    core.emit(5, null);
                }
            }
        }
        for (String id : devices) {
            if (find(net.devices, id) == null) {
                add(net, net.devices, device(1, id, net.host(), account, a.uid));
            }
        }
    }

    /**
     * Puts a smart node (a node giving access to the Internet) into network.
     */
    public static synchronized void smartNode(String network, String id) {
        Net net = network(network, "");
        if (find(net.smartNodes, id) == null) {
            add(net, net.smartNodes, device(50, id, net.host(), net.owner, ""));
        }
    }

    /**
     * Puts a box of the virtual network on this machine's LAN at ip, running version; newVersion
     * is the firmware it may upgrade to ("" for none).
     */
    public static synchronized void lanDevice(String ip, String id, String version, String newVersion) {
        Lan lan = new Lan();
        lan.ip = ip;
        lan.id = id;
        lan.version = version;
        lan.newVersion = newVersion;
        LAN.put(ip, lan);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * @param timeout milliseconds to wait, or -1 to wait until an event comes.
     * @return the next event, or "" when none came.
     */
    public String readEvents(int timeout) {
        try {
            String s = timeout < 0 ? events.take() : events.poll(timeout, TimeUnit.MILLISECONDS);
            return s == null ? "" : s;
        } catch (InterruptedException e) {
            return "";
        }
    }

    public String readLogs(int timeout) {
        try {
            String s = logs.poll(timeout, TimeUnit.MILLISECONDS);
            return s == null ? "" : s;
        } catch (InterruptedException e) {
            return "";
        }
    }

    public String invoke(String command) {
        synchronized (CoreIo.class) {
            String reply;
            try {
                JSONObject in = new JSONObject(command);
                int cmd = in.optInt("cmd");
                reply = (inited || cmd == 13 ? handle(cmd, in) : result(FAIL)).toString();
            } catch (JSONException e) {
                reply = "{\"result\":" + FAIL + "}";
            }
            if (logLevel > 0) {
                logs.offer(command + " -> " + reply);
            }
            return reply;
        }
    }

    private JSONObject handle(int cmd, JSONObject in) throws JSONException {
        switch (cmd) {
            case 1:
                JSONObject r = result(0);
                if (status == 3) {
                    r.put("data", new JSONObject()
                            .put("network_status", new JSONObject().put("latency", 0))
                            .put("duration", SystemClock.elapsedRealtime() - loginTime));
                }
                return r;
            case 2:
                return baseInfo();
            case 3:
                // a login here completes at once, so there is never one to cancel
                return result(FAIL);
            case 4:
                return in.has("fd") ? tunnel(in.getInt("fd")) : login(in);
            case 5:
                return networks();
            case 6:
                return devices(in.optString("id"));
            case 7:
                return switchNetwork(in.getString("id"));
            case 8:
                if (status != 2 && status != 3 && status != 5) {
                    return result(FAIL);
                }
                logout(DR_BY_USER);
                return result(0);
            case 9:
                return option(in);
            case 12:
                return selectSmartNodes(in.getString("id"));
            case 13:
                inited = !in.optString("app_id").isEmpty() && !in.optString("partner_id").isEmpty();
                return result(inited ? 0 : FAIL);
            case 14:
                return routes();
            case 15:
                return result(users.remove(in.getString("acc")) ? 0 : USER_NOT_EXIST);
            case 16:
                return search(in.getString("broadcast_ip"));
            case 17:
                return lanStatus(LAN.get(in.getString("ip")));
            case 18:
                return lanLog(in);
            case 19:
            case 20:
            case 21:
                return lanCommand(cmd, LAN.get(in.getString("ip")), in.optInt("rt_type"));
            case 26:
                pac = in;
                return result(0);
            case 27:
                localNetwork = in;
                return result(0);
            default:
                return result(FAIL);
        }
    }

    private JSONObject login(JSONObject in) throws JSONException {
        if (status == 2 || status == 3 || status == 5) {
            logout(DR_BY_USER);
        }
        move(2, 0);
        String acc = in.optString("account");
        Account a = ACCOUNTS.get(acc);
        // a hashed password is compared as given
        if (a == null || !a.password.equals(in.optString("password"))) {
            move(4, a == null ? DR_INVALID_USER : DR_INVALID_PASS);
            return result(PENDING);
        }
        move(5, 0);
        account = acc;
        if (!users.contains(acc)) {
            users.add(acc);
        }
        join(a.networks.get(0));
        loginTime = SystemClock.elapsedRealtime();
        move(3, 0);
        return result(PENDING);
    }

    private void join(String network) {
        netid = network;
        vip = NETWORKS.get(network).host();
        snid = "";
    }

    private void logout(int dr) throws JSONException {
        move(4, dr);
        netid = "";
        snid = "";
        vip = "0.0.0.0";
        tunFd = -1;
    }

    private JSONObject tunnel(int fd) throws JSONException {
        if (status != 3) {
            return result(FAIL);
        }
        tunFd = fd;
        return result(0);
    }

    private JSONObject baseInfo() throws JSONException {
        JSONObject r = new JSONObject();
        JSONArray userArray = new JSONArray();
        for (String u : users) {
            userArray.put(new JSONObject().put("account", u));
        }
        r.put("users", userArray);

        JSONObject info = new JSONObject().put("version", VERSION).put("status", status)
                .put("vip", vip).put("vmask", VMASK).put("netid", netid).put("snid", snid)
                .put("disconnect_reason", reason);
        if (account != null) {
            info.put("account", account).put("uid", ACCOUNTS.get(account).uid);
        }
        if (status == 3) {
            Net net = NETWORKS.get(netid);
            info.put("domain", netid + ".sdvn").put("timestamp", loginTime);
            r.put("api_gw_info", new JSONObject().put("domain", "api." + netid + ".sdvn"));
            r.put("gateway", new JSONObject().put("id", "gw." + netid).put("vip", net.subnet + 1)
                    .put("socket", -1).put("port", 0).put("interface", ""));
        }
        r.put("information", info);
        r.put("option", new JSONObject().put("autologin", autologin).put("algo_level", algoLevel)
                .put("st", false).put("dlt", dlt).put("vip_feature", VIP_FEATURES));
        return r;
    }

    private JSONObject networks() throws JSONException {
        JSONArray data = new JSONArray();
        if (status == 3) {
            for (String id : ACCOUNTS.get(account).networks) {
                Net net = NETWORKS.get(id);
                data.put(new JSONObject().put("id", id).put("name", id).put("owner", net.owner)
                        .put("uid", ACCOUNTS.get(net.owner).uid));
            }
        }
        return new JSONObject().put("netid", netid).put("data", data);
    }

    private JSONObject devices(String id) throws JSONException {
        JSONArray devices = new JSONArray();
        JSONArray smartNodes = new JSONArray();
        if (status == 3) {
            Net net = NETWORKS.get(netid);
            for (JSONObject d : net.devices) {
                if (id.isEmpty() || id.equals(d.getString("id"))) {
                    devices.put(d);
                }
            }
            for (JSONObject d : net.smartNodes) {
                if (id.isEmpty() || id.equals(d.getString("id"))) {
                    smartNodes.put(d);
                }
            }
        }
        return new JSONObject().put("devices", devices).put("smartnodes", smartNodes);
    }

    private JSONObject switchNetwork(String id) throws JSONException {
        if (status != 3) {
            return result(FAIL);
        }
        if (id.isEmpty() || id.equals(netid)) {
            return result(0);
        }
        if (!ACCOUNTS.get(account).networks.contains(id)) {
            return result(NO_NETWORK);
        }
        join(id);
        emit(3, result(0));
        emit(7, null);
        return result(PENDING);
    }

    /**
     * Autologin is the phone's own choice; a new dlt or algo_level needs the matching VIP feature.
     */
    private JSONObject option(JSONObject in) throws JSONException {
        boolean newDlt = in.optBoolean("dlt");
        int newAlgo = in.optInt("algo_level");
        autologin = in.optBoolean("autologin");
        int dltCode = newDlt == dlt || (VIP_FEATURES & VIP_FEATURE_DLT) != 0 ? 0 : FAIL;
        int algoCode = newAlgo == algoLevel || (VIP_FEATURES & VIP_FEATURE_CHANGE_ALGO) != 0 ? 0 : FAIL;
        if (dltCode == 0) {
            dlt = newDlt;
        }
        if (algoCode == 0) {
            algoLevel = newAlgo;
        }
        return new JSONObject().put("autologin", 0).put("dlt", dltCode).put("algo_level", algoCode);
    }

    private JSONObject selectSmartNodes(String ids) throws JSONException {
        if (status != 3) {
            return result(FAIL);
        }
        if (!ids.isEmpty()) {
            for (String id : ids.split(",")) {
                if (find(NETWORKS.get(netid).smartNodes, id) == null) {
                    return result(DEVICE_NOTEXISTS);
                }
            }
        }
        snid = ids;
        emit(7, null);
        return result(0);
    }

    /**
     * With a smart node selected all traffic goes through the tunnel; else only the network's
     * subnet. No socket of this core needs protecting: it opens none.
     */
    private JSONObject routes() throws JSONException {
        JSONArray routes = new JSONArray();
        JSONArray subnets = new JSONArray();
        if (status == 3) {
            JSONObject subnet = new JSONObject().put("net", NETWORKS.get(netid).subnet + 0).put("mask", 24);
            subnets.put(subnet);
            routes.put(snid.isEmpty() ? subnet : new JSONObject().put("net", "0.0.0.0").put("mask", 0));
        }
        return new JSONObject().put("routes", routes).put("subnets", subnets)
                .put("protect", new JSONObject().put("protect_socks", new JSONArray()));
    }

    private JSONObject search(String broadcast) throws JSONException {
        String[] b = broadcast.split("\\.");
        if (b.length != 4) {
            return result(FAIL);
        }
        JSONArray found = new JSONArray();
        for (Lan lan : LAN.values()) {
            String[] ip = lan.ip.split("\\.");
            boolean inside = true;
            for (int i = 0; i < 4; i++) {
                inside &= b[i].equals("255") || b[i].equals(ip[i]);
            }
            if (inside) {
                found.put(new JSONObject().put("deviceId", lan.id).put("deviceSn", lan.id)
                        .put("device_ip", lan.ip).put("name", lan.id).put("ver", lan.version)
                        .put("status", lan.newVersion.isEmpty() ? 0 : 1));
            }
        }
        return result(0).put("devices", found);
    }

    private JSONObject lanStatus(Lan lan) throws JSONException {
        if (lan == null) {
            return result(FAIL);
        }
        JSONObject ns = new JSONObject();
        for (String key : new String[]{"rx_bytes", "rx_speed", "tx_bytes", "tx_speed", "dlt_rx_bytes",
                "dlt_rx_speed", "dlt_tx_bytes", "dlt_tx_speed", "latency"}) {
            ns.put(key, "0");
        }
        return result(0).put("data", new JSONObject()
                .put("duration", String.valueOf((SystemClock.elapsedRealtime() - lan.bootTime) / 1000))
                .put("remote_maint", lan.remoteMaint).put("network_status", ns)
                .put("new_version", lan.newVersion).put("status", lan.newVersion.isEmpty() ? 0 : 1));
    }

    /**
     * Starting writes the box's log so far to log_file; what the box logs until the stop is
     * appended.
     */
    private JSONObject lanLog(JSONObject in) throws JSONException {
        if (!in.optBoolean("start")) {
            boolean running = logIp != null;
            logIp = null;
            return result(running ? 0 : FAIL);
        }
        Lan lan = LAN.get(in.optString("ip"));
        if (lan == null) {
            return result(FAIL);
        }
        logIp = lan.ip;
        logFile = in.getString("log_file");
        return result(write(lan.log, false) ? 0 : FAIL);
    }

    private JSONObject lanCommand(int cmd, Lan lan, int rtType) throws JSONException {
        if (lan == null || (cmd == 21 && lan.newVersion.isEmpty())) {
            return result(FAIL);
        }
        String line;
        if (cmd == 19) {
            lan.bootTime = SystemClock.elapsedRealtime();
            line = "reboot";
        } else if (cmd == 20) {
            lan.remoteMaint = rtType == 1;
            line = "remote maintenance " + (lan.remoteMaint ? "on" : "off");
        } else {
            line = "upgrade " + lan.version + " -> " + lan.newVersion;
            lan.version = lan.newVersion;
            lan.newVersion = "";
        }
        lan.log.add(line);
        if (lan.ip.equals(logIp)) {
            List<String> one = new ArrayList<>();
            one.add(line);
            write(one, true);
        }
        return result(0);
    }

    private boolean write(List<String> lines, boolean append) {
        try (FileWriter w = new FileWriter(logFile, append)) {
            for (String line : lines) {
                w.write(line + "\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void move(int to, int dr) throws JSONException {
        JSONObject m = new JSONObject().put("from", status).put("to", to);
        if (to == 4) {
            m.put("dr", dr);
        }
        status = to;
        reason = dr;
        emit(1, m);
    }

    private void emit(int event, JSONObject message) {
        try {
            JSONObject e = new JSONObject().put("event", event);
            if (message != null) {
                e.put("message", message);
            }
            events.offer(e.toString());
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("result", code);
    }

    private static Net network(String id, String owner) {
        Net net = NETWORKS.get(id);
        if (net == null) {
            net = new Net();
            net.id = id;
            net.subnet = "10." + (NETWORKS.size() + 1) + ".0.";
            NETWORKS.put(id, net);
        }
        if (net.owner == null || net.owner.isEmpty()) {
            net.owner = owner;
        }
        return net;
    }

    private static JSONObject device(int type, String id, String vip, String owner, String uid) {
        try {
            return new JSONObject().put("device_type", type).put("id", id).put("name", id)
                    .put("status", "online").put("owner", owner).put("userid", uid).put("vip", vip)
                    // a smart node gives access to the Internet (DF_ACCESS_INTERNET), which makes it selectable
                    .put("feature", type == 50 ? 2 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        for (JSONObject d : list) {
            if (id.equals(d.optString("id"))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Adds a device to a network and tells each core signed in there that it came online.
     */
    private static void add(Net net, List<JSONObject> list, JSONObject d) {
        list.add(d);
        for (CoreIo core : CORES) {
            if (core.status == 3 && net.id.equals(core.netid)) {
                core.emit(2, d);
            }
        }
    }
}
