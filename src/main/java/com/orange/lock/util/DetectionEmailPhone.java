/*
 * Checks account text against an e-mail pattern; any other text is not an e-mail.
 */
package com.orange.lock.util;

import java.util.regex.Pattern;

/**
 * Tells an e-mail address from other account text.
 */
public class DetectionEmailPhone {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static DetectionEmailPhone instance;

    public static synchronized DetectionEmailPhone getInstance() {
        if (instance == null) {
            instance = new DetectionEmailPhone();
        }
        return instance;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
