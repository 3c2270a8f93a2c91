package net.valnerel.cmapi.util;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the phone runs.
 */
public class RomUtils {

    /**
     * @return the EMUI version (Huawei), or "" when the ROM is not EMUI.
     */
    public static String getEMUI() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String version = (String) get.invoke(null, "ro.build.version.emui");
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
