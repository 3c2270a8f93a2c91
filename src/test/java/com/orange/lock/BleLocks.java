package com.orange.lock;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.fragment.MyLockFragment;
import com.orange.lock.host.AccountApi;
import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.host.MqttBroker;
import com.orange.lock.host.StandIns;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Bluetooth lock tests share: a signed-in user with Bluetooth on, stand-in locks bound to
 * the user on the stand-in server, the lock tab, and waiting while the phone's clock runs.
 */
final class BleLocks {
    static AccountApi.Account user;

    /** A user signed in on this phone, Bluetooth on. */
    static AccountApi.Account signIn(String uid) throws Exception {
        StandIns.start();
        BleApi.LOCKS.clear();
        DeviceManager.getInstance().clear();
        ActivityControl.mainActivity.clear();
        ActivityControl.activitys.clear();
        com.orange.lock.util.LocationManager.getInstance().needToLocation = false;
        MqttBroker.bindService();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        user = new AccountApi.Account("86" + uid, "secret1", uid);
        user.token = "token-" + uid;
        AccountApi.ACCOUNTS.put(user.name, user);
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "user_id", user.uid);
        SPUtils.put(app, "token", user.token);
        SPUtils.put(app, "phone", "13800000000");
        return user;
    }

    /** A lock made by the maker and bound on the server to uid (as BindLockActivity leaves it). */
    static LockDevice lock(String mac, String name, String model, String password, String uid) throws Exception {
        LockDevice lock = new LockDevice(mac, name, model, password, false);
        if (uid != null) {
            bind(lock, uid);
        }
        return lock;
    }

    static BleApi.Lock bind(LockDevice lock, String uid) {
        BleApi.Lock bound = new BleApi.Lock(lock.name, lock.mac, uid, "5a3c9e01");
        BleApi.LOCKS.put(lock.name, bound);
        return bound;
    }

    /** The main screen on the lock tab, once the list has come and the first lock is connected. */
    static MainActivity lockTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until("a lock connected", () -> MyApplication.getInstance().iConnet >= 3 && statusOnline());
        return main;
    }

    private static boolean statusOnline() {
        return DeviceManager.getInstance().getDevices().stream().anyMatch(d -> d.getStatus() == 1);
    }

    static MyLockFragment lockFragment(MainActivity main) {
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof MyLockFragment) {
                return (MyLockFragment) fragment;
            }
        }
        throw new AssertionError("no lock tab");
    }

    /** The list row of a lock (the header is row 0). */
    static View row(MainActivity main, int index) {
        ListView list = lockFragment(main).getView().findViewById(R.id.list);
        until("row " + index, () -> list.getChildCount() > index + 1);
        return list.getChildAt(index + 1);
    }

    /** Taps the item of the lock list. */
    static void tapRow(MainActivity main, int index, boolean longPress) {
        ListView list = lockFragment(main).getView().findViewById(R.id.list);
        View row = row(main, index);
        pause(350);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, index + 1, index + 1);
        } else {
            list.performItemClick(row, index + 1, index + 1);
        }
        idle();
    }

    /** Taps the entry of the dialog that shows with that text. */
    static void tapMenu(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = find(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(text));
        assertTrue("no menu entry " + text, item != null);
        item.performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the app starts of that type, built as the system would. */
    static <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /** The intent of the next screen the app starts of that type. */
    static Intent startedIntent(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] intent = new Intent[1];
        until(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = next;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** A tap after the last one: xUtils drops a click that comes within 300 ms of the one before. */
    static void tap(View view) {
        pause(350);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run for ms (its timers fire), with the stand-ins answering meanwhile. */
    static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
    }

    /** Runs the phone's clock until the condition holds (at most 60 s of it and 20 s of real time). */
    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end && step < 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
    }

    private static void pause() {
        pause(5);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
