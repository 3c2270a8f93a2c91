/*
 * Static helpers for IPv4 text and masks, and for unpacking fields from one packed device integer.
 * The address helpers convert between dotted text, numeric forms and prefix lengths. The three
 * getters split an int into a 6-bit sub-type, a 10-bit type and a 15-bit manufacturer, matching
 * the three mask constants.
 */
package net.valnerel.cmapi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final int DC_DEVICE_SUB_TYPE_PARAM = 0x3f;
    public static final int DC_DEVICE_TYPE_PARAM = 0x3ff;
    public static final int DC_MANUFACTURER_PARAM = 32767;

    /**
     * The lowest byte comes first in the text, so 0x0101A8C0 gives 192.168.1.1.
     */
    public static String IPv4long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        long net3 = ip & 0xFF;
        sb.append(String.valueOf((int) net3));
        sb.append('.');
        long net2 = ip >> 8 & 0xFF;
        sb.append(String.valueOf((int) net2));
        sb.append('.');
        long net1 = ip >> 16 & 0xFF;
        sb.append(String.valueOf((int) net1));
        sb.append('.');
        long net0 = ip >> 24 & 0xFF;
        sb.append(String.valueOf((int) net0));
        return sb.toString();
    }

    public static String calcNetmaskByPrefixLength(int length) {
        // Prefix 24 shifts all ones left by 8, giving 0xFFFFFF00, which prints high byte first as
        // 255.255.255.0.
        int mask = 0xFFFFFFFF << (32 - length);
        return ((mask >> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "."
                + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }

    public static int calcPrefixLengthByNetmask(String netmask) {
        String[] parts = netmask.split("\\.");
        int result = 0;

        for (int i = 0; i < parts.length; i++) {
            StringBuffer bin = toBin(Integer.parseInt(parts[i]));
            String binStr = bin.reverse().toString();
            int index = 0;
            int one = 0;
            do {
                index = binStr.indexOf('1', index);
                if (index != -1) {
                    index++;
                    one++;
                } else {
                    break;
                }
            } while (true);
            result += one;
        }
        return result;
    }

    /**
     * For 0x00030045, the sub-type is the low 6 bits (5), the type is bits 6 to 15 (1) and the
     * manufacturer is bits 16 to 30 (3).
     */
    public static int getDeviceSubType(int subType) {
        return subType & 0x3f;
    }

    public static int getDeviceType(int devType) {
        return (devType >> 6) & 0x3ff;
    }

    public static int getManufacturer(int manu) {
        return manu >> 16 & 0x7fff;
    }

    public static boolean isIPAddress(String addr) {
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(addr);
        return matcher.matches();
    }

    /**
     * Digits come out least significant first, so 6 gives 011 and callers reverse it; 0 gives 0.
     */
    public static StringBuffer toBin(int num) {
        StringBuffer sb = new StringBuffer();
        do {
            int i = num % 2;
            sb = sb.append(i);
            num /= 2;
        } while (num > 0);
        return sb;
    }
}
