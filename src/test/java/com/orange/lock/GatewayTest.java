package com.orange.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.mygateway.view.GatewayGuestListActivity;
import com.orange.lock.mygateway.view.GatewayInfoActivity;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.mygateway.view.MyGatewayFragment;
import com.orange.lock.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway jobs, each from the screen the app opens for it, against the embedded broker and
 * the stand-in server and gateways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GatewayTest.RunningServices.class)
public class GatewayTest {

    /** Android hands the running services over as an ArrayList (MainActivity casts it so). */
    @Implements(android.app.ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<android.app.ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /** The phone's MQTT client is one for the whole app (static): the next test's user gets a new one. */
    @After
    public void disconnect() {
        com.orange.lock.mqtt.MqttManagerService.getRxMqtt().mqttDisconnect();
        com.orange.lock.mqtt.MqttManagerService.mqttAndroidClient = null;
    }

    /** Signs in, opens the main screen with its MQTT session and shows the gateway tab. */
    static MyGatewayFragment gatewayTab(AccountApi.Account user) {
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);
        main.findViewById(R.id.llShop).performClick();
        return (MyGatewayFragment) MainScreen.shownTab(main);
    }

    /** Runs the main looper, its clock going on slowly (the screens' short delays), until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        Wait.until(what, () -> {
            later(10);
            return condition.getAsBoolean();
        });
    }

    /** Lets the phone's clock go on (the screens' delays) while the MQTT clients keep theirs. */
    static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean toasted(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static boolean notified(String text) {
        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        for (android.app.Notification n : notifications.getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    /** The first button in the dialog last shown. */
    static Button firstButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    static View row(ListView list, int index) {
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void gatewayTabListsTheUsersGatewaysAndRegistersTheirVpnAccount() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000001", "pass001aa");
        GatewayHost.gateway("GW0001").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        Wait.until("the gateway listed", () -> rows(list) == 1);
        Wait.until("the VPN account stored", () -> !"".equals(SPUtils.get(tab.getActivity(), "GW0001meUsername", "")));
        GatewayHost.Member member = GatewayHost.gateway("GW0001").members.get(user.uid);
        assertEquals(member.meUsername, SPUtils.get(tab.getActivity(), "GW0001meUsername", ""));
        assertEquals(member.mePwd, SPUtils.get(tab.getActivity(), "GW0001mePassword", ""));
        TextView sn = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_address);
        assertEquals("GW0001", sn.getText().toString());
    }

    @Test
    public void longPressDeleteUnbindsTheGatewayAndTheListFollows() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000002", "pass002aa");
        GatewayHost.gateway("GW0002").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        until("the gateway listed", () -> rows(list) == 1 && !"".equals(SPUtils.get(tab.getActivity(), "GW0002meUsername", "")));
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
        firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        until("the list emptied", () -> rows(list) == 0);
        assertTrue(toasted(R.string.delete_gateway_success));
        assertFalse(GatewayHost.gateway("GW0002").members.containsKey(user.uid));
    }

    @Test
    public void infoIconShowsTheGatewaysWifiChannelAndNetwork() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000003", "pass003aa");
        GatewayHost.gateway("GW0003").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        until("the gateway listed", () -> rows(list) == 1);
        row(list, 0).findViewById(R.id.iv_gateway_base_information).performClick();
        GatewayInfoActivity info = MainScreen.start(MainScreen.waitStarted(GatewayInfoActivity.class));
        later(2000);
        TextView version = info.findViewById(R.id.tv_gateway_ver);
        until("the base info shown", () -> "GW-2.1.0".equals(version.getText().toString()));
        assertEquals("GW_GW0003", ((TextView) info.findViewById(R.id.tv_wif_name)).getText().toString());
        assertEquals("15", ((TextView) info.findViewById(R.id.tv_gateway_channle)).getText().toString());
        assertEquals("192.168.8.1", ((TextView) info.findViewById(R.id.tv_lanIP)).getText().toString());
    }

    @Test
    public void adminIsToldOfAGuestAndLetsHimIn() throws Exception {
        AccountApi.Account admin = MainScreen.signIn("13700000004", "pass004aa");
        AccountApi.Account guest = new AccountApi.Account("8613700000040", "pass040aa", "u13700000040");
        AccountApi.ACCOUNTS.put(guest.name, guest);
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0004");
        gateway.bind(admin.uid, true);
        MyGatewayFragment tab = gatewayTab(admin);
        gateway.ask(guest.uid);
        String asked = tab.getString(R.string.ordinary_user_join_gateway);
        until("the admin notified", () -> notified(asked));
        tab.getView().findViewById(R.id.iv_head_left).performClick();
        GatewayGuestListActivity guests = MainScreen.start(MainScreen.waitStarted(GatewayGuestListActivity.class));
        ListView list = guests.findViewById(R.id.lv_gateway_guset_list);
        until("the guest listed", () -> rows(list) == 1);
        assertEquals("13700000040", ((TextView) row(list, 0).findViewById(R.id.tv_guest)).getText().toString());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until("the guest let in", () -> rows(list) == 0 && gateway.members.containsKey(guest.uid));
        assertTrue(toasted(R.string.approval_success));
    }
}
