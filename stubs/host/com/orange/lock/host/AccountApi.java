package com.orange.lock.host;

/**
 * The account endpoints of the stand-in API server (sign-up, codes, log in, reset).
 */
public class AccountApi {

    static void install(ApiServer server) {
    }
}
