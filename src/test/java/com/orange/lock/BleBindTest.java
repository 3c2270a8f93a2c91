/*
 * Robolectric tests of binding a lock found by the Bluetooth search screen, and of resetting one
 * that another account already holds. LockDevice plays the lock, and BleApi.LOCKS holds the
 * server's lock records keyed by lock name. setUp signs a user in through BleLocks and grants both
 * location permissions before any screen opens. found drives the search up to the dialog that
 * follows the bind button, and each test then accepts that dialog and follows the screen it opens.
 */
package com.orange.lock;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching for a lock and binding it; the factory reset of a lock bound to someone else. */
@RunWith(RobolectricTestRunner.class)
public class BleBindTest {

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The search screen, once it has found the lock and offered its bind button. */
    private BluetoothSearchActivity found(LockDevice lock) {
        BluetoothSearchActivity search = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();
        BleLocks.idle();
        lock.advertise();
        ListView list = search.findViewById(R.id.listView);
        // Waits until exactly one row is shown, so a lock listed twice would keep this wait from
        // finishing.
        Wait.until("lock listed", 100, () -> list.getChildCount() == 1);
        assertEquals(lock.name, ((TextView) list.getChildAt(0).findViewById(R.id.dev_name)).getText().toString());
        MainScreen.click(list.getChildAt(0).findViewById(R.id.bangding_btn));
        // The dialog appears once the bind has been checked; for a free lock its message is the
        // binding string, and both paths accept it with the positive button.
        Wait.until("bind checked", 100, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return search;
    }

    @Test
    public void aFreeLockFoundBySearchIsBoundToTheUser() throws Exception {
        // The last argument null gives the lock no owner, so it is free and the dialog offers
        // binding.
        LockDevice lock = BleLocks.lock("C0:11:22:33:46:01", "ORG-B1", "ORG-M1", "12345678", null);
        found(lock);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.binding), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BindLockActivity bind = MainScreen.start(MainScreen.waitStarted(BindLockActivity.class));
        MainScreen.click(bind.findViewById(R.id.bind_lock_btn));
        Wait.until("bound", 100, bind::isFinishing);
        // The server record under the lock's name now names this user as its admin.
        assertEquals(BleLocks.user.uid, BleApi.LOCKS.get("ORG-B1").adminUid);
    }

    private void resetFromSearch(LockDevice lock) {
        // Binding the lock to another uid first makes the same dialog lead to ResetLockActivity
        // instead of the bind screen.
        BleLocks.bind(lock, "someone-else");
        found(lock);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ResetLockActivity reset = MainScreen.start(MainScreen.waitStarted(ResetLockActivity.class));
        TextView state = reset.findViewById(R.id.tv_openlockflag);
        // The wait named connected passes once the status text reads waiting_for_binding.
        Wait.until("connected", 100, () -> reset.getString(R.string.waiting_for_binding).contentEquals(state.getText()));
        BleLocks.run(1500);
        // Pressing the lock's own button completes the reset: the app reopens the search and
        // closes the reset screen, the server forgets the lock and the lock's second password is
        // cleared.
        lock.pressResetButton();
        Wait.until("search opened again", 100, () -> {
            // Each getNextStartedActivity call consumes one intent, so the wait keeps polling and
            // passes over any other started screen until the search screen's intent comes by.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BluetoothSearchActivity.class.getName());
        });
        Wait.until("reset screen closed", 100, reset::isFinishing);
        assertFalse(BleApi.LOCKS.containsKey(lock.name));
        assertNull(lock.password2);
    }

    @Test
    public void aLockBoundToAnotherAccountIsResetWhenItsButtonIsPressed() throws Exception {
        resetFromSearch(BleLocks.lock("C0:11:22:33:46:02", "ORG-B2", "ORG-M1", "12345678", null));
    }

    @Test
    public void anOldModuleIsResetByTheAppAfterItsButtonIsPressed() throws Exception {
        // Built directly with a trailing true rather than through BleLocks.lock, for a lock with
        // the ORG-M0 module; per the test's name, the app itself performs the reset after the
        // button press.
        resetFromSearch(new LockDevice("C0:11:22:33:46:03", "ORG-B3", "ORG-M0", "12345678", true));
    }

    @Test
    public void withBluetoothOffTheSearchAsksToTurnItOn() {
        // With the adapter disabled the search must register no LE scan callback and must show a
        // dialog whose right button asks the system to enable Bluetooth.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BluetoothSearchActivity search = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();
        BleLocks.idle();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        android.app.DialogFragment ask = null;
        // Keeps the last DialogFragment among the screen's fragments; if none is shown, ask stays
        // null and the test fails at the click.
        for (android.app.Fragment fragment : search.getFragmentManager().getFragments()) {
            if (fragment instanceof android.app.DialogFragment) {
                ask = (android.app.DialogFragment) fragment;
            }
        }
        MainScreen.click(ask.getDialog().findViewById(R.id.right_btn));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(search).getNextStartedActivityForResult().intent.getAction());
    }
}
