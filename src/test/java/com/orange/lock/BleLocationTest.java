/*
 * Robolectric tests of auto-unlock by position for one lock bound to the signed-in user; the tests
 * read and write its server record through bound. moveTo feeds a GPS fix to the shadow
 * LocationManager, with simulated time around it so each fix lands after the app's next request.
 * The first test sets the lock's centre and range on the map screen and then turns the feature on.
 * The second writes them straight into the record and walks the phone out of range and back,
 * expecting one open on entry.
 */
package com.orange.lock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.host.BleApi;
import com.orange.lock.host.LockDevice;
import com.orange.lock.service.ForegroundService;
import com.orange.lock.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-unlock by position: the lock's place and range, the switch, and the open on arrival. */
@RunWith(RobolectricTestRunner.class)
public class BleLocationTest {
    LockDevice lock;
    BleApi.Lock bound;

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        lock = BleLocks.lock("C0:11:22:33:49:01", "ORG-P1", "ORG-M1", "12345678", BleLocks.user.uid);
        bound = BleApi.LOCKS.get("ORG-P1");
    }

    /** The phone's position, two seconds after the last one (the app asks for one every two seconds). */
    private static void moveTo(double latitude, double longitude) {
        // 2100 ms passes the two-second request interval, so the app has asked again before the
        // fix arrives; the 300 ms after it lets the app handle the fix.
        BleLocks.run(2100);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamps the fix with the current wall-clock and elapsed times, which a Location carries
        // for code that judges a fix's age.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        BleLocks.run(300);
    }

    /** Whether the screen's marker of the phone (its own timer moves it) stands at that latitude. */
    private static boolean phoneMarkerAt(AdjustScopeActivity adjust, double latitude) {
        try {
            // Reads the private marker3 field by reflection; any reflection failure turns into a
            // test failure instead of a skipped check.
            java.lang.reflect.Field field = AdjustScopeActivity.class.getDeclaredField("marker3");
            field.setAccessible(true);
            com.amap.api.maps.model.Marker marker = (com.amap.api.maps.model.Marker) field.get(adjust);
            return marker != null && Math.abs(marker.getPosition().latitude - latitude) < 0.0001;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theLocksPlaceIsSetWhereThePhoneIsAndAutoUnlockTurnedOn() throws Exception {
        DeviceInfo info = new Gson().fromJson("{\"device_name\":\"ORG-P1\",\"device_nickname\":\"\",\"devmac\":\"" + lock.mac
                + "\",\"is_admin\":\"1\",\"open_purview\":\"3\"}", DeviceInfo.class);
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("deviceInfo", info)).setup();
        LocationActivity location = controller.get();
        Wait.until("place read", 100, () -> location.findViewById(R.id.rl_adjust).isClickable());
        ToggleButton auto = location.findViewById(R.id.tb_auto_lock);
        // Before a place and range are saved, turning auto-unlock on is refused: the toggle stays
        // off and the set_device_map_aotu toast appears.
        MainScreen.click(auto);
        assertFalse(auto.isChecked());
        assertTrue(ShadowToast.showedToast(location.getString(R.string.set_device_map_aotu)));

        MainScreen.click(location.findViewById(R.id.rl_adjust));
        AdjustScopeActivity adjust = MainScreen.start(MainScreen.waitStarted(AdjustScopeActivity.class));
        // The fix at 31.2304, 121.4737 is where the saved centre is expected to land, within
        // 0.0005 degrees.
        moveTo(31.2304, 121.4737);
        Wait.until("position known", 100, () -> MyApplication.getInstance().bPosition);
        Wait.until("shown where the phone is", 100, () -> phoneMarkerAt(adjust, 31.2304));
        MainScreen.click(adjust.findViewById(R.id.button2));
        BleLocks.run(1500);
        MainScreen.click(adjust.findViewById(R.id.next));
        MainScreen.click(adjust.findViewById(R.id.tv_commit));
        Wait.until("saved", 100, () -> ShadowToast.showedToast(adjust.getString(R.string.save_success)));
        // The saved range is only checked to lie between 200 and 1000.
        int radius = Integer.parseInt(bound.radius);
        assertTrue(radius >= 200 && radius <= 1000);
        assertEquals(31.2304, Double.parseDouble(bound.centerLatitude), 0.0005);
        assertEquals(121.4737, Double.parseDouble(bound.centerLongitude), 0.0005);

        MainScreen.click(adjust.findViewById(R.id.iv_head_left));
        // Going back starts LocationActivity again; delivering that intent to the existing
        // controller keeps the same screen and the same auto toggle.
        controller.newIntent(MainScreen.waitStarted(LocationActivity.class));
        MainScreen.click(auto);
        // With a place saved the toggle works: the server stores "2", ForegroundService is started
        // and the local auto_lock preference becomes 2.
        Wait.until("auto-unlock on", 100, () -> "2".equals(bound.autoLock));
        Intent[] service = new Intent[1];
        Wait.until("switched on here", 100, () -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(ForegroundService.class.getName(), service[0].getComponent().getClassName());
        assertEquals(2, SPUtils.get(location, "auto_lock", 0));
    }

    @Test
    public void arrivingInsideTheRangeOpensTheLock() throws Exception {
        // Writes auto-unlock on, the centre and a 200 range straight into the server record, and
        // stores the lock's password under its name plus psw before the lock tab opens.
        bound.autoLock = "2";
        bound.centerLatitude = "31.2304";
        bound.centerLongitude = "121.4737";
        bound.radius = "200";
        SPUtils.put(RuntimeEnvironment.getApplication(), "ORG-P1psw", "12345678");
        BleLocks.lockTab();
        Wait.until("auto-unlock wanted", 100, () -> com.orange.lock.util.LocationManager.getInstance().needToLocation);
        // The lock opens on entering the range, not merely on being in it. A first fix at the
        // centre opens nothing. A fix about 14 km away opens nothing either. Coming back to
        // 31.2310, 121.4740, about 75 m from the centre, opens it once, and a further fix still
        // inside opens it no more.
        moveTo(31.2304, 121.4737);
        assertEquals(0, lock.opened);
        moveTo(31.30, 121.60);
        assertEquals(0, lock.opened);
        moveTo(31.2310, 121.4740);
        Wait.until("opened on arrival", 100, () -> lock.opened == 1);
        moveTo(31.2312, 121.4741);
        assertEquals(1, lock.opened);
        // That single open leaves exactly one record on the lock.
        assertTrue(lock.records.size() == 1);
    }
}
