/*
 * Checks the lock tab's list and its long-press menu against one lock bound on the server to the
 * signed-in user. setUp signs in, binds the lock and opens the tab only after a lock reports
 * online. Each test then long-presses row 0 and picks a menu entry by its string resource. It
 * checks the result in the shared LockDevice, the server map BleApi.LOCKS, DeviceManager and the
 * SPUtils preferences.
 */
package com.orange.lock;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock tab: the list, and what its long press offers. */
@RunWith(RobolectricTestRunner.class)
public class BleLockListTest {
    LockDevice lock;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000004");
        lock = BleLocks.lock("C0:11:22:33:44:01", "ORG-L1", "ORG-M1", "12345678", BleLocks.user.uid);
        // Returns only once DeviceManager holds a lock with status 1, so every test starts with
        // the lock online.
        main = BleLocks.lockTab();
    }

    private String rowText(int id) {
        // Row 0 is the first lock, not the list header, because BleLocks.row skips the header.
        return ((TextView) BleLocks.row(main, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheServersLockOnlineOnceConnected() {
        assertEquals("Bluetooth:ORG-L1", rowText(R.id.lock_text_1));
        Wait.until("online", 100, () -> "Online".equals(rowText(R.id.tv_devicestate)));
        assertEquals(1, lock.connections());
    }

    @Test
    public void syncingTheTimeSetsTheLocksClock() {
        // The lock's clock starts more than an hour away from the phone's Unix seconds, so a
        // passing test shows the sync really changed it.
        assertTrue(Math.abs(lock.seconds() - System.currentTimeMillis() / 1000) > 3600);
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.what_to_do_update_time);
        Wait.until("synchronised", 100, () -> ShadowToast.showedToast("同步时间成功"));
        // The lock counts seconds from the calendar start built here (year 2000, month 0, day 1,
        // in the default time zone), not from the Unix epoch. The phone value is computed the same
        // way so the two can be compared.
        long phone = (System.currentTimeMillis() - new java.util.GregorianCalendar(2000, 0, 1).getTimeInMillis()) / 1000;
        // A five-second tolerance covers the time the sync and the wait took.
        assertTrue(Math.abs(lock.seconds() - phone) < 5);
    }

    @Test
    public void priorityIsSetAndUndone() {
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.set_priority);
        assertEquals("ORG-L1", SPUtils.get(main, "HIGH_PRIORITY_LOCK", ""));
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.undo_priority);
        // Undoing stores an empty name under the same key and clears the flag on the device in
        // DeviceManager.
        assertEquals("", SPUtils.get(main, "HIGH_PRIORITY_LOCK", ""));
        assertFalse(DeviceManager.getInstance().getDevices().get(0).getIsHigt());
    }

    @Test
    public void disconnectingByHandStaysDisconnectedUntilConnectedByHand() {
        Wait.until("online", 100, () -> "Online".equals(rowText(R.id.tv_devicestate)));
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.disconnect_device);
        // Runs ten seconds of looper time in 100 ms steps so any reconnect timers fire. The lock
        // still has zero connections afterwards, which shows a manual disconnect is not undone
        // automatically.
        BleLocks.run(10000);
        assertEquals(0, lock.connections());
        assertEquals("Offline", rowText(R.id.tv_devicestate));
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.connect_device);
        Wait.until("online again", 100, () -> "Online".equals(rowText(R.id.tv_devicestate)));
        assertEquals(1, lock.connections());
    }

    @Test
    public void renamingTheLockRenamesItOnTheServerAndInTheList() {
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.what_to_do_edit);
        EditLockNiNameActivity edit = MainScreen.start(MainScreen.waitStarted(EditLockNiNameActivity.class));
        ((EditText) edit.findViewById(R.id.lock_nicheng_name)).setText("Front door");
        MainScreen.click(edit.findViewById(R.id.tv_head_txt_right));
        Wait.until("renamed", 100, edit::isFinishing);
        // Both the server record and the local DeviceManager entry carry the new nickname.
        assertEquals("Front door", BleApi.LOCKS.get("ORG-L1").nickname);
        assertEquals("Front door", DeviceManager.getInstance().getDeviceInfo("ORG-L1").getDevice_nickname());
    }

    @Test
    public void deletingTheLockUnbindsItAndDropsItFromTheList() {
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.what_to_do_shanchu_shebei);
        Wait.until("deleted", 100, () -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.delete_success)));
        assertFalse(BleApi.LOCKS.containsKey("ORG-L1"));
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
        // Deleting also drops the Bluetooth link.
        assertEquals(0, lock.connections());
    }

    @Test
    public void deletingTheLockOfflineKeepsItAndItsPassword() {
        // The lock's password is kept under the lock name plus psw.
        SPUtils.put(main, "ORG-L1psw", "12345678");
        // With no active network the delete is not carried out: the server entry, the list row and
        // the stored password all stay as they were.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BleLocks.tapRow(main, 0, true);
        BleLocks.tapMenu(R.string.what_to_do_shanchu_shebei);
        BleLocks.idle();
        assertTrue(BleApi.LOCKS.containsKey("ORG-L1"));
        assertEquals(1, DeviceManager.getInstance().getDevices().size());
        assertEquals("12345678", SPUtils.get(main, "ORG-L1psw", ""));
    }
}
