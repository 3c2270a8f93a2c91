package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.lock.fragment.CatEyeFragment_new;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.linphone.util.LinphoneHelper;

import net.valnerel.cmapi.CMAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cat-eye jobs against the gateway and cat-eye stand-ins and the Linphone stand-in: the cat-eye
 * tab, the video call and what is done during it, the settings and the PIR snapshots.
 */
@RunWith(RobolectricTestRunner.class)
public class CatEyeCallTest {

    private CatEyeWorld world;

    @After
    public void tearDown() {
        if (world != null) {
            world.close();
        }
        CMAPI.getInstance().disconnect();
    }

    /** The cat-eye tab of the main screen. */
    private ListView catEyeTab() {
        Activity main = world.main;
        main.getFragmentManager().beginTransaction().add(android.R.id.content, new CatEyeFragment_new()).commitNow();
        return main.findViewById(R.id.catEye_list);
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the video button of the cat eye's row: the video screen, logged in to the gateway's network. */
    private VideoActivity videoScreen(int position) {
        ListView list = catEyeTab();
        Wait.until("the cat eyes listed", () -> rows(list) > position);
        row(list, position).findViewById(R.id.cateyey_play).performClick();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, world.started(VideoActivity.class)).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = shadowOf(video).getNextStartedActivityForResult();
        if (consent != null) {
            shadowOf(video).receiveResult(consent.intent, Activity.RESULT_OK, null);
        }
        return video;
    }

    /** A call from the cat eye, answered on the video screen. */
    private VideoActivity inCall() {
        VideoActivity video = videoScreen(0);
        Wait.until("the gateway's network", () -> CMAPI.getInstance().getRealtimeInfo().getCurrentStatus() == 3);
        video.findViewById(R.id.rl_call).performClick();
        Wait.until("the call answered", () -> world.catEye.lastSip.equals("SIP/2.0 200 OK")
                && text(video.getWindow().getDecorView(), R.id.tv_call).equals(video.getString(R.string.hang_up)));
        return video;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void catEyeTabListsTheCatEyesWithTheirStateAndBattery() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        world = new CatEyeWorld("5101");
        world.catEye.device.nickName = "Front door";
        world.catEye.device.power = 30;
        GatewayHost.Device back = com.orange.lock.host.CatEyeDevice.add(world.gateway, "BACK5101").device;
        back.online = false;
        world.gateway.lock("ZL5101");

        ListView list = catEyeTab();
        Wait.until("both cat eyes listed", () -> rows(list) == 2);
        Wait.until("the battery shown", () -> shadowOf(((ImageView) row(list, 0).findViewById(R.id.tv_cat_device_power))
                .getDrawable()).getCreatedFromResId() == R.drawable.battery2);
        View front = row(list, 0);
        assertEquals(world.main.getString(R.string.cateye) + ": Front door", text(front, R.id.tv_device_name));
        assertEquals(world.main.getString(R.string.online), text(front, R.id.tv_online_state));
        assertEquals(world.main.getString(R.string.offline), text(row(list, 1), R.id.tv_online_state));

        world.gateway.event(back, 1, new JSONObject().put("event_str", "online"));
        Wait.until("the back door on line", () -> text(row(list, 1), R.id.tv_online_state).equals(world.main.getString(R.string.online)));
    }

    @Test
    public void videoCallWakesTheCatEyeWhichCallsBackAndIsAnsweredMutedOnSpeakerAndHungUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        world = new CatEyeWorld("5102");
        VideoActivity video = inCall();
        assertTrue(video.findViewById(R.id.rl_silent).isClickable());

        video.findViewById(R.id.rl_silent).performClick();
        assertTrue(LinphoneHelper.getLC().isMicMuted());
        boolean speaker = LinphoneHelper.getLC().isSpeakerEnabled();
        video.findViewById(R.id.rl_loudspeaker).performClick();
        assertEquals(!speaker, LinphoneHelper.getLC().isSpeakerEnabled());

        video.findViewById(R.id.rl_call).performClick();
        Wait.until("the cat eye told", () -> world.catEye.lastSip.startsWith("BYE"));
        assertTrue(video.isFinishing());
    }
}
