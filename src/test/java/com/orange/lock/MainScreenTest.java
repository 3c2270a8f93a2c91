package com.orange.lock;

import android.support.v4.widget.DrawerLayout;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.lock.domain.VersionBean;
import com.orange.lock.fragment.CatEyeFragment_new;
import com.orange.lock.fragment.MeFragment;
import com.orange.lock.fragment.MyLockFragment;
import com.orange.lock.host.AccountApi;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.view.MyGatewayFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.orange.lock.MainScreen.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after login: its four tabs, its drawer, leaving it, and the MQTT session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsEachShowTheirScreenAndTheDrawerShowsTheUser() throws Exception {
        MainScreen.signIn("13900000001", "pass111aa");
        MainActivity main = MainScreen.open();
        // The lock tab is the one that shows when the screen opens.
        assertTrue(shownTab(main) instanceof MyLockFragment);
        main.findViewById(R.id.llMsg).performClick();
        assertTrue(shownTab(main) instanceof CatEyeFragment_new);
        assertTrue(main.ivMsg.isSelected());
        main.findViewById(R.id.llShop).performClick();
        assertTrue(shownTab(main) instanceof MyGatewayFragment);
        main.findViewById(R.id.llMe).performClick();
        assertTrue(shownTab(main) instanceof MeFragment);
        TextView name = shownTab(main).getView().findViewById(R.id.menu_name);
        // signIn stores the bare phone as user_name, so the name shows without the "86" prefix
        // that the account's name holds.
        assertEquals("13900000001", name.getText().toString());

        main.findViewById(R.id.llSuo).performClick();
        // On the lock tab, the left header icon is what opens the drawer.
        shownTab(main).getView().findViewById(R.id.iv_head_left).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The frames Android draws while the drawer slides in.
        View window = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawer slides in as it is drawn, so each step idles 50 ms and then draws the window.
        // The loop gives up after 20 steps, about one second, and the assert below then fails.
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(frame));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        View menu = drawer.findViewById(R.id.drawer_menu);
        assertEquals("13900000001", ((TextView) menu.findViewById(R.id.menu_name)).getText().toString());
        menu.findViewById(R.id.menu_sys_msg).performClick();
        // Started intents of other types are skipped until SysMsgActivity's appears.
        MainScreen.waitStarted(SysMsgActivity.class);
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13900000002", "pass222aa");
        MainActivity main = MainScreen.open();
        // Connecting first gives the second back press a live client to end, which the last two
        // lines check.
        MainScreen.connectMqtt(account);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows the exit toast and keeps the screen.
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertNull(MqttManagerService.mqttAndroidClient);
        // The broker may see the disconnect only later, so this waits rather than asserts.
        Wait.until("MQTT disconnected", () -> !MqttBroker.connected("app:" + account.uid));
    }

    @Test
    public void aNewerVersionSendsTheUserToTheStore() throws Exception {
        MainScreen.signIn("13900000004", "pass444aa");
        // One above the installed build's code (for example 5 becomes 6) makes the bean newer, and
        // isPrompt is set true.
        VersionBean newer = new Gson().fromJson("{\"versionCode\":" + (BuildConfig.VERSION_CODE + 1)
                + ",\"isPrompt\":true}", VersionBean.class);
        Application app = RuntimeEnvironment.getApplication();
        // start rather than open, so that the intent carries the versionBean extra.
        MainScreen.start(new Intent(app, MainActivity.class).putExtra("versionBean", newer));
        Wait.until("the store opened", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Each poll takes one started intent and drops it unless its data is the store page
            // for the app's package.
            return next != null && "market://details?id=com.orange.lock".equals(next.getDataString());
        });
    }

    /** Collects the MQTT messages the app posts on its bus. */
    public static class Listener {
        /**
         * Messages may be added on the thread the bus posts from while Wait reads them from the
         * test's thread.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MqttMessageBus bus) {
            messages.add(bus.getMqttMessage());
        }
    }

    @Test
    public void mqttSessionStartsAfterLoginAndRepliesReachTheApp() throws Exception {
        AccountApi.Account account = MainScreen.signIn("13900000003", "pass333aa");
        MainScreen.open();
        MainScreen.connectMqtt(account);
        // Once connectMqtt's subscription wait has passed, the client id must also show as
        // connected.
        assertTrue(MqttBroker.connected("app:" + account.uid));

        Listener listener = new Listener();
        // The listener goes on the bus that newProcess made, the one the app posts to.
        EventBus.getDefault().register(listener);
        try {
            String reply = "{\"func\":\"notice\",\"msgtype\":\"response\",\"returnCode\":200}";
            // This is the reply topic that connectMqtt waited on.
            MqttBroker.publish("/" + account.uid + "/rpc/reply", reply);
            Wait.until("reply on the bus", () -> listener.messages.contains(reply));
        } finally {
            // This runs in finally, so a failed wait still takes the listener off the bus.
            EventBus.getDefault().unregister(listener);
        }
    }
}
