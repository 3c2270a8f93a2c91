package com.orange.lock.linphone.util;

import android.text.TextUtils;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers over the Linphone core's calls and addresses.
 */
public class LinphoneUtils {

    public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        return new ArrayList<>(Arrays.asList(lc.getCalls()));
    }

    /** The address's display name, else its user name (the cat eye's id). */
    public static String getAddressDisplayName(LinphoneAddress address) {
        if (!TextUtils.isEmpty(address.getDisplayName())) {
            return address.getDisplayName();
        }
        if (!TextUtils.isEmpty(address.getUserName())) {
            return address.getUserName();
        }
        return address.asStringUriOnly();
    }
}
