package com.orange.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.CatEyeDevice;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.mqtt.MqttManagerService;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.CoreIo;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the cat-eye tests share: a signed-in user bound to a gateway (with its network account)
 * that holds a cat eye, and the main screen with its MQTT session and SIP account up.
 */
final class CatEyeWorld {

    final Application app = RuntimeEnvironment.getApplication();
    final AccountApi.Account account;
    final String uid;
    final GatewayHost.Gateway gateway;
    final CatEyeDevice catEye;
    MainActivity main;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    CatEyeWorld(String phone) throws Exception {
        endSession();
        account = MainScreen.signIn(phone, "pass" + phone);
        uid = account.uid;
        gateway = GatewayHost.gateway("GW" + phone);
        GatewayHost.Member member = gateway.bind(uid, true);
        member.meUsername = "me" + phone;
        member.mePwd = "me-secret";
        CoreIo.register(member.meUsername, member.mePwd, gateway.sn, gateway.sn);
        ShadowVpnService.setPrepareResult(null);
        catEye = CatEyeDevice.add(gateway, "CE" + phone);
    }

    /** The main screen, its MQTT session up. */
    MainActivity open() throws Exception {
        main = start(new Intent(app, MainActivity.class));
        MainScreen.connectMqtt(account);
        return main;
    }

    /** The cat-eye tab of the main screen: its list. */
    ListView catEyeTab() throws Exception {
        open().findViewById(R.id.llMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return MainScreen.shownTab(main).getView().findViewById(R.id.catEye_list);
    }

    /** Builds and shows the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** The app closed (call, network login, screens, MQTT session), so that the next test starts anew. */
    void close() {
        LinphoneHelper.hangUp();
        CMAPI.getInstance().disconnect();
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        endSession();
        Wait.until("MQTT closed", () -> !MqttBroker.connected("app:" + uid));
    }

    /** No MQTT client is left from an earlier start of the app (an earlier test). */
    private static void endSession() {
        MqttAndroidClient client = MqttManagerService.mqttAndroidClient;
        MqttManagerService.mqttAndroidClient = null;
        if (client != null) {
            try {
                client.disconnect();
            } catch (Exception closedWithItsApp) {
                // the app that made it is gone, and its connection with it
            }
        }
    }

    /** The next activity the app starts, of type. */
    Intent started(Class<?> type) {
        return MainScreen.waitStarted(type);
    }
}
