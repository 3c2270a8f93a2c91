package com.orange.lock.host;
import com.orange.lock.Wait;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.host.StandIns;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchMqttTest {
    @Test
    public void session() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        AccountApi.Account acc = new AccountApi.Account("x", "p", "77");
        acc.token = "tok";
        AccountApi.ACCOUNTS.put("x", acc);
        MqttAndroidClient c = new MqttAndroidClient(app, System.getProperty("orange.lock.mqtt"), "app:77");
        AtomicReference<String> got = new AtomicReference<>();
        c.setCallback(new MqttCallback() {
            public void connectionLost(Throwable t) {}
            public void messageArrived(String topic, MqttMessage m) { got.set(new String(m.getPayload())); }
            public void deliveryComplete(IMqttDeliveryToken t) {}
        });
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName("77"); o.setPassword("tok".toCharArray()); o.setCleanSession(false);
        AtomicReference<String> st = new AtomicReference<>();
        c.connect(o, null, new IMqttActionListener() {
            public void onSuccess(IMqttToken t) { st.set("ok");
                try { c.subscribe("/77/rpc/reply", 2, null, new IMqttActionListener() {
                    public void onSuccess(IMqttToken t2) { st.set("sub"); }
                    public void onFailure(IMqttToken t2, Throwable e) { st.set("subfail " + e); }
                }); } catch (Exception e) { st.set("ex " + e); } }
            public void onFailure(IMqttToken t, Throwable e) { st.set("fail " + e); }
        });
        Wait.until("sub", () -> "sub".equals(st.get()) || (st.get() != null && st.get().startsWith("fail")));
        System.out.println("STATE " + st.get());
        MqttBroker.publish("/77/rpc/reply", "{\"func\":\"x\"}");
        Wait.until("msg", () -> got.get() != null);
        System.out.println("GOT " + got.get());
    }
}
