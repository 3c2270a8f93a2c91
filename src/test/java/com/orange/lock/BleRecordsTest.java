/*
 * Checks the open-record screens for one lock bound to the signed-in user. setUp gives the
 * server's record of the lock four open records and the lock itself one. The tests reach the
 * record list through the lock tab and a short tap, or build the user-number screens directly.
 * They read each list through its wrapped adapter and compare it with the server record.
 */
package com.orange.lock;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.domain.OpenLock;
import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Open records: the server's and the lock's, the query by user number, and the user numbers. */
@RunWith(RobolectricTestRunner.class)
public class BleRecordsTest {
    LockDevice lock;
    BleApi.Lock bound;

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000006");
        lock = BleLocks.lock("C0:11:22:33:47:01", "ORG-R1", "ORG-M1", "12345678", BleLocks.user.uid);
        bound = BleApi.LOCKS.get("ORG-R1");
        // Formatted in the default time zone, an hour before now, so the two records using it fall
        // inside the current week while the two older ones do not.
        String hourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000));
        bound.record("2018-03-01 08:00:00", "7", "02", "guest");
        bound.record("2018-03-02 08:00:00", "7", "02", "guest");
        bound.record(hourAgo, "100", "01", BleLocks.user.name);
        bound.record(hourAgo, "7", "02", "guest");
        // One record on the lock itself: the first value becomes user number 03, and the last is
        // 100 seconds past the lock's zero time, shown as 00:01:40.
        lock.records.add(new long[]{3, 0, 100});
    }

    private static java.util.List<?> rows(ListView list) {
        // The list has a header, so items are read from the wrapped adapter, which leaves out
        // header and footer rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        java.util.List<Object> items = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            items.add(adapter.getWrappedAdapter().getItem(i));
        }
        return items;
    }

    private OpenLockRecordActivity recordScreen() {
        MainActivity main = BleLocks.lockTab();
        // A short tap on the lock row opens SwitchLockActivity, whose header button leads on to
        // the records.
        BleLocks.tapRow(main, 0, false);
        SwitchLockActivity screen = MainScreen.start(MainScreen.waitStarted(SwitchLockActivity.class));
        MainScreen.click(screen.findViewById(R.id.tv_head_txt_right));
        return MainScreen.start(MainScreen.waitStarted(OpenLockRecordActivity.class));
    }

    @Test
    public void recordsComeFromTheServerThenFromTheLockOnPullDown() {
        OpenLockRecordActivity records = recordScreen();
        ListView list = records.findViewById(R.id.lv_history);
        Wait.until("server records", 100, () -> rows(list).size() == 4);
        // Calling onRefresh takes the place of the pull-down gesture. It replaces the four server
        // records with the single record read from the lock.
        records.onRefresh();
        Wait.until("the lock's records", 100, () -> rows(list).size() == 1);
        OpenLock fromLock = (OpenLock) rows(list).get(0);
        assertEquals("03", fromLock.getUser_num());
        assertEquals("2000-01-01 00:01:40", fromLock.getOpen_time());
    }

    @Test
    public void queryShowsOneUserNumbersRecordsOfTheChosenWeek() {
        OpenLockRecordActivity records = recordScreen();
        ListView list = records.findViewById(R.id.lv_history);
        Wait.until("server records", 100, () -> rows(list).size() == 4);
        ((EditText) records.findViewById(R.id.et_user_number)).setText("02");
        // Of the three records for 02, only the one from an hour ago lies in the chosen week, so
        // one row remains.
        MainScreen.click(records.findViewById(R.id.btn_query));
        Wait.until("queried", 100, () -> rows(list).size() == 1);
        assertEquals("02", ((OpenLock) rows(list).get(0)).getUser_num());
    }

    @Test
    public void userNumbersAreListedRenamedAndQueried() {
        // Saves the current lock as a JSON preference, because the settings screen is built here
        // without going through the lock tab.
        SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "deviceInformation",
                "{\"device_name\":\"ORG-R1\",\"device_nickname\":\"\",\"devmac\":\"C0:11:22:33:47:01\",\"is_admin\":\"1\"}");
        UserManagerSettingActivity settings = Robolectric.buildActivity(UserManagerSettingActivity.class).setup().get();
        MainScreen.click(settings.findViewById(R.id.ll_classification_query));
        UserIdActivity numbers = MainScreen.start(MainScreen.waitStarted(UserIdActivity.class));
        RecyclerView list = numbers.findViewById(R.id.rv_user_id);
        // Two user numbers are listed with 01 first, matching the numbers in the server records.
        Wait.until("numbers", 100, () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("User number: 01", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_id)).getText().toString());
        // A long press on the second number, 02, opens the rename screen.
        list.getChildAt(1).performLongClick();
        EditLockNiNameActivity rename = MainScreen.start(MainScreen.waitStarted(EditLockNiNameActivity.class));
        ((EditText) rename.findViewById(R.id.lock_nicheng_name)).setText("Nanny");
        MainScreen.click(rename.findViewById(R.id.tv_head_txt_right));
        Wait.until("renamed", 100, rename::isFinishing);
        assertEquals("Nanny", bound.numberNames.get("02"));
        // The rename screen's result is delivered by hand so the number list reloads and shows the
        // new nickname.
        org.robolectric.Shadows.shadowOf(numbers).receiveResult(
                new android.content.Intent(numbers, EditLockNiNameActivity.class), android.app.Activity.RESULT_OK, null);
        Wait.until("renamed in the list", 100, () -> list.getChildCount() == 2 && "Nickname: Nanny".contentEquals(
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_nickname)).getText()));
        MainScreen.click(list.getChildAt(1));
        ClassificationQueryActivity query = MainScreen.start(MainScreen.waitStarted(ClassificationQueryActivity.class));
        ListView found = query.findViewById(R.id.lv_history);
        // Unlike the week query, this screen lists all three 02 records up to now, including the
        // two older ones.
        Wait.until("the records of 02 up to now", 100, () -> rows(found).size() == 3);
    }
}
