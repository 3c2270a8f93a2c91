/*
 * Builds every HTTP endpoint of the app as string constants at class load, from one base address
 * that server() may redirect. HOST is computed first, and LINPHONE_URL and each endpoint are
 * derived from it, so changing the base address moves all of them together.
 */
package com.orange.lock.url;

import com.orange.lock.BuildConfig;

/**
 * Addresses of the app's HTTP API.
 */
public class CommonURL_new {

    /**
     * The one setting that points the app at another machine: the system property
     * "orange.lock.server" (such as http://127.0.0.1:8080), when set, replaces the scheme, host
     * and port of every server address the app names. Unset, the address stays as written.
     */
    public static String server(String url) {
        // server() runs while the class is initialised, because HOST is static final. The property
        // must therefore be set before this class is first used; later changes never reach the
        // constants.
        String server = System.getProperty("orange.lock.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static final String HOST = server(BuildConfig.HTTP_HOST);
    /** SIP domain the cat-eye calls are registered at: the API server's host. */
    public static final String LINPHONE_URL = HOST.replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");

    // account
    public static final String SEND_INTERNATIONAL_MSG = HOST + "/user/sms/send";
    public static final String GET_EMAIN_YZM = HOST + "/user/mail/code";
    public static final String PHONE_LOGIN = HOST + "/user/login/tel";
    public static final String EMAIL_LOGIN = HOST + "/user/login/mail";
    public static final String PHONE_REGISTER = HOST + "/user/register/tel";
    public static final String EMAIL_REGISTER = HOST + "/user/register/mail";
    public static final String EMAIL_FORGET_PWD = HOST + "/user/password/reset";
    public static final String CHANGE_PWD = HOST + "/user/password/change";
    public static final String PUSH_ID_POST = HOST + "/user/push/id";
    public static final String USER_FEEDBACK = HOST + "/user/feedback";
    public static final String GetPushSwitch = HOST + "/user/push/switch/get";
    public static final String UpdatePushSwitch = HOST + "/user/push/switch/update";

    // Bluetooth locks
    public static final String GET_LOCK_LIST = HOST + "/lock/list";
    public static final String CHECK_LOCK_BIND = HOST + "/lock/bind/check";
    public static final String BIND_LOCK = HOST + "/lock/bind";
    public static final String GET_PSW_MAC = HOST + "/lock/password";
    public static final String RESET_LOCK_ADMIN = HOST + "/lock/reset/admin";
    public static final String RESET_LOCK_ALL_ADMIN = HOST + "/lock/reset/all";
    public static final String UPDATE_LOCK_NICKNAME = HOST + "/lock/nickname";
    public static final String MODIFY_LOCK_NUMBER_INFORMATION = HOST + "/lock/number/nickname";
    public static final String GET_LOCK_NUMBER_INFORMATION = HOST + "/lock/number/list";
    public static final String GET_OPEN_RECORD = HOST + "/lock/record";
    public static final String CLASSIFICATION_QUERY = HOST + "/lock/record/query";
    public static final String GET_NORMALS_DEVLIST = HOST + "/lock/normal/list";
    public static final String CREATENOR_NORMALDEV = HOST + "/lock/normal/create";
    public static final String UPDATE_NORMALDEV = HOST + "/lock/normal/update";
    public static final String DELETE_NORMALDEV = HOST + "/lock/normal/delete";
    public static final String USER_OPEN_LOCK_AUTHORITY = HOST + "/lock/authority";
    public static final String GET_LOCTION = HOST + "/lock/location/get";
    public static final String IS_AUTO_OPENLOCK = HOST + "/lock/location/auto";
    public static final String UPDATA_lOCATION = HOST + "/lock/location/update";
}
