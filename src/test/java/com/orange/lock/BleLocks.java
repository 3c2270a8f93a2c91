package com.orange.lock;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.fragment.MyLockFragment;
import com.orange.lock.host.AccountApi;
import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.service.ActivityControl;
import com.orange.lock.util.DeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Bluetooth lock tests share: a signed-in user with Bluetooth on, stand-in locks bound to
 * the user on the stand-in server, the lock tab, and waiting while the phone's clock runs.
 */
final class BleLocks {
    static AccountApi.Account user;

    /** A user signed in on this phone (MainScreen.signIn), Bluetooth on, no lock known yet. */
    static AccountApi.Account signIn(String phone) throws Exception {
        user = MainScreen.signIn(phone, "secret1");
        BleApi.LOCKS.clear();
        DeviceManager.getInstance().clear();
        ActivityControl.mainActivity.clear();
        ActivityControl.activitys.clear();
        com.orange.lock.util.LocationManager.getInstance().needToLocation = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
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

    /** The main screen on the lock tab, its MQTT session up, once the list has come and the first lock is connected. */
    static MainActivity lockTab() {
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);
        Wait.until("a lock connected", 100, () -> MyApplication.getInstance().iConnet >= 3 && statusOnline());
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
        Wait.until("row " + index, 100, () -> list.getChildCount() > index + 1);
        return list.getChildAt(index + 1);
    }

    /** Taps the item of the lock list. */
    static void tapRow(MainActivity main, int index, boolean longPress) {
        ListView list = lockFragment(main).getView().findViewById(R.id.list);
        View row = row(main, index);
        MainScreen.newTap();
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

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
