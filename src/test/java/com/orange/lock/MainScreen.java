package com.orange.lock;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.host.StandIns;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.util.SPUtils;
import com.orange.lock.view.LockPatternView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a new start of the app with a signed-in user, the main screen, its menu,
 * the host's part of starting what the app asks for, a finger tapping, typing and drawing a
 * gesture.
 */
final class MainScreen {

    /** The screens a test opened, closed when the next test starts as the app's process ends. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** A user of the stand-in server, signed in on this phone as log in leaves it. */
    static AccountApi.Account signIn(String phone, String password) throws Exception {
        newProcess();
        StandIns.start();
        MqttBroker.bindService();
        AccountApi.Account account = new AccountApi.Account("86" + phone, password, "u" + phone);
        account.token = UUID.randomUUID().toString();
        AccountApi.ACCOUNTS.put(account.name, account);
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "user_id", account.uid);
        SPUtils.put(app, "token", account.token);
        SPUtils.put(app, "user_name", phone);
        SPUtils.put(app, "phone", phone);
        SPUtils.put(app, "firstLogin", true);
        return account;
    }

    /**
     * A new start of the app's process: the screens an earlier test opened are closed, and the MQTT
     * client and the event bus, static and so outliving a test, go with it; the app of this test is
     * on the new bus, as its onCreate put it on the old one.
     */
    static void newProcess() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            close(OPENED.get(i));
        }
        OPENED.clear();
        MqttManagerService.getRxMqtt().mqttDisconnect();
        MqttManagerService.mqttAndroidClient = null;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(MyApplication.getInstance());
    }

    static MainActivity open() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * The system's part of startActivity: a screen declared singleTask that is open gets the
     * intent, the screens above it closed; any other is created.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = OPENED.size() - 1; i >= 0; i--) {
                    if (OPENED.get(i).get().getClass() == type && !OPENED.get(i).get().isDestroyed()) {
                        while (OPENED.size() > i + 1) {
                            close(OPENED.remove(OPENED.size() - 1));
                        }
                        ActivityController<T> open = (ActivityController<T>) OPENED.get(i);
                        open.pause().stop().newIntent(intent).restart().resume();
                        return open.get();
                    }
                }
            }
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(screen);
            return screen.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void close(ActivityController<?> screen) {
        try {
            screen.pause().stop().destroy();
        } catch (RuntimeException alreadyGone) {
            // a screen the app had already finished
        }
    }

    /** Opens the Me tab and taps a row of its menu; returns the screen it starts. */
    static Intent menu(MainActivity main, int row) {
        main.findViewById(R.id.llMe).performClick();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen started before
        }
        shownTab(main).getView().findViewById(row).performClick();
        return waitStarted(null);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * A tap: the app's xUtils bindings drop one within 300 ms of the one before (a double tap), and
     * their last tap time is static, so it outlives a test while Robolectric's clock starts again.
     */
    static void click(View view) {
        newTap();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the next tap one that xUtils takes (see click). */
    static void newTap() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(MainScreen.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The rows of a list, its headers and footers left out. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The tab that shows. */
    static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no tab shows");
    }

    /** The next activity the app starts (of type, when given), once it is started. */
    static Intent waitStarted(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        Wait.until("a screen starts", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && type != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(type.getName()))) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    /**
     * The host's part of startService: creates each service the app starts and hands it the
     * intent, until one of type has run.
     */
    @SuppressWarnings("unchecked")
    static void runServices(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] ran = new boolean[1];
        Wait.until(type.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                try {
                    Class<? extends Service> started =
                            (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    Robolectric.buildService(started, intent).create().startCommand(0, 1);
                    ran[0] |= started == type;
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            return ran[0];
        });
    }

    /** Runs the MQTT service the main screen starts and waits until it listens for replies. */
    static void connectMqtt(AccountApi.Account account) {
        runServices(MqttManagerService.class);
        Wait.until("subscribed", () -> MqttBroker.subscribed("app:" + account.uid, "/" + account.uid + "/rpc/reply"));
    }

    /** Draws a gesture through the cells (row * 3 + column) with one finger. */
    static void draw(LockPatternView view, int... cells) {
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
