package com.orange.lock.host;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account endpoints of the stand-in API server: verification codes by SMS or e-mail (kept
 * in an inbox a test can read, as a phone or mailbox would show them), sign-up checked against
 * the code, log in checked against the password, password reset. Accounts live in memory.
 */
public class AccountApi {

    /** One user of the app's server. */
    public static class Account {
        public final String name;
        public final String uid;
        public volatile String password;
        public volatile String token = "";

        public Account(String name, String password, String uid) {
            this.name = name;
            this.password = password;
            this.uid = uid;
        }
    }

    /** Accounts by their name: the country code and number of a phone, or the e-mail address. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last code sent to each phone (country code and number) or e-mail address. */
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    /** The version record the version server hands out (app.json); empty: no newer version. */
    public static volatile JSONObject appVersion = new JSONObject();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUid = 1000;

    static void install(ApiServer server) {
        server.route("/cfg/SoftMgr/app.json", call -> appVersion);
        server.route("/user/sms/send", call -> {
            String tel = call.param("tel");
            String country = call.param("code");
            if (tel.isEmpty()) {
                return ApiServer.reply("401", "msg", "tel is required");
            }
            send((country.isEmpty() ? "86" : country) + tel);
            return ApiServer.reply("200", "msg", "The code was sent to +" + country + " " + tel);
        });
        server.route("/user/mail/code", call -> {
            String mail = call.param("mail");
            if (!mail.contains("@")) {
                return ApiServer.reply("401", "msg", "mail is required");
            }
            send(mail);
            return ApiServer.reply("200", "msg", "The code was sent to " + mail);
        });
        server.route("/user/register/tel", AccountApi::register);
        server.route("/user/register/mail", AccountApi::register);
        server.route("/user/login/tel", call -> login(call.param("tel"), call.param("password")));
        server.route("/user/login/mail", call -> login(call.param("mail"), call.param("password")));
        server.route("/user/password/reset", call -> {
            Account account = ACCOUNTS.get(call.param("name"));
            if (account == null) {
                return ApiServer.reply("408");
            }
            if (!useCode(account.name, call.param("tokens"))) {
                return ApiServer.reply("445");
            }
            account.password = call.param("pwd");
            return ApiServer.reply("200");
        });
    }

    /** The code last sent to a phone (country code and number) or an e-mail address, or null. */
    public static String inbox(String to) {
        return INBOX.get(to);
    }

    /** The account a request's uid names, or null. */
    public static Account byUid(String uid) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** The account uid names when token is the one it got at its last login, else null. */
    public static Account signedIn(String uid, String token) {
        Account account = byUid(uid);
        return account != null && !account.token.isEmpty() && account.token.equals(token) ? account : null;
    }

    private static void send(String to) {
        INBOX.put(to, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** A code matches once: the one last sent to that address. */
    private static boolean useCode(String to, String code) {
        return !code.isEmpty() && INBOX.remove(to, code);
    }

    private static synchronized String newUid() {
        return String.valueOf(nextUid++);
    }

    private static JSONObject register(ApiServer.Call call) throws Exception {
        String name = call.param("name");
        String password = call.param("password");
        if (name.isEmpty() || password.isEmpty()) {
            return ApiServer.reply("401");
        }
        if (ACCOUNTS.containsKey(name)) {
            return ApiServer.reply("405");
        }
        if (!useCode(name, call.param("tokens"))) {
            return ApiServer.reply("445");
        }
        Account account = new Account(name, password, newUid());
        ACCOUNTS.put(name, account);
        return ApiServer.reply("200", "data", new JSONObject().put("uid", account.uid));
    }

    private static JSONObject login(String name, String password) throws Exception {
        Account account = ACCOUNTS.get(name);
        if (account == null) {
            return ApiServer.reply("408");
        }
        if (!account.password.equals(password)) {
            return ApiServer.reply("403");
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        return ApiServer.reply("200", "data",
                new JSONObject().put("uid", account.uid).put("token", account.token));
    }
}
