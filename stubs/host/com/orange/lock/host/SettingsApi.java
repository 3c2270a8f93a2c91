package com.orange.lock.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings endpoints of the stand-in API server: change password, feedback, the remote-unlock
 * push switch, the push client id, and the system messages of the legacy API. A request counts
 * for the account its uid names when its token header is that account's token. State lives in
 * memory.
 */
public class SettingsApi {

    /** Feedback texts by uid. */
    public static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<>();
    /** Push client ids by uid. */
    public static final Map<String, String> PUSH_IDS = new ConcurrentHashMap<>();
    /** The remote-unlock push switch by uid; absent until the user sets it. */
    public static final Map<String, Boolean> PUSH_SWITCH = new ConcurrentHashMap<>();
    /** System messages sent to each uid, oldest first. */
    private static final Map<String, List<JSONObject>> MESSAGES = new ConcurrentHashMap<>();

    static void install(ApiServer server) {
        server.route("/user/password/change", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("uid"), call.headers.get("token"));
            if (account == null) {
                return ApiServer.reply("401");
            }
            if (!account.password.equals(call.param("oldpwd"))) {
                return ApiServer.reply("412");
            }
            String newpwd = call.param("newpwd");
            if (!newpwd.matches("[0-9A-Za-z]{6,16}")) {
                return ApiServer.reply("435");
            }
            account.password = newpwd;
            return ApiServer.reply("200");
        });
        server.route("/user/feedback", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("uid"), call.headers.get("token"));
            String suggest = call.param("suggest");
            if (account == null || suggest.length() < 8 || suggest.length() > 300) {
                return ApiServer.reply("401");
            }
            FEEDBACK.computeIfAbsent(account.uid, uid -> new ArrayList<>()).add(suggest);
            return ApiServer.reply("200");
        });
        server.route("/user/push/switch/get", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("uid"), call.headers.get("token"));
            if (account == null) {
                return ApiServer.reply("401");
            }
            Boolean on = PUSH_SWITCH.get(account.uid);
            return ApiServer.reply("200", "data",
                    new JSONObject().put("openlockPushSwitch", on == null ? JSONObject.NULL : on));
        });
        server.route("/user/push/switch/update", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("uid"), call.headers.get("token"));
            if (account == null || !call.body.has("openlockPushSwitch")) {
                return ApiServer.reply("401");
            }
            PUSH_SWITCH.put(account.uid, call.body.getBoolean("openlockPushSwitch"));
            return ApiServer.reply("200");
        });
        server.route("/user/push/id", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("uid"), call.headers.get("token"));
            String id = call.param("JPushId");
            if (account == null || id.isEmpty()) {
                return ApiServer.reply("401");
            }
            PUSH_IDS.put(account.uid, id);
            return ApiServer.reply("200");
        });
        // The legacy API: the user's system messages, with its own status field "value".
        server.route("/ISE_API_example/user/info/3/", call -> {
            AccountApi.Account account = AccountApi.signedIn(call.param("user_id"), call.param("token"));
            if (account == null) {
                return new JSONObject().put("value", 101);
            }
            List<JSONObject> messages = MESSAGES.getOrDefault(account.uid, new ArrayList<>());
            return new JSONObject().put("value", 100).put("pushList", new JSONArray(messages));
        });
    }

    /** Sends a system message to the user uid, as the server's operators do. */
    public static void sendSystemMessage(String uid, String text) throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        MESSAGES.computeIfAbsent(uid, key -> new ArrayList<>())
                .add(new JSONObject().put("push_msg", text).put("push_time", time));
    }
}
