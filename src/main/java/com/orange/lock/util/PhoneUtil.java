package com.orange.lock.util;

import java.util.regex.Pattern;

/**
 * Phone number checks. The country code is chosen apart, so a number here is the national
 * part only.
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^[0-9]{6,14}$");

    /**
     * @return whether the text is a mobile number without its country code: 6 to 14 digits
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
