/*
 * Exercises the cat-eye screens in Robolectric: the gallery of one cat eye's media, and the
 * add-a-cat-eye flow from the guide, through the Wi-Fi search and password input, to the device
 * set-up screen. The gallery is fed by files written to the media directories and rows added to
 * MediaFileDBDao. Screens are built with Robolectric or started through MainScreen, and each test
 * then polls with Wait.until, because lists and results are filled in after the screen is up. The
 * set-up test builds a CatEyeWorld and tells CatEyeDevice which home network and device
 * identifiers to expect. It closes the world at the end, so the next test starts without a
 * session.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.bean.SearchCateyeBean;
import com.orange.lock.database.MediaFileDBDao;
import com.orange.lock.host.CatEyeDevice;
import com.orange.lock.linphone.GalleryActivity;
import com.orange.lock.linphone.MediaPlayerActivity;
import com.orange.lock.linphone.util.Util;
import com.selnelor.hisilink.DeviceActivity;
import com.selnelor.hisilink.SearchWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cat-eye screens that need no call: the gallery of one cat eye's snapshots and recordings,
 * and adding a cat eye (the guide, the network set-up and the home Wi-Fi handed on).
 */
@RunWith(RobolectricTestRunner.class)
public class CatEyeScreensTest {

    /**
     * The Robolectric application, used as the context for intents, strings and the Wi-Fi system
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the file with its own name as its content, then registers it in the media database.
     * The second argument is the name's first four characters ("1000" for "1000CE01.jpeg"). The
     * type is 1 for a .mkv name and 2 for any other name.
     */
    private static File media(String dir, String name) throws Exception {
        // The mkdirs result is ignored because the directory may already exist from an earlier
        // call.
        new File(dir).mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(name);
        }
        MediaFileDBDao.getInstance(RuntimeEnvironment.getApplication())
                .add(name, name.substring(0, 4), name.endsWith(".mkv") ? 1 : 2, file.getAbsolutePath());
        return file;
    }

    /**
     * Measures and lays out the list at exactly 1080x1920 before looking up the row, because
     * RecyclerView binds view holders only during a layout pass. Without that pass,
     * findViewHolderForAdapterPosition returns null and this method throws.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void galleryShowsOneCatEyesMediaNewestFirstPlaysAndDeletes() throws Exception {
        // Three files are written, but only two carry CE01; the CE02 picture must stay out of this
        // gallery.
        File picture = media(Util.PICTURE_DIR, "1000CE01.jpeg");
        File video = media(Util.VIDEO_DIR, "2000CE01.mkv");
        media(Util.PICTURE_DIR, "3000CE02.jpeg");

        // The catEyeDeviceId extra selects the one cat eye whose media the gallery shows.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(app, GalleryActivity.class).putExtra("catEyeDeviceId", "CE01")).setup().get();
        RecyclerView list = gallery.findViewById(R.id.gallery_list);
        // The adapter may still be null when the screen first appears, so both conditions are
        // polled together.
        Wait.until("the media listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Row 0 is expected to be the video, whose name starts with the larger number 2000.
        // Clicking its image starts the media player with the video's absolute path in catEyeUrl.
        row(list, 0, R.id.image_item).performClick();
        assertEquals(video.getAbsolutePath(), MainScreen.waitStarted(MediaPlayerActivity.class).getStringExtra("catEyeUrl"));
        // Row 1 is the picture, so its play-video marker stays hidden.
        assertEquals(View.GONE, row(list, 1, R.id.gallery_play_video).getVisibility());

        row(list, 1, R.id.img_delete).performClick();
        // Clicking delete only reveals the confirm control; idling the main looper runs the posted
        // update before that control is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 1, R.id.delete_confirm).performClick();
        // After the confirmed delete, one row is left, the picture file is gone from disk and the
        // database keeps one CE01 row.
        Wait.until("the picture deleted", () -> list.getAdapter().getItemCount() == 1);
        assertFalse(picture.exists());
        assertEquals(1, MediaFileDBDao.getInstance(app).findAllByDeviceId("CE01").size());
    }

    @Test
    public void addingACatEyeLeadsToTheWifiSearchAndHandsTheHomeWifiOn() {
        AddCatEyeActivity guide = Robolectric.buildActivity(AddCatEyeActivity.class).setup().get();
        TextView title = guide.findViewById(R.id.cateye_title);
        // The guide opens on its first page; next switches the title to page two once the looper
        // runs.
        assertEquals(guide.getString(R.string.add_cateye_one_title), title.getText().toString());
        guide.findViewById(R.id.cateye_one_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.add_cateye_two_title), title.getText().toString());
        // The second next opens the Wi-Fi search and finishes the guide, so back does not return
        // to it.
        guide.findViewById(R.id.cateye_two_next).performClick();
        MainScreen.waitStarted(SearchWifiActivity.class);
        assertTrue(guide.isFinishing());

        // The network set-up screen's next leads to the same search and likewise finishes itself.
        Activity setUp = Robolectric.buildActivity(CateyeConfigureNetworkActivity.class).setup().get();
        setUp.findViewById(R.id.btn_next).performClick();
        MainScreen.waitStarted(SearchWifiActivity.class);
        assertTrue(setUp.isFinishing());

        WifiInfo home = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in quotes; the input screen is expected to show "HomeWifi"
        // without them.
        shadowOf(home).setSSID("\"HomeWifi\"");
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        SearchCateyeBean picked = new SearchCateyeBean("kaadas-bell-eeff", true, "02:00:00:00:00:02", "aabbccddeeff",
                "Hisi_x00A002aabbccddeeff");
        // Builds the intent the input screen receives after a cat eye is picked: its name, its
        // SSID and the bean itself.
        Intent fromSearch = new Intent(app, CateyeInputMessageActivity.class)
                .putExtra("selectedCateyeDeviceName", picked.getCatteyeName())
                .putExtra("selectedCateyeDeviceSSID", picked.getSsid())
                .putExtra("cateye_device_information", picked);
        Activity input = Robolectric.buildActivity(CateyeInputMessageActivity.class, fromSearch).setup().get();
        assertEquals("HomeWifi", ((EditText) input.findViewById(R.id.et_wifi_name)).getText().toString());
        // With the password left empty, next only shows the user_pwd_no toast and the screen stays
        // open.
        input.findViewById(R.id.btn_next).performClick();
        assertEquals(input.getString(R.string.user_pwd_no), ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        ((EditText) input.findViewById(R.id.et_wifi_password)).setText("secret-1");
        // With a password typed in, next starts DeviceActivity. The intent carries the cat eye's
        // SSID, the home network name, the password and the unchanged bean, and the input screen
        // then finishes.
        input.findViewById(R.id.btn_next).performClick();
        Intent device = MainScreen.waitStarted(DeviceActivity.class);
        assertEquals("Hisi_x00A002aabbccddeeff", device.getStringExtra("SSID"));
        assertEquals("HomeWifi", device.getStringExtra("wifiName"));
        assertEquals("secret-1", device.getStringExtra("wifiPassword"));
        assertEquals("aabbccddeeff", ((SearchCateyeBean) device.getSerializableExtra("cateye_device_information")).getAddress());
        assertTrue(input.isFinishing());
    }

    /** The set-up screen as the Wi-Fi input starts it, the phone on a new cat eye's network: the result it shows. */
    private String setUp(String password) {
        // Starts set-up with the extras the input screen passes on. The password decides whether
        // CatEyeDevice lets the cat eye join.
        DeviceActivity device = MainScreen.start(new Intent(app, DeviceActivity.class).putExtra("devicename", "bell")
                .putExtra("SSID", "Hisi_x00A002aabbccddeeff").putExtra("wifiName", "HomeWifi").putExtra("wifiPassword", password));
        TextView result = device.findViewById(R.id.tv_result);
        // Any text in tv_result counts as done; if none ever appears, Wait.until gives up.
        Wait.until("the set-up done", () -> result.length() > 0);
        return result.getText().toString();
    }

    @Test
    public void setUpHandsTheHomeWifiToTheCatEyeWhichJoinsTheGatewayOnlyWithTheRightPassword() throws Exception {
        // Phone "5201" gives gateway GW5201, which already holds cat eye CE5201.
        CatEyeWorld world = new CatEyeWorld("5201");
        // Only this network name and password let a cat eye onto the world's gateway.
        CatEyeDevice.homeWifi("HomeWifi", "secret-1", world.gateway);
        // The device being set up is aabbccdd5201, and the wrong password must end in the failure
        // text.
        CatEyeDevice.settingUp("aabbccdd5201");
        assertEquals(app.getString(R.string.cateye_setup_failed), setUp("wrong-1"));
        // A second device with the right password is expected to succeed and be added to the
        // gateway.
        CatEyeDevice.settingUp("aabbccdd5202");
        assertEquals(app.getString(R.string.cateye_setup_succeeded), setUp("secret-1"));

        ListView list = world.catEyeTab();
        Wait.until("the cat eyes listed", () -> MainScreen.rows(list) > 1);
        // Two rows are expected: the world's cat eye and aabbccdd5202, so the failed aabbccdd5201
        // is not listed.
        assertEquals(2, MainScreen.rows(list));
        // The list's adapter counts header views, so adapter position 1 plus the header count is
        // the second cat-eye row.
        TextView name = list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_device_name);
        assertEquals(app.getString(R.string.cateye) + ": aabbccdd5202", name.getText().toString());
        // Hangs up, logs out of the network and closes MQTT so later tests do not share this
        // session.
        world.close();
    }
}
