/*
 * Drives the cat-eye features end to end. Each test builds a CatEyeWorld with its own numeric
 * suffix: the cat eye's id is CE plus it and the gateway's GW plus it. Screens are opened by
 * tapping rows of the cat-eye tab or by starting activities from pushed intents. Tests then wait
 * on both the views and the peers' state, such as the cat eye's last SIP line or the gateway
 * lock's records. tearDown closes the world after every test that built one.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.database.CatEyeDBDao;
import com.orange.lock.database.MediaFileDBDao;
import com.orange.lock.domain.MediaItem;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.linphone.MediaPlayerActivity;
import com.orange.lock.linphone.util.LinphoneHelper;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.SPUtils;

import net.valnerel.cmapi.CMAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cat-eye jobs against the gateway and cat-eye stand-ins and the Linphone stand-in: the cat-eye
 * tab, the video call and what is done during it, the settings and the PIR snapshots. The pushed
 * call runs first (name order): it needs the gateway's network still down, and CMAPI, one per
 * sandbox, may not bring it down again between tests (see CmapiTest).
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class CatEyeCallTest {

    /**
     * Set by each test; it stays null only if a test failed before building it, which tearDown
     * allows for.
     */
    private CatEyeWorld world;

    @After
    public void tearDown() {
        if (world != null) {
            world.close();
        }
    }

    private ListView catEyeTab() throws Exception {
        return world.catEyeTab();
    }

    /** Taps the video button of the cat eye's row: the video screen, logged in to the gateway's network. */
    private VideoActivity videoScreen(ListView list, int position) throws Exception {
        // Rows are counted without the header, so position must be below that count before the row
        // is built.
        Wait.until("the cat eyes listed", () -> MainScreen.rows(list) > position);
        row(list, position).findViewById(R.id.cateyey_play).performClick();
        VideoActivity video = MainScreen.start(MainScreen.waitStarted(VideoActivity.class));
        // The video screen may first ask for a result, which the pushed test waits on as the
        // network login. Granting RESULT_OK lets it go on; when nothing was asked this step is
        // skipped.
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = shadowOf(video).getNextStartedActivityForResult();
        if (consent != null) {
            shadowOf(video).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
        return video;
    }

    /** A call from the cat eye, answered on the video screen. */
    private VideoActivity inCall() throws Exception {
        VideoActivity video = videoScreen(catEyeTab(), 0);
        // Waits until CMAPI reports status 3, the state this wait labels the gateway's network,
        // before tapping call.
        Wait.until("the gateway's network", () -> CMAPI.getInstance().getRealtimeInfo().getCurrentStatus() == 3);
        video.findViewById(R.id.rl_call).performClick();
        // The call counts as answered only when the cat eye's last SIP line is the 200 OK response
        // and the call button reads hang up.
        Wait.until("the call answered", () -> world.catEye.lastSip.equals("SIP/2.0 200 OK")
                && text(video.getWindow().getDecorView(), R.id.tv_call).equals(video.getString(R.string.hang_up)));
        return video;
    }

    private static View row(ListView list, int position) {
        // Builds the row from the adapter with no view to reuse, so each call reflects the
        // adapter's current data even if the list was never laid out. The header count shifts the
        // position.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void catEyeTabListsTheCatEyesWithTheirStateAndBattery() throws Exception {
        world = new CatEyeWorld("5101");
        // The nickname and a power of 30 are set before the tab loads; with power 30 the row is
        // expected to show the battery2 drawable.
        world.catEye.device.nickName = "Front door";
        world.catEye.device.power = 30;
        GatewayHost.Device back = com.orange.lock.host.CatEyeDevice.add(world.gateway, "BACK5101").device;
        // A second cat eye starts offline to check the offline label and the refused call.
        back.online = false;
        // A gateway lock is added too, yet the tab still lists only the two cat eyes.
        world.gateway.lock("ZL5101");

        ListView list = catEyeTab();
        Wait.until("both cat eyes listed", () -> MainScreen.rows(list) == 2);
        Wait.until("the battery shown", () -> shadowOf(((ImageView) row(list, 0).findViewById(R.id.tv_cat_device_power))
                .getDrawable()).getCreatedFromResId() == R.drawable.battery2);
        View front = row(list, 0);
        assertEquals(world.main.getString(R.string.cateye) + ": Front door", text(front, R.id.tv_device_name));
        assertEquals(world.main.getString(R.string.online), text(front, R.id.tv_online_state));
        assertEquals(world.main.getString(R.string.offline), text(row(list, 1), R.id.tv_online_state));
        VideoActivity offline = videoScreen(list, 1);
        offline.findViewById(R.id.rl_call).performClick();
        // Calling an offline cat eye only shows the device_offline toast.
        assertEquals(offline.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());

        world.gateway.event(back, 1, new JSONObject().put("event_str", "online"));
        Wait.until("the back door on line", () -> text(row(list, 1), R.id.tv_online_state).equals(world.main.getString(R.string.online)));
    }

    @Test
    public void videoCallWakesTheCatEyeWhichCallsBackAndIsAnsweredMutedOnSpeakerAndHungUp() throws Exception {
        world = new CatEyeWorld("5102");
        VideoActivity video = inCall();
        assertTrue(video.findViewById(R.id.rl_silent).isClickable());

        video.findViewById(R.id.rl_silent).performClick();
        assertTrue(LinphoneHelper.getLC().isMicMuted());
        // The speaker state is read first because the test only checks that the button flips it.
        boolean speaker = LinphoneHelper.getLC().isSpeakerEnabled();
        video.findViewById(R.id.rl_loudspeaker).performClick();
        assertEquals(!speaker, LinphoneHelper.getLC().isSpeakerEnabled());

        video.findViewById(R.id.rl_call).performClick();
        // Hanging up sends BYE to the cat eye and finishes the video screen.
        Wait.until("the cat eye told", () -> world.catEye.lastSip.startsWith("BYE"));
        assertTrue(video.isFinishing());
    }

    private static String content(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void snapshotAndRecordingDuringACallAreKeptAsFilesAndMediaRows() throws Exception {
        world = new CatEyeWorld("5103");
        VideoActivity video = inCall();
        video.findViewById(R.id.rl_screenshot).performClick();
        video.findViewById(R.id.rl_video).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_record_time).getVisibility());
        video.findViewById(R.id.rl_video).performClick();
        // Stopping before five seconds is refused with this toast, and recording goes on.
        assertEquals(video.getString(R.string.video_must_record_5_seconds), ShadowToast.getTextOfLatestToast());
        // Sleeps in real time rather than advancing the looper clock, so the five-second minimum
        // is met before the third tap stops recording.
        Thread.sleep(5100);
        video.findViewById(R.id.rl_video).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.ll_record_time).getVisibility());

        // Both the snapshot and the recording are stored as media rows under the cat eye's id.
        List<MediaItem> media = MediaFileDBDao.getInstance(world.app).findAllByDeviceId("CE5103");
        assertEquals(2, media.size());
        // Row order is not assumed: type 1 picks the recording and type 2 the snapshot, as the mkv
        // and jpeg names confirm.
        MediaItem recording = media.get(0).getMediaType() == 1 ? media.get(0) : media.get(1);
        MediaItem snapshot = media.get(0).getMediaType() == 2 ? media.get(0) : media.get(1);
        assertTrue(recording.getName().endsWith("CE5103.mkv"));
        assertTrue(new File(recording.getPath()).isFile());
        assertTrue(snapshot.getName().endsWith("CE5103.jpeg"));
        assertTrue(new File(snapshot.getPath()).isFile());
    }

    @Test
    public void theZigbeeLockOpensFromTheVideoScreenWithItsPin() throws Exception {
        world = new CatEyeWorld("5104");
        GatewayHost.Device lock = world.gateway.lock("ZL5104");
        // The gateway lock accepts this PIN under key 00.
        lock.pins.put("00", "147258");
        VideoActivity video = inCall();
        // The unlock button is tapped on every poll, so a tap that comes before the screen
        // responds is retried until the PIN dialog shows.
        Wait.until("the PIN asked", () -> {
            video.findViewById(R.id.rl_unlock).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog pin = ShadowDialog.getLatestDialog();
        assertNotNull(pin.findViewById(R.id.ed_content));
        ((EditText) pin.findViewById(R.id.ed_content)).setText("147258");
        pin.findViewById(R.id.ok).performClick();
        // Opening adds one record on the lock and keeps the PIN in preferences under the lock id
        // plus ZIGBEE_OPENLOCK_PSW.
        Wait.until("the lock opened", () -> lock.records.size() == 1
                && "147258".equals(SPUtils.get(world.app, "ZL5104" + MqttURL.ZIGBEE_OPENLOCK_PSW, "")));

        // The lock is saved in the cat-eye database together with the gateway it belongs to.
        assertEquals("GW5104", CatEyeDBDao.getInstance(world.app).findItemByDeviceId("ZL5104").getGatewayId());

        // Advances the main looper six seconds so delayed work after the first opening runs before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        video.findViewById(R.id.rl_unlock).performClick();
        Wait.until("opened again with the kept PIN", () -> lock.records.size() == 2);
        // The second opening reused the kept PIN, so only one PIN dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.ed_content) != null).count());
    }

    @Test
    public void peepholeSettingsNicknameAndDeviceInformation() throws Exception {
        world = new CatEyeWorld("5106");
        ListView list = catEyeTab();
        Wait.until("the cat eye listed", () -> MainScreen.rows(list) == 1);
        row(list, 0).findViewById(R.id.catEye_setting).performClick();
        PeepholeActivity settings = MainScreen.start(MainScreen.waitStarted(PeepholeActivity.class));
        View screen = settings.getWindow().getDecorView();
        // The settings screen has loaded the cat eye's information once the resolution reads
        // 960x540.
        Wait.until("the basic information", () -> text(screen, R.id.tv_resolution).equals("960x540"));

        settings.findViewById(R.id.iv_intelligent_monitor).performClick();
        // Turning on the intelligent monitor sets pirEnable to 1 on the cat eye.
        Wait.until("PIR monitoring on", () -> world.catEye.info.optInt("pirEnable") == 1);
        settings.findViewById(R.id.ll_resolution).performClick();
        // The second entry of the resolution list is 1280x720, which both the screen and the cat
        // eye then hold.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Wait.until("the resolution set", () -> text(screen, R.id.tv_resolution).equals("1280x720"));
        assertEquals("1280x720", world.catEye.info.getString("resolution"));

        settings.findViewById(R.id.rl_cateye_nickname).performClick();
        // The nickname screen is opened for a result, so the test starts it from the recorded
        // intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult rename = shadowOf(settings).getNextStartedActivityForResult();
        Activity nickname = MainScreen.start(rename.intent);
        EditText name = nickname.findViewById(R.id.et_nickname);
        name.setText("");
        nickname.findViewById(R.id.btn_save).performClick();
        // An empty nickname is refused with this toast and the screen stays open.
        assertEquals("没有设置昵称", ShadowToast.getTextOfLatestToast());
        name.setText("Back door");
        nickname.findViewById(R.id.btn_save).performClick();
        Wait.until("the nickname saved", nickname::isFinishing);
        assertEquals("Back door", world.catEye.device.nickName);
        // Robolectric does not pass results between activities on its own, so the nickname
        // screen's result code and intent are handed back here.
        shadowOf(settings).receiveResult(rename.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        assertEquals("Back door", text(screen, R.id.tv_nickname));

        settings.findViewById(R.id.rl_cateye_device_information).performClick();
        Activity info = MainScreen.start(MainScreen.waitStarted(CateyeEquipmentInformationActivity.class));
        assertEquals("CE-SW-1.0", text(info.getWindow().getDecorView(), R.id.tv_software_version));
    }

    @Test
    public void pirSnapshotsAreDownloadedOverFtpAndListed() throws Exception {
        world = new CatEyeWorld("5108");
        ListView list = catEyeTab();
        Wait.until("the cat eye listed", () -> MainScreen.rows(list) == 1);
        row(list, 0).findViewById(R.id.catEye_snapshot).performClick();
        CatEyeSnapShotActivity snapshots = MainScreen.start(MainScreen.waitStarted(CatEyeSnapShotActivity.class));
        RecyclerView pictures = snapshots.findViewById(R.id.cat_eye_snapshot_rv);
        assertEquals(0, pictures.getAdapter().getItemCount());

        // A PIR event at epoch second 1700000000 makes the app fetch the picture over FTP.
        world.catEye.pir(1700000000L);
        Wait.until("the picture listed", () -> pictures.getAdapter().getItemCount() == 1);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1920);
        View first = pictures.findViewHolderForAdapterPosition(0).itemView;
        // The time is shown in the default time zone. This value is eight hours ahead of the UTC
        // reading of 1700000000, so the assertion expects a UTC+8 zone.
        assertEquals("2023-11-15 06:13:20", text(first, R.id.tv_img_time));
        first.performClick();
        String path = MainScreen.waitStarted(MediaPlayerActivity.class).getStringExtra("catEyeUrl");
        // The local path holds the cat eye's id, today's date rather than the picture's, and a
        // file name built from the epoch second.
        assertTrue(path.endsWith("/CE5108/" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "/1700000000_pir.jpg"));
        // The downloaded file carries the content the cat eye served for this picture.
        assertTrue(content(path).contains("PIR picture of CE5108"));
    }

    @Test
    public void aPushedCallOpensTheVideoScreenOnceTheGatewaysNetworkIsUpAndTheCatEyeHearsTheAnswerAndTheHangUp() throws Exception {
        world = new CatEyeWorld("5105");
        ListView list = catEyeTab();
        Wait.until("the cat eye listed", () -> MainScreen.rows(list) == 1);

        // The INVITE names the user at the loopback address and the port the cat eye listens on
        // for the reply.
        String invite = world.catEye.inviteText("sip:" + world.uid + "@127.0.0.1", world.catEye.listen());
        pushed(invite);
        // The welcome screen stores the pushed INVITE in the application object.
        assertEquals(invite, MyApplication.getInstance().getSip_package_invite());
        MainActivity main = MainScreen.start(new Intent(world.app, MainActivity.class));

        Wait.until("the network login", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // Granting the network login lets CMAPI bring up the gateway's network.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Wait.until("the gateway's network", 1000, () -> CMAPI.getInstance().getRealtimeInfo().getCurrentStatus() == 3);
        Intent ringing = MainScreen.waitStarted(VideoActivity.class);
        // The video screen is started with callCome true, so it opens as an incoming call with the
        // accept dialog.
        assertTrue(ringing.getBooleanExtra("callCome", false));
        VideoActivity video = MainScreen.start(ringing);

        Dialog coming = ShadowDialog.getLatestDialog();
        assertEquals("CE5105", ((TextView) coming.findViewById(R.id.tv_call_name)).getText().toString());
        coming.findViewById(R.id.btn_call_accept).performClick();
        Wait.until("the call answered", () -> text(video.getWindow().getDecorView(), R.id.tv_call).equals(video.getString(R.string.hang_up)));
        assertFalse(coming.isShowing());
        Wait.until("the cat eye hears the answer", () -> world.catEye.lastSip.equals("SIP/2.0 200 OK"));
        video.findViewById(R.id.rl_call).performClick();
        Wait.until("the cat eye told", () -> world.catEye.lastSip.startsWith("BYE"));
    }

    @Test
    public void aPushedInviteFromACatEyeThePhoneDoesNotKnowEndsInTheAppsCallFailedToast() throws Exception {
        world = new CatEyeWorld("5109");
        pushed(world.catEye.inviteText("sip:" + world.uid + "@127.0.0.1", 5060));
        // The push ends in this toast, which the test name calls the app's call-failed message.
        assertEquals("呼叫失败，网关绑定失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushedInviteWithoutAngleBracketsStartsTheAppWithoutACall() throws Exception {
        world = new CatEyeWorld("5110");
        // Removing the angle brackets from the INVITE leaves the app started with no toast and, as
        // the test name says, no call.
        pushed(world.catEye.inviteText("sip:" + world.uid + "@127.0.0.1", 5060).replace("<", "").replace(">", ""));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The start screen opened by a push that carries the cat eye's INVITE, as pushed now. */
    private static void pushed(String invite) throws Exception {
        // The push wraps the INVITE as the data field of a JSON object, encodes it as UTF-8 and
        // then as Base64 with the DEFAULT flags, which insert line breaks.
        String push = android.util.Base64.encodeToString(new JSONObject().put("data", invite).toString().getBytes("UTF-8"),
                android.util.Base64.DEFAULT);
        // The welcome screen receives the payload in the stringType extra and the current time in
        // longType.
        MainScreen.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("stringType", push)
                .putExtra("longType", System.currentTimeMillis()));
    }
}
