package com.orange.lock;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.CatEyeDevice;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.linphone.util.LinphoneHelper;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.CoreIo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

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

    CatEyeWorld(String phone) throws Exception {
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
        main = MainScreen.open();
        MainScreen.connectMqtt(account);
        return main;
    }

    /** The cat-eye tab of the main screen: its list. */
    ListView catEyeTab() throws Exception {
        open().findViewById(R.id.llMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return MainScreen.shownTab(main).getView().findViewById(R.id.catEye_list);
    }

    /** The app closed (call, network login, screens, MQTT session), so that the next test starts anew. */
    void close() {
        LinphoneHelper.hangUp();
        CMAPI.getInstance().disconnect();
        MainScreen.newProcess();
        Wait.until("MQTT closed", () -> !MqttBroker.connected("app:" + uid));
    }
}
