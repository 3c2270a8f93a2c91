/*
 * Turns a gateway return code into a short on-screen message. Callers get the shared object
 * through getInstance, then pass showResult an activity and a code string. The code is matched
 * against the MqttURL constants and shown as a toast built from the activity's string resources.
 */
package com.orange.lock.util;

import android.app.Activity;
import android.widget.Toast;

import com.orange.lock.R;
import com.orange.lock.url.MqttURL;

public class GatewayMqttUtil {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static GatewayMqttUtil gatewayMqttUtil;

    public GatewayMqttUtil() {

    }

    public static GatewayMqttUtil getInstance() {
        if (null == gatewayMqttUtil) {
            gatewayMqttUtil = new GatewayMqttUtil();
        }
        return gatewayMqttUtil;
    }


    /**
     * Checks the codes in order and stops at the first match, so at most one toast is shown, and a
     * code that matches none of the nine constants shows nothing. returnCode must be non-null
     * because equals is called on it.
     */
    public void showResult(Activity activity, String returnCode) {

        if (returnCode.equals(MqttURL.RETURN_CODE_404)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_404), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_405)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_405), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_406)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_406), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_407)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_407), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_408)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_408), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_409)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_409), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_410)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_410), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_411)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_411), Toast.LENGTH_SHORT).show();
        } else if (returnCode.equals(MqttURL.RETURN_CODE_412)) {
            Toast.makeText(activity, activity.getString(R.string.return_code_412), Toast.LENGTH_SHORT).show();
        }
    }
}
