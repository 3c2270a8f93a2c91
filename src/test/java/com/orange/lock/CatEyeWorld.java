package com.orange.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.CatEyeDevice;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.host.StandIns;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.model.ConnectionModel;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.util.SPUtils;

import net.valnerel.cmapi.CoreIo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the cat-eye tests share: a signed-in user bound to a gateway (with its network account)
 * that holds a cat eye, and the app's MQTT session and SIP account up as the main screen leaves
 * them.
 */
final class CatEyeWorld {

    final Application app = RuntimeEnvironment.getApplication();
    final String uid;
    final GatewayHost.Gateway gateway;
    final CatEyeDevice catEye;
    Activity main;

    CatEyeWorld(String uid) throws Exception {
        this.uid = uid;
        StandIns.start();
        MqttBroker.bindService();
        AccountApi.Account account = new AccountApi.Account("86" + uid, "secret", uid);
        account.token = UUID.randomUUID().toString();
        AccountApi.ACCOUNTS.put(account.name, account);
        SPUtils.put(app, "user_id", uid);
        SPUtils.put(app, "token", account.token);
        gateway = GatewayHost.gateway("GW" + uid);
        GatewayHost.Member member = gateway.bind(uid, true);
        member.meUsername = "me" + uid;
        member.mePwd = "me-secret";
        CoreIo.register(member.meUsername, member.mePwd, gateway.sn, gateway.sn);
        ShadowVpnService.setPrepareResult(null);
        catEye = CatEyeDevice.add(gateway, "CE" + uid);
        startSession();
    }

    /** The MQTT session and the SIP account, as MainPresenterImpl starts them from the main screen. */
    private void startSession() {
        main = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionModel model = new ConnectionModel();
        model.setUsername(uid);
        model.setClientId("app:" + uid);
        model.setSubscribeTopic("/" + uid + "/rpc/reply");
        MqttManagerService.getRxMqtt().init(main, model);
        Robolectric.buildService(MqttManagerService.class, new Intent(app, MqttManagerService.class)).create().startCommand(0, 1);
        Wait.until("the MQTT session", () -> MqttBroker.subscribed("app:" + uid, "/" + uid + "/rpc/reply"));
        LinphoneHelper.setAccount(uid, "YOUR_LINPHONE_PASSWORD", CommonURL_new.LINPHONE_URL);
        LinphoneHelper.login();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the session as a new start of the app would, so that the next test starts its own. */
    void close() {
        LinphoneHelper.hangUp();
        MqttManagerService.getRxMqtt().mqttDisconnect();
        MqttManagerService.mqttAndroidClient = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, of type. */
    Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        Wait.until(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }
}
