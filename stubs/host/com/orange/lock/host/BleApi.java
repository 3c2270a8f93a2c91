/*
 * install registers the routes on an ApiServer. Most handlers find the bound lock in LOCKS by its
 * device name and admit the caller through admin (the binding's admin uid) or member (that admin,
 * or a listed guest of the uid's account), then answer a code such as "200" or "401". Binding
 * needs the lock's factory entry from made and creates a Lock with a random eight-hex-digit
 * password2. /lock/authority lets the admin through and checks a guest's purview against the
 * current time before it appends an open record. The record routes return these records newest
 * first, in pages of 20, and /lock/record/query also filters them by user number and time span.
 */
package com.orange.lock.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Bluetooth lock endpoints of the stand-in API server: the maker's factory data of each lock
 * (its serial number and password1, which LockDevice registers), the bindings (the admin, the
 * password2 the server gives at binding, the nickname), the guests, the open records the server
 * keeps (one per open it authorizes), the user numbers' nicknames, the auto-unlock area and the
 * legacy time limit. State lives in memory.
 */
public class BleApi {

    /** A lock the maker made: its name (what it advertises), serial number and password1 (hex). */
    public static class Factory {
        public final String name;
        public final String sn;
        public final String password1;

        Factory(String name, String sn, String password1) {
            this.name = name;
            this.sn = sn;
            this.password1 = password1;
        }
    }

    /** A lock bound to an account. */
    public static class Lock {
        public final String name;
        public final String mac;
        public final String adminUid;
        public final String password2;
        public volatile String nickname = "";
        /** Battery, in percent, as the server keeps it. */
        public volatile int power = 80;
        public volatile String autoLock = "1";
        public volatile String centerLatitude = "0";
        public volatile String centerLongitude = "0";
        public volatile String edgeLatitude = "0";
        public volatile String edgeLongitude = "0";
        public volatile String radius = "0";
        public volatile int timeLimit = 1;
        public volatile int[] limitTimes = {8, 0, 20, 0};
        /** Guests by user name (phone or e-mail). */
        public final Map<String, JSONObject> guests = new LinkedHashMap<>();
        /** Open records, oldest first. */
        public final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());
        /** Nicknames of user numbers. */
        public final Map<String, String> numberNames = new ConcurrentHashMap<>();

        public Lock(String name, String mac, String adminUid, String password2) {
            this.name = name;
            this.mac = mac;
            this.adminUid = adminUid;
            this.password2 = password2;
        }

        /** The user number an account opens with: "01" the admin, then the guests in turn. */
        String number(String uname) {
            int i = 2;
            for (String guest : guests.keySet()) {
                if (guest.equals(uname)) {
                    return String.format("%02d", i);
                }
                i++;
            }
            return "01";
        }

