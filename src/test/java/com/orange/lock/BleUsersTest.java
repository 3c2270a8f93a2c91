/*
 * Checks guest management, the time limit and adding a password for one lock bound to the
 * signed-in user. setUp puts one guest with open permission 3 in the server's record of the lock.
 * It also builds the DeviceInfo that the screens receive as an intent extra. Most tests build a
 * screen directly, act on its views and wait, then read the server record, the preferences or the
 * lock.
 */
package com.orange.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.util.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lock's users: the guest list, adding, changing and deleting a guest, the time limit, passwords. */
@RunWith(RobolectricTestRunner.class)
public class BleUsersTest {
    LockDevice lock;
    BleApi.Lock bound;
    DeviceInfo deviceInfo;

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000007");
        lock = BleLocks.lock("C0:11:22:33:48:01", "ORG-U1", "ORG-M1", "12345678", BleLocks.user.uid);
        bound = BleApi.LOCKS.get("ORG-U1");
        // Seven zero entries for the guest's items array.
        String[] week = {"0", "0", "0", "0", "0", "0", "0"};
        // The guest is keyed by phone number with the 86 prefix, the same form the add test
        // expects for a new guest.
        bound.guests.put("8613900000001", new JSONObject().put("uname", "8613900000001").put("unickname", "Ann")
                .put("open_purview", "3").put("datestart", "2020-01-01 00:00:00").put("dateend", "2030-01-01 00:00:00")
                .put("items", new JSONArray(week)));
        // Gson builds the DeviceInfo from JSON so it carries the lock's name, mac and admin flag
        // in the fields the screens read.
        deviceInfo = new Gson().fromJson("{\"device_name\":\"ORG-U1\",\"device_nickname\":\"\",\"devmac\":\"" + lock.mac
                + "\",\"is_admin\":\"1\",\"open_purview\":\"3\"}", DeviceInfo.class);
    }

    private UserManangeActivity userList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserManangeActivity.class).putExtra("deviceInfo", deviceInfo);
        UserManangeActivity users = Robolectric.buildActivity(UserManangeActivity.class, intent).setup().get();
        ListView list = users.findViewById(R.id.lv_person);
        // Waits for the single seeded guest, shown by its phone number.
        Wait.until("guests listed", 100, () -> list.getChildCount() == 1);
        assertEquals("8613900000001", ((TextView) list.getChildAt(0).findViewById(R.id.guest_text)).getText().toString());
        return users;
    }

    @Test
    public void aGuestIsAddedPermanentlyButNotWithoutAPhone() {

        MainScreen.click(userList().findViewById(R.id.iv_head_right));
        AddGuestActivity add = MainScreen.start(MainScreen.waitStarted(AddGuestActivity.class));
        // The third radio button chooses permanent access, which the server stores as open_purview
        // 3.
        MainScreen.click(add.findViewById(R.id.RadioButton03));
        MainScreen.click(add.findViewById(R.id.tv_head_txt_right));
        // Saving without a phone is refused at once with the phone_not_null toast, before any
        // waiting.
        assertTrue(ShadowToast.showedToast(add.getString(R.string.phone_not_null)));
        ((EditText) add.findViewById(R.id.add_user_guest_set_phone)).setText("13912345678");
        MainScreen.click(add.findViewById(R.id.tv_head_txt_right));
        Wait.until("added", 100, add::isFinishing);
        // The phone was typed without a prefix and is stored on the server under 86 plus the
        // number.
        assertEquals("3", bound.guests.get("8613912345678").optString("open_purview"));
        // Saving returns to the user list screen.
        MainScreen.start(MainScreen.waitStarted(UserManangeActivity.class));
    }

    @Test
    public void aGuestIsChangedToATimeLimitThenDeleted() {
        ListView list = userList().findViewById(R.id.lv_person);
        MainScreen.newTap();
        // Position 0 has no header offset here, unlike the lock tab's list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ChangGusetActivity change = MainScreen.start(MainScreen.waitStarted(ChangGusetActivity.class));
        // The second radio button sets a time limit, which is stored as open_purview 1.
        MainScreen.click(change.findViewById(R.id.RadioButton02));
        MainScreen.click(change.findViewById(R.id.tv_head_txt_right));
        Wait.until("changed", 100, () -> "1".equals(bound.guests.get("8613900000001").optString("open_purview")));
        // A fresh list screen is built so the changed guest can be picked again.
        ListView again = userList().findViewById(R.id.lv_person);
        MainScreen.newTap();
        again.performItemClick(again.getChildAt(0), 0, 0);
        ChangGusetActivity delete = MainScreen.start(MainScreen.waitStarted(ChangGusetActivity.class));
        MainScreen.click(delete.findViewById(R.id.shanchu_user_btn));
        // Confirms the delete dialog; the guest map empties once the server has handled the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("deleted", 100, () -> bound.guests.isEmpty());
    }

    @Test
    public void theTimeLimitIsReadAndTurnedOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeLimitActivity.class).putExtra("deviceInfo", deviceInfo);
        TimeLimitActivity limit = Robolectric.buildActivity(TimeLimitActivity.class, intent).setup().get();
        TextView start = limit.findViewById(R.id.kaishi_time_guest);
        // The screen first shows the limit it read, 08:00 to 20:00.
        Wait.until("limit read", 100, () -> "08:00".contentEquals(start.getText()));
        assertEquals("20:00", ((TextView) limit.findViewById(R.id.end_time_guest)).getText().toString());
        // Toggling the switch and saving turn the limit on. It is stored as 2 both on the server
        // and in the timeLimit preference, whose default is 1.
        MainScreen.click(limit.findViewById(R.id.xitong_set_btn_shoushi));
        MainScreen.click(limit.findViewById(R.id.tv_head_txt_right));
        Wait.until("saved", 100, limit::isFinishing);
        assertEquals(2, bound.timeLimit);
        assertEquals(2, SPUtils.get(limit, "timeLimit", 1));
    }

    @Test
    public void aPasswordIsAddedToTheConnectedLock() {
        MainActivity main = BleLocks.lockTab();
        // The lock must be online before the password screen is used, since the password is
        // checked on the lock itself.
        BleLocks.tapRow(main, 0, false);
        UserManagerSettingActivity settings = Robolectric.buildActivity(UserManagerSettingActivity.class).setup().get();
        MainScreen.click(settings.findViewById(R.id.ll_password_nickname_setting));
        AddBluetoothOpenDoorPasswordActivity add = MainScreen.start(MainScreen.waitStarted(AddBluetoothOpenDoorPasswordActivity.class));
        ((EditText) add.findViewById(R.id.et_lock_password)).setText("24681357");
        MainScreen.click(add.findViewById(R.id.tv_head_txt_right));
        Wait.until("added", 100, add::isFinishing);
        assertTrue(lock.passwords.contains("24681357"));
        assertFalse(lock.passwords.contains("87654321"));
    }
}
