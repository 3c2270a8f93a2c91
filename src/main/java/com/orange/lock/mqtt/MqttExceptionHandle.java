/*
 * Logs a failed MQTT action and, for most reason codes, shows the exception text in a short toast.
 * The switch over reason codes takes no action in any branch, so the only decision is whether to
 * show the toast, which is skipped for 32100, 32101 and 0. The integer constants label the kind of
 * action that failed, and callers pass one as the first argument.
 */
package com.orange.lock.mqtt;

import com.orange.lock.MyApplication;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.ToastUtil;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttExceptionHandle {


    public static final int SubscribeException = 3;
    public static final int PublishException = 2;
    public static final int ConnectException = 1;

    public static void Success() {

    }


    /**
     * Returns without logging unless the token, the token's own MqttException and the passed
     * throwable are all non-null; the reason code comes from the token's exception, while the
     * logged and shown text comes from the passed throwable.
     */
    public static void onFail(int typeIout, IMqttToken asyncActionToken, final Throwable exception) {
        if (asyncActionToken == null) return;
        MqttException mqttException = asyncActionToken.getException();
        if (mqttException == null) return;
        if (exception == null) return;

        int reasonCode = mqttException.getReasonCode();
        switch (reasonCode) {
            case 0:
            case 1:             //连接处理
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 32000:
            case 32001:
            case 32002:
                break;
            case 32100:
            case 32101:
            case 32102:
            case 32103:
            case 32104:
            case 32105:
            case 32106:
            case 32107:
            case 32108:
            case 32109:
            case 32110:
            case 32111:
                break;
            case 128:
            default:                            //未确定的
                break;

        }

        LogUtils.e("mqtt发生异常    " + exception.toString());

        if (reasonCode != 32100 && reasonCode != 32101 && reasonCode != 0) {
            //Toast的提示
            MyApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(MyApplication.getInstance(), exception.toString());
                }
            });

        }
    }

}