        /** Adds a record as the server keeps them (time "yyyy-MM-dd HH:mm:ss"). */
        public void record(String time, String openType, String userNum, String uname) throws Exception {
            records.add(new JSONObject().put("open_time", time).put("open_type", openType).put("user_num", userNum)
                    .put("device_name", name).put("uname", uname));
        }
    }

    public static final Map<String, Factory> FACTORY = new ConcurrentHashMap<>();
    public static final Map<String, Lock> LOCKS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int PAGE = 20;

    /** The maker's record of a lock; LockDevice calls it when it is made. */
    public static void made(String name, String sn, String password1) {
        FACTORY.put(name, new Factory(name, sn, password1));
    }

    static void install(ApiServer server) {
        server.route("/lock/list", call -> {
            String uid = call.param("user_id");
            JSONArray data = new JSONArray();
            for (Lock lock : LOCKS.values()) {
                AccountApi.Account account = AccountApi.byUid(uid);
                boolean admin = lock.adminUid.equals(uid);
                if (admin || (account != null && lock.guests.containsKey(account.name))) {
                    data.put(new JSONObject().put("device_name", lock.name).put("device_nickname", lock.nickname)
                            .put("devmac", lock.mac).put("user_id", uid).put("is_admin", admin ? "1" : "0")
                            .put("open_purview", admin ? "3" : lock.guests.get(account.name).getString("open_purview"))
                            .put("status", 0).put("power", lock.power).put("auto_lock", lock.autoLock)
                            .put("circle_radius", lock.radius).put("center_latitude", lock.centerLatitude)
                            .put("center_longitude", lock.centerLongitude)
                            .put("password1", FACTORY.get(lock.name).password1).put("password2", lock.password2));
                }
            }
            return ApiServer.reply("200", "data", data);
        });
        server.route("/lock/bind/check", call -> {
            Lock lock = LOCKS.get(call.param("devname"));
            if (!FACTORY.containsKey(call.param("devname"))) {
                return ApiServer.reply("401");
            }
            return ApiServer.reply(lock == null ? "201" : "202");
        });
        server.route("/lock/bind", call -> {
            String name = call.param("devname");
            if (!FACTORY.containsKey(name) || call.param("user_id").isEmpty()) {
                return ApiServer.reply("401");
            }
            if (LOCKS.containsKey(name)) {
                return ApiServer.reply("202");
            }
            LOCKS.put(name, new Lock(name, call.param("devmac"), call.param("user_id"),
                    String.format("%08x", RANDOM.nextInt())));
            return ApiServer.reply("200");
        });
        server.route("/lock/password", call -> {
            for (Factory factory : FACTORY.values()) {
                if (factory.sn.equals(call.param("SN"))) {
                    return ApiServer.reply("200", "data", new JSONObject().put("password1", factory.password1));
                }
            }
            return ApiServer.reply("401");
        });
        server.route("/lock/reset/admin", call -> {
            Lock lock = LOCKS.get(call.param("devname"));
            if (lock == null || !lock.adminUid.equals(call.param("adminid"))) {
                return ApiServer.reply("401");
            }
            LOCKS.remove(lock.name);
            return ApiServer.reply("200");
        });
        server.route("/lock/reset/all", call -> {
            LOCKS.remove(call.param("devname"));
            return ApiServer.reply("200");
        });
        server.route("/lock/nickname", call -> {
            Lock lock = admin(call.param("devname"), call.param("user_id"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            lock.nickname = call.param("lockNickName");
            return ApiServer.reply("200");
        });
        server.route("/lock/number/nickname", call -> {
            Lock lock = byNameOrNickname(call.param("devname"), call.param("uid"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            lock.numberNames.put(call.param("num"), call.param("numNickname"));
            return ApiServer.reply("200");
        });
        server.route("/lock/number/list", call -> {
            Lock lock = admin(call.param("devname"), call.param("uid"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            Map<String, String> numbers = new TreeMap<>();
            synchronized (lock.records) {
                for (JSONObject record : lock.records) {
                    numbers.put(record.getString("user_num"), "");
                }
            }
            numbers.putAll(lock.numberNames);
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> number : numbers.entrySet()) {
                list.put(new JSONObject().put("num", number.getKey()).put("numNickname", number.getValue()));
            }
            return ApiServer.reply("200", "data", new JSONObject().put("infoList", list));
        });
        server.route("/lock/record", call -> {
            Lock lock = member(call.param("device_name"), call.param("user_id"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            return ApiServer.reply("200", "data", page(records(lock, "", "", ""), parse(call.param("pagenum"))));
        });
        server.route("/lock/record/query", call -> {
            Lock lock = member(call.param("devname"), call.param("uid"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            List<JSONObject> found = records(lock, call.param("content"), call.param("start_time"), call.param("end_time"));
            return ApiServer.reply("200", "data", page(found, parse(call.param("page"))));
        });
        server.route("/lock/normal/list", call -> {
            Lock lock = admin(call.param("devname"), call.param("user_id"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            JSONArray data = new JSONArray();
            synchronized (lock.guests) {
                for (JSONObject guest : lock.guests.values()) {
                    data.put(guest);
                }
            }
            return ApiServer.reply("200", "data", data);
        });
        server.route("/lock/normal/create", call -> {
            Lock lock = LOCKS.get(call.param("devname"));
            String uname = call.param("device_username");
            if (lock == null || uname.isEmpty()) {
                return ApiServer.reply("401");
            }
            if (!lock.adminUid.equals(call.param("admin_id"))) {
                return ApiServer.reply("433");
            }
            synchronized (lock.guests) {
                if (lock.guests.containsKey(uname)) {
                    return ApiServer.reply("409");
                }
                lock.guests.put(uname, guest(uname, call.param("open_purview"), call.param("start_time"),
                        call.param("end_time"), call.body.optJSONArray("items")));
            }
            return ApiServer.reply("200");
        });
        server.route("/lock/normal/update", call -> {
            Lock lock = admin(call.param("devname"), call.param("admin_id"));
            String uname = call.param("dev_username");
            if (lock == null || !lock.guests.containsKey(uname)) {
                return ApiServer.reply("401");
            }
            lock.guests.put(uname, guest(uname, call.param("open_purview"), call.param("datestart"),
                    call.param("dateend"), call.body.optJSONArray("items")));
            return ApiServer.reply("200");
        });
        server.route("/lock/normal/delete", call -> {
            Lock lock = admin(call.param("devname"), call.param("adminid"));
            if (lock == null || lock.guests.remove(call.param("dev_username")) == null) {
                return ApiServer.reply("401");
            }
            return ApiServer.reply("200");
        });
        server.route("/lock/authority", call -> {
            String uid = call.param("user_id");
            AccountApi.Account account = AccountApi.byUid(uid);
            Lock lock = member(call.param("devname"), uid);
            if (lock == null) {
                return ApiServer.reply("422");
            }
            String uname = account == null ? uid : account.name;
            if (!lock.adminUid.equals(uid) && !mayOpenNow(lock.guests.get(uname))) {
                return ApiServer.reply("422");
            }
            lock.record(now(), call.param("open_type"), lock.adminUid.equals(uid) ? "01" : lock.number(uname), uname);
            return ApiServer.reply("200");
        });
        server.route("/lock/location/get", call -> {
            Lock lock = member(call.param("devname"), call.param("user_id"));
            if (lock == null) {
                return ApiServer.reply("401");
            }
            return ApiServer.reply("200", "data", new JSONObject().put("_id", lock.name).put("auto_lock", lock.autoLock)
                    .put("center_latitude", lock.centerLatitude).put("center_longitude", lock.centerLongitude)
                    .put("circle_radius", lock.radius).put("edge_latitude", lock.edgeLatitude)
                    .put("edge_longitude", lock.edgeLongitude).put("open_purview", "3"));
        });
        server.route("/lock/location/auto", call -> {
            Lock lock = member(call.param("devname"), call.param("user_id"));
            String autoLock = call.param("auto_lock");
            if (lock == null || !(autoLock.equals("1") || autoLock.equals("2"))) {
                return ApiServer.reply("401");
            }
            lock.autoLock = autoLock;
            return ApiServer.reply("200");
        });
        server.route("/lock/location/update", call -> {
            Lock lock = admin(call.param("devname"), call.param("user_id"));
            if (lock == null || parse(call.param("circle_radius")) <= 0) {
                return ApiServer.reply("401");
            }
            lock.centerLatitude = call.param("center_latitude");
            lock.centerLongitude = call.param("center_longitude");
            lock.edgeLatitude = call.param("edge_latitude");
            lock.edgeLongitude = call.param("edge_longitude");
            lock.radius = call.param("circle_radius");
            return ApiServer.reply("200");
        });
        // The legacy API's time limit of a lock: read (18) and save (11); "value" 100 is success.
        server.route("/ISE_API_example/user/info/18/", call -> {
            Lock lock = member(call.param("device_name"), call.param("user_id"));
            if (lock == null) {
                return new JSONObject().put("value", 101);
            }
            return new JSONObject().put("value", 100).put("time_limit", lock.timeLimit)
                    .put("start_time_h", lock.limitTimes[0]).put("start_time_m", lock.limitTimes[1])
                    .put("end_time_h", lock.limitTimes[2]).put("end_time_m", lock.limitTimes[3]);
        });
        server.route("/ISE_API_example/user/info/11/", call -> {
            Lock lock = member(call.param("device_name"), call.param("user_id"));
            if (lock == null) {
                return new JSONObject().put("value", 101);
            }
            lock.timeLimit = call.body.optInt("time_limit", 1);
            lock.limitTimes = new int[]{parse(call.param("start_time_h")), parse(call.param("start_time_m")),
                    parse(call.param("end_time_h")), parse(call.param("end_time_m"))};
            return new JSONObject().put("value", 100);
        });
    }

    private static JSONObject guest(String uname, String purview, String start, String end, JSONArray items)
            throws Exception {
        return new JSONObject().put("uname", uname).put("unickname", uname).put("open_purview", purview)
                .put("datestart", start).put("dateend", end).put("items", items == null ? new JSONArray() : items);
    }

    /** A guest may open now: permanent ("3"), within its dates ("1"), or on one of its weekdays ("2"). */
    private static boolean mayOpenNow(JSONObject guest) {
        if (guest == null) {
            return false;
        }
        String purview = guest.optString("open_purview");
        String now = now();
        if (purview.equals("3")) {
            return true;
        }
        if (purview.equals("1")) {
            return now.compareTo(guest.optString("datestart")) >= 0 && now.compareTo(guest.optString("dateend")) <= 0;
        }
        if (purview.equals("2")) {
            JSONArray items = guest.optJSONArray("items");
            int day = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
            return items != null && "1".equals(items.optString(day));
        }
        return false;
    }

    private static Lock admin(String name, String uid) {
        Lock lock = LOCKS.get(name);
        return lock != null && lock.adminUid.equals(uid) ? lock : null;
    }

    private static Lock member(String name, String uid) {
        Lock lock = LOCKS.get(name);
        AccountApi.Account account = AccountApi.byUid(uid);
        if (lock == null || !(lock.adminUid.equals(uid) || (account != null && lock.guests.containsKey(account.name)))) {
            return null;
        }
        return lock;
    }

    /** The number screens name a lock by its nickname when it has one. */
    private static Lock byNameOrNickname(String name, String uid) {
        for (Lock lock : LOCKS.values()) {
            if ((lock.name.equals(name) || lock.nickname.equals(name)) && lock.adminUid.equals(uid)) {
                return lock;
            }
        }
        return null;
    }

    /** Records, newest first, of one user number ("" any) between two times ("" open). */
    private static List<JSONObject> records(Lock lock, String number, String start, String end) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (lock.records) {
            for (JSONObject record : lock.records) {
                String time = record.optString("open_time");
                if ((number.isEmpty() || number.equals(record.optString("user_num")))
                        && (start.isEmpty() || time.compareTo(start) >= 0) && (end.isEmpty() || time.compareTo(end) <= 0)) {
                    found.add(0, record);
                }
            }
        }
        return found;
    }

    private static JSONArray page(List<JSONObject> records, int page) {
        JSONArray data = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < records.size() && data.length() < PAGE; i++) {
            data.put(records.get(i));
        }
        return data;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
