/*
 * Drives each gateway feature through the screens the app opens for it. GatewayHost plays the
 * gateways and their locks and AccountApi the accounts, so a test can act in the UI and then check
 * what the gateway recorded. Each test signs in its own phone number with its own gateway serial,
 * connects MQTT, and moves from screen to screen with MainScreen.waitStarted and MainScreen.start.
 * It polls with Wait.until because replies arrive asynchronously. The static helpers find rows,
 * dialog buttons, toasts and notifications, move the main looper's clock forward and feed a QR
 * code to the scanner's camera; tests chain them, for example devices followed by addZigbeeLock.
 */
package com.orange.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orange.lock.fragment.MyLockFragment;
import com.orange.lock.mygateway.view.AddGatewayActivity;
import com.orange.lock.mygateway.view.AddZigbeeLockActivity;
import com.orange.lock.mygateway.view.GatewayDeviceActivity;
import com.orange.lock.mygateway.view.GatewayGuestListActivity;
import com.orange.lock.mygateway.view.SelectAddGWDeviceTypeActivity;
import com.orange.lock.mygateway.view.RemoteAddGatewatActivity;
import com.orange.lock.qrcode.Capture3Activity;
import com.orange.lock.mygateway.view.GatewayInfoActivity;

import com.orange.lock.host.AccountApi;
import com.orange.lock.host.GatewayHost;
import com.orange.lock.mygateway.view.MyGatewayFragment;
import com.orange.lock.tcp.TlvContentFactory;
import com.orange.lock.tcp.model.TcpPackage;
import com.orange.lock.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gateway jobs, each from the screen the app opens for it, against the embedded broker and
 * the stand-in server and gateways.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

    /** Signs in, opens the main screen with its MQTT session and shows the gateway tab. */
    static MyGatewayFragment gatewayTab(AccountApi.Account user) {
        // Opens the main screen and connects the user's MQTT session before switching tabs, so the
        // gateway list is requested with the session up. The cast throws if the tab shown is some
        // other fragment.
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);
        main.findViewById(R.id.llShop).performClick();
        return (MyGatewayFragment) MainScreen.shownTab(main);
    }

    /** Lets the phone's clock go on (the screens' delays) while the MQTT clients keep theirs. */
    static void later(int ms) {
        // Only the main looper's clock moves: posted and delayed UI work due within ms runs now,
        // while threads such as the MQTT clients keep real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean toasted(int text) {
        // Only the latest toast is compared, so an earlier matching toast followed by another one
        // does not count.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    static boolean notified(String text) {
        // Checks the text of every notification posted so far, not only the newest one.
        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        for (android.app.Notification n : notifications.getAllNotifications()) {
            // String.valueOf turns a missing text into "null", so a notification without text
            // never matches.
            if (text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    /** The first button in the dialog last shown. */
    static Button firstButton(View view) {
        // Searches depth-first, children in order, from whatever view is passed in; it returns
        // null when there is no Button beneath it.
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    static View row(ListView list, int index) {
        // Turns an index among data rows into a child index. It adds the header count and
        // subtracts the first visible position: with one header and nothing scrolled, index 0 is
        // child 1. The result is null if the row is off screen.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    @Test
    public void gatewayTabListsTheUsersGatewaysAndRegistersTheirVpnAccount() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000001", "pass001aa");
        // Binding as admin before the tab opens means the first list load already contains the
        // gateway.
        GatewayHost.gateway("GW0001").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        Wait.until("the gateway listed", () -> MainScreen.rows(list) == 1);
        // The app stores the gateway's network account under the serial plus "meUsername" and
        // "mePassword"; the key stays empty until that fetch has finished.
        Wait.until("the VPN account stored", () -> !"".equals(SPUtils.get(tab.getActivity(), "GW0001meUsername", "")));
        GatewayHost.Member member = GatewayHost.gateway("GW0001").members.get(user.uid);
        assertEquals(member.meUsername, SPUtils.get(tab.getActivity(), "GW0001meUsername", ""));
        assertEquals(member.mePwd, SPUtils.get(tab.getActivity(), "GW0001mePassword", ""));
        // The first child after the headers is the only gateway row.
        TextView sn = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_address);
        assertEquals("GW0001", sn.getText().toString());
    }

    @Test
    public void longPressDeleteUnbindsTheGatewayAndTheListFollows() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000002", "pass002aa");
        GatewayHost.gateway("GW0002").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        // Waits for both the row and the stored network account, so the delete starts after the
        // tab's loading is over.
        Wait.until("the gateway listed", 10, () -> MainScreen.rows(list) == 1 && !"".equals(SPUtils.get(tab.getActivity(), "GW0002meUsername", "")));
        // Calls the long-click listener directly with a position that counts headers; the dialog
        // it opens is confirmed with its first button.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
        firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        Wait.until("the list emptied", 10, () -> MainScreen.rows(list) == 0);
        assertTrue(toasted(R.string.delete_gateway_success));
        // The unbind must reach the gateway itself, not just empty the list.
        assertFalse(GatewayHost.gateway("GW0002").members.containsKey(user.uid));
    }

    @Test
    public void infoIconShowsTheGatewaysWifiChannelAndNetwork() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000003", "pass003aa");
        GatewayHost.gateway("GW0003").bind(user.uid, true);
        MyGatewayFragment tab = gatewayTab(user);
        ListView list = tab.getView().findViewById(R.id.lv_gateway);
        Wait.until("the gateway listed", 10, () -> MainScreen.rows(list) == 1);
        // The info icon on the row opens GatewayInfoActivity, which is then started from the
        // intent it sent.
        row(list, 0).findViewById(R.id.iv_gateway_base_information).performClick();
        GatewayInfoActivity info = MainScreen.start(MainScreen.waitStarted(GatewayInfoActivity.class));
        // Runs the screen's delayed work so its request for the base information goes out.
        later(2000);
        TextView version = info.findViewById(R.id.tv_gateway_ver);
        Wait.until("the base info shown", 10, () -> "GW-2.1.0".equals(version.getText().toString()));
        // Wi-Fi name, channel and LAN address are the values the gateway replies with.
        assertEquals("GW_GW0003", ((TextView) info.findViewById(R.id.tv_wif_name)).getText().toString());
        assertEquals("15", ((TextView) info.findViewById(R.id.tv_gateway_channle)).getText().toString());
        assertEquals("192.168.8.1", ((TextView) info.findViewById(R.id.tv_lanIP)).getText().toString());
    }

    @Test
    public void adminIsToldOfAGuestAndLetsHimIn() throws Exception {
        AccountApi.Account admin = MainScreen.signIn("13700000004", "pass004aa");
        // The guest is put straight into the accounts table and never signs in on this phone.
        AccountApi.Account guest = new AccountApi.Account("8613700000040", "pass040aa", "u13700000040");
        AccountApi.ACCOUNTS.put(guest.name, guest);
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0004");
        gateway.bind(admin.uid, true);
        MyGatewayFragment tab = gatewayTab(admin);
        // The guest's join request must reach the admin as a notification with the
        // ordinary_user_join_gateway text.
        gateway.ask(guest.uid);
        String asked = tab.getString(R.string.ordinary_user_join_gateway);
        Wait.until("the admin notified", 10, () -> notified(asked));
        tab.getView().findViewById(R.id.iv_head_left).performClick();
        GatewayGuestListActivity guests = MainScreen.start(MainScreen.waitStarted(GatewayGuestListActivity.class));
        ListView list = guests.findViewById(R.id.lv_gateway_guset_list);
        Wait.until("the guest listed", 10, () -> MainScreen.rows(list) == 1);
        // The row shows 13700000040, the guest's account name without its first two characters.
        assertEquals("13700000040", ((TextView) row(list, 0).findViewById(R.id.tv_guest)).getText().toString());
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Approval removes the guest from the pending list and makes him a gateway member; both
        // are polled together.
        Wait.until("the guest let in", 10, () -> MainScreen.rows(list) == 0 && gateway.members.containsKey(guest.uid));
        assertTrue(toasted(R.string.approval_success));
    }

    /** Shows the scanner's camera a frame with a QR code of text. */
    static void showQrCode(Capture3Activity scanner, String text) throws Exception {
        // Reads the scanner fragment's private camera field by reflection and encodes text as a QR
        // code the size of the camera preview.
        android.hardware.Camera camera = ReflectionHelpers.getField(
                scanner.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container), "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // Builds a YUV 4:2:0 frame: width*height luminance bytes, followed by half that many
        // chroma bytes set to the neutral value 128. A 640x480 preview gives 307200 + 153600 =
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0 and light ones 255, so the decoder sees black on
                // white.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame through the preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void gatewayIsAddedBySerialNumberScannedFromItsQrCode() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000005", "pass005aa");
        // The gateway exists but has no members, so binding it makes this user its admin.
        GatewayHost.gateway("GW0005");
        MyGatewayFragment tab = gatewayTab(user);
        tab.getView().findViewById(R.id.iv_headright_gateway).performClick();
        AddGatewayInformationActivity steps = MainScreen.start(MainScreen.waitStarted(AddGatewayInformationActivity.class));
        // Two presses of next move through the information pages to the remote-add screen.
        steps.findViewById(R.id.btn_next).performClick();
        steps.findViewById(R.id.btn_next).performClick();
        RemoteAddGatewatActivity add = MainScreen.start(MainScreen.waitStarted(RemoteAddGatewatActivity.class));
        // Binding before any serial number is entered only toasts please_get_sn_first.
        add.findViewById(R.id.bt_bind_gw).performClick();
        assertTrue(toasted(R.string.please_get_sn_first));

        add.findViewById(R.id.scan).performClick();
        // The scanner is started for a result, so its intent is taken from the started-for-result
        // queue and built here.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        Capture3Activity scanner = MainScreen.start(scan);
        // The code holds more than the serial; only "GW0005" is expected in the serial field
        // afterwards.
        showQrCode(scanner, "GW0005 gateway");
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result intent back to the add screen as the result of that request.
        shadowOf(add).receiveResult(scan, android.app.Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("GW0005", ((TextView) add.findViewById(R.id.et_gw_sn)).getText().toString());
        add.findViewById(R.id.bt_bind_gw).performClick();
        Wait.until("the gateway bound", 10, add::isFinishing);
        assertTrue(toasted(R.string.bind_device_success));
        assertTrue(GatewayHost.gateway("GW0005").members.get(user.uid).admin);
    }

    /** The list position of the row whose name shows text, -1 when none does. */
    static int position(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** From the gateway tab, the devices under its first gateway. */
    static GatewayDeviceActivity devices(AccountApi.Account user) {
        MyGatewayFragment tab = gatewayTab(user);
        ListView gateways = tab.getView().findViewById(R.id.lv_gateway);
        Wait.until("the gateway listed", 10, () -> MainScreen.rows(gateways) == 1);
        // Opens the first gateway row, adding the header count to get the adapter position.
        gateways.performItemClick(row(gateways, 0), gateways.getHeaderViewsCount(), 0);
        return MainScreen.start(MainScreen.waitStarted(GatewayDeviceActivity.class));
    }

    @Test
    public void gatewayOnThePhonesWifiIsAddedOverTcp() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000006", "pass006aa");
        // The gateway is put on the phone's LAN, where the add screen reaches it over TCP.
        GatewayHost.gateway("GW0006").onLan();
        MainScreen.open();
        MainScreen.connectMqtt(user);
        // The gatewayConnect extra makes the tip screen's next lead to AddGatewayActivity, which
        // binds with no further input.
        ConnectGatewayWifiTipActivity tip = MainScreen.start(new Intent(RuntimeEnvironment.getApplication(),
                ConnectGatewayWifiTipActivity.class).putExtra("gatewayConnect", true));
        tip.findViewById(R.id.connect_gateway_next).performClick();
        AddGatewayActivity add = MainScreen.start(MainScreen.waitStarted(AddGatewayActivity.class));
        Wait.until("the gateway bound", 10, add::isFinishing);
        assertTrue(toasted(R.string.bind_device_success));
        assertTrue(GatewayHost.gateway("GW0006").members.get(user.uid).admin);
    }

    @Test
    public void aTcpPacketArrivingInThreeReadsIsPutTogether() {
        // Builds one complete packet with TlvContentFactory and feeds it in three reads of 12, 8
        // and the remaining bytes. The listener must fire once, with the whole packet.
        byte[] packet = TlvContentFactory.getInstance().createContent("{\"func\":\"bindGatewayByTcp\"}");
        TcpPackage tcp = new TcpPackage();
        // A one-element array lets the lambda store the delivered bytes.
        byte[][] got = new byte[1][];
        tcp.setOnFinishListener(data -> got[0] = data);
        tcp.add(Arrays.copyOfRange(packet, 0, 12), 0, 12);
        tcp.add(Arrays.copyOfRange(packet, 12, 20), 0, 8);
        tcp.add(Arrays.copyOfRange(packet, 20, packet.length), 0, packet.length - 20);
        assertArrayEquals(packet, got[0]);
    }

    @Test
    public void devicesUnderAGatewayShowTheirBatteryAndAreDeleted() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000007", "pass007aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0007");
        gateway.bind(user.uid, true);
        // A power of 60 is expected to be drawn as power_horizonal_2 once the gateway reports it.
        gateway.lock("ZL0007").power = 60;
        GatewayDeviceActivity devices = devices(user);
        ListView list = devices.findViewById(R.id.lv_gateway);
        // The row first shows the power it knows (none), then the battery the gateway reports.
        Wait.until("the lock's battery shown", 10, () -> {
            if (position(list, "ZL0007") < 0) {
                return false;
            }
            android.graphics.drawable.Drawable power = ((android.widget.ImageView) list.getChildAt(position(list, "ZL0007")
                    - list.getFirstVisiblePosition()).findViewById(R.id.tv_device_power)).getDrawable();
            return power != null && shadowOf(power).getCreatedFromResId() == R.drawable.power_horizonal_2;
        });
        // Child index is the adapter position minus the first visible position.
        View lock = list.getChildAt(position(list, "ZL0007") - list.getFirstVisiblePosition());
        list.performItemClick(lock, position(list, "ZL0007"), 0);
        // Clicking the lock row opens the lock screen with the lock's bean under gatewayLock.
        Intent open = MainScreen.waitStarted(SwitchGatewayLockActivity.class);
        assertEquals("ZL0007", ((com.orange.lock.mygateway.modle.bean.GatewayDeviceBean) open.getSerializableExtra("gatewayLock")).getDeviceId());
        // Long press followed by the dialog's first button deletes the lock. The wait checks both
        // the row and the gateway's device table.
        list.getOnItemLongClickListener().onItemLongClick(list, lock, position(list, "ZL0007"), 0);
        firstButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        Wait.until("the lock gone", 10, () -> position(list, "ZL0007") < 0 && gateway.devices.isEmpty());
        assertTrue(toasted(R.string.delete_gateway_lock_success));
    }

    /** From the devices under a gateway, through the add pages to the screen that waits for the lock. */
    static AddGatewayZigbeeLockResultActivity addZigbeeLock(GatewayDeviceActivity devices) {
        // Goes from the device list through the device-type picker to the smart lock's add pages.
        devices.findViewById(R.id.iv_headright_gateway).performClick();
        SelectAddGWDeviceTypeActivity select = MainScreen.start(MainScreen.waitStarted(SelectAddGWDeviceTypeActivity.class));
        select.findViewById(R.id.smart_cat_lock).performClick();
        AddZigbeeLockActivity pages = MainScreen.start(MainScreen.waitStarted(AddZigbeeLockActivity.class));
        // Presses next on each of the three pager pages in turn, idling the looper after each
        // click so the page change or the next screen is handled.
        for (int page = 0; page < 3; page++) {
            android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pages.vpViewpager.getAdapter();
            adapter.getItem(page).getView().findViewById(R.id.btn_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return MainScreen.start(MainScreen.waitStarted(AddGatewayZigbeeLockResultActivity.class));
    }

    @Test
    public void zigbeeLocksJoinTheGatewayAndTheOpenDeviceListShowsThem() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000008", "pass008aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0008");
        gateway.bind(user.uid, true);
        // The gateway is primed so that a lock joins when the app asks it to pair.
        gateway.pairLock("ZL0008");
        GatewayDeviceActivity devices = devices(user);
        ListView list = devices.findViewById(R.id.lv_gateway);
        AddGatewayZigbeeLockResultActivity result = addZigbeeLock(devices);
        TextView hint = result.findViewById(R.id.tv_hint);
        // The result screen's hint must switch to the success text, and the gateway must then hold
        // the lock.
        Wait.until("the lock added", 10, () -> result.getString(R.string.add_zigbeelock_success).equals(hint.getText().toString()));
        assertTrue(gateway.devices.containsKey("ZL0008"));
        // The result screen returns to the device list with isAddSuccess true; that intent brings
        // back the same list instance already open.
        Intent back = MainScreen.waitStarted(GatewayDeviceActivity.class);
        assertTrue(back.getBooleanExtra("isAddSuccess", false));
        assertTrue(devices == MainScreen.start(back));
        deviceRow(list, "ZL0008");

        // The second lock joins only after the app gave up waiting; Quit goes back to the list.
        AddGatewayZigbeeLockResultActivity late = addZigbeeLock(devices);
        // A second gateway of the same user reports a lock coming online, an event the waiting
        // screen is expected to ignore.
        GatewayHost.Gateway other = GatewayHost.gateway("GW0108");
        other.bind(user.uid, true);
        other.event(other.lock("ZL0108"), 1, new org.json.JSONObject().put("event_str", "online"));
        // Two seconds of real time give the MQTT event time to arrive before the hint is checked.
        long delivered = System.currentTimeMillis() + 2000;
        Wait.until("the other gateway's event delivered", () -> System.currentTimeMillis() > delivered);
        assertFalse(late.getString(R.string.add_zigbeelock_success).equals(((TextView) late.findViewById(R.id.tv_hint)).getText().toString()));
        // Moves the UI clock a minute ahead so the screen's wait for a lock runs out.
        later(60000);
        // The lock joins only after that timeout, and Quit must still bring the list back with it
        // listed.
        gateway.lock("ZL0018");
        late.findViewById(R.id.btn_quit).performClick();
        assertTrue(devices == MainScreen.start(MainScreen.waitStarted(GatewayDeviceActivity.class)));
        deviceRow(list, "ZL0018");
    }

    /** The lock tab's list, refreshed once the user's MQTT session is up. */
    static ListView lockTabList(AccountApi.Account user) {
        // The main screen is expected to open on the lock tab. onRefresh is called once MQTT is
        // up, so the gateway locks are requested over the live session.
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);
        MyLockFragment locks = (MyLockFragment) MainScreen.shownTab(main);
        locks.onRefresh();
        return locks.getView().findViewById(R.id.list);
    }

    /** Types pin into the PIN dialog the lock screen shows and confirms it. */
    static void enterPin(String pin) {
        // The PIN dialog is taken as the last dialog shown, so it must be opened just before this
        // call.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.ed_content)).setText(pin);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void zigbeeLockInTheLockTabOpensWithItsPinWhichIsKept() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000009", "pass009aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0009");
        gateway.bind(user.uid, true);
        // Slot "01" holds the only PIN the lock accepts.
        gateway.lock("ZL0009").pins.put("01", "135790");
        ListView list = lockTabList(user);
        Wait.until("the Zigbee lock listed", 10, () -> position(list, "ZL0009") >= 0);
        list.performItemClick(list.getChildAt(position(list, "ZL0009") - list.getFirstVisiblePosition()), position(list, "ZL0009"), 0);
        SwitchGatewayLockActivity lock = MainScreen.start(MainScreen.waitStarted(SwitchGatewayLockActivity.class));
        // The key under which the app keeps a lock's working PIN: the device id followed by the
        // ZIGBEE_OPENLOCK_PSW constant.
        String key = "ZL0009" + com.orange.lock.url.MqttURL.ZIGBEE_OPENLOCK_PSW;

        lock.findViewById(R.id.iv_gateway_lock).performClick();
        // A wrong PIN toasts open_lock_error and leaves nothing stored.
        enterPin("246800");
        Wait.until("the wrong PIN refused", 10, () -> toasted(R.string.open_lock_error));
        assertEquals("", SPUtils.get(lock, key, ""));

        // Lets ten seconds of the screen's delays pass before the second attempt.
        later(10000);
        lock.findViewById(R.id.iv_gateway_lock).performClick();
        enterPin("135790");
        String opened = "ZL0009" + lock.getString(R.string.lokc_already_open);
        // The success toast is the device id followed by lokc_already_open; the accepted PIN is
        // then stored.
        Wait.until("the lock opened", 10, () -> opened.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135790", SPUtils.get(lock, key, ""));

        // A fresh lock screen from the same intent opens without the PIN dialog by using the
        // stored PIN, and shows ic_open_lock.
        SwitchGatewayLockActivity again = MainScreen.start(lock.getIntent());
        again.findViewById(R.id.iv_gateway_lock).performClick();
        android.widget.ImageView image = again.findViewById(R.id.iv_gateway_lock);
        Wait.until("opened again with the kept PIN", 10, () -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_open_lock);
        // After the three attempts, the gateway holds two open records for the lock.
        assertEquals(2, gateway.devices.get("ZL0009").records.size());
        assertEquals("135790", SPUtils.get(again, key, ""));
    }

    @Test
    public void zigbeeLocksWhoseIdsContainOneAnotherAreBothInTheLockTab() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000013", "pass013aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0013");
        gateway.bind(user.uid, true);
        gateway.lock("ZL0013");
        // The second id contains the first, so the wait needs two rows and the longer id to be
        // found.
        gateway.lock("ZL00131");
        ListView list = lockTabList(user);
        Wait.until("both Zigbee locks listed", 10, () -> MainScreen.rows(list) == 2 && position(list, "ZL00131") >= 0);
    }

    /** The row of the device whose name shows text, once the devices list shows it. */
    static View deviceRow(ListView list, String text) {
        // Waits up to ten seconds for the row, then returns its view by subtracting the first
        // visible position.
        Wait.until(text + " listed", 10, () -> position(list, text) >= 0);
        return list.getChildAt(position(list, text) - list.getFirstVisiblePosition());
    }

    @Test
    public void lockRecordsArePagedInFromTheServerAndStored() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000010", "pass010aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0010");
        gateway.bind(user.uid, true);
        GatewayHost.Device lock = gateway.lock("ZL0010");
        for (int i = 0; i < 12; i++) {
            // Twelve records one minute apart, with nicknames "00", "01" and "02" in turn: i = 11
            // gives 11 % 3 = 2, so "02".
            lock.records.add(new org.json.JSONObject().put("open_time", String.valueOf(1546300800000L + i * 60000L))
                    .put("open_type", "0").put("nickName", "0" + (i % 3)));
        }
        ListView devices = devices(user).findViewById(R.id.lv_gateway);
        deviceRow(devices, "ZL0010").findViewById(R.id.tv_openLock_record).performClick();
        ZigbeeLockRecordActivity records = MainScreen.start(MainScreen.waitStarted(ZigbeeLockRecordActivity.class));
        ListView list = records.findViewById(R.id.lv_zigbee_lock);
        // Twelve rows means every page from the server has been loaded.
        Wait.until("both pages shown", 10, () -> MainScreen.rows(list) == 12);
        // Every loaded record is also written to the local open-record database.
        assertEquals(12, new com.orange.lock.database.OpenLockRecordDao(records).findAll().size());
        TextView user2 = row(list, 0).findViewById(R.id.tv_history_c);
        // Row 0 shows open_lock_num followed by "02", which matches the newest record, i = 11.
        assertEquals(records.getString(R.string.open_lock_num) + "02", user2.getText().toString());
    }

    @Test
    public void lockSettingsReadAndChangeTheLock() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000011", "pass011aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0011");
        gateway.bind(user.uid, true);
        GatewayHost.Device lock = gateway.lock("ZL0011");
        lock.pins.put("01", "135790");
        ListView devices = devices(user).findViewById(R.id.lv_gateway);
        deviceRow(devices, "ZL0011").findViewById(R.id.iv_lock_info).performClick();
        ZigbeeLockInformationActivity info = MainScreen.start(MainScreen.waitStarted(ZigbeeLockInformationActivity.class));
        TextView firmware = info.findViewById(R.id.tv_firmware_version_number);
        // The firmware version comes from the lock through the gateway, and the model is stored
        // under user id, gateway serial and lock id joined.
        Wait.until("the lock's information shown", 10, () -> "ZL-1.3".equals(firmware.getText().toString()));
        assertEquals("ZL100", com.orange.lock.util.greenDao.opertation.LockInfoOperation.querOne(user.uid + "GW0011ZL0011").getModel());

        devices.performItemClick(deviceRow(devices, "ZL0011"), position(devices, "ZL0011"), 0);
        SwitchGatewayLockActivity open = MainScreen.start(MainScreen.waitStarted(SwitchGatewayLockActivity.class));
        open.findViewById(R.id.gateway_lock_setting).performClick();
        ZigbeeSettingActivity settings = MainScreen.start(MainScreen.waitStarted(ZigbeeSettingActivity.class));
        settings.findViewById(R.id.ll_synchronized_time).performClick();
        // A successful time sync sets the lock's time and toasts zigbee_time_synchronized_success.
        Wait.until("the time set", 10, () -> lock.time != null && toasted(R.string.zigbee_time_synchronized_success));
        // Overrides the gateway's set-time handler to reply with returnCode 500. Toasts are reset
        // so the earlier success toast cannot satisfy the check below.
        GatewayHost.GATEWAY_FUNCS.put(com.orange.lock.url.MqttURL.ZIGBEE_SET_TIME, (gw, request, reply) -> reply.put("returnCode", "500"));
        ShadowToast.reset();
        try {
            settings.findViewById(R.id.ll_synchronized_time).performClick();
            // A refused sync must clear synchronizedZigbeeTime without toasting success.
            Wait.until("the refusal handled", 10, () -> !settings.synchronizedZigbeeTime);
            assertFalse(ShadowToast.showedToast(settings.getString(R.string.zigbee_time_synchronized_success)));
        } finally {
            // Removes the override in finally, so the gateway's default handler is back even if
            // the check throws.
            GatewayHost.GATEWAY_FUNCS.remove(com.orange.lock.url.MqttURL.ZIGBEE_SET_TIME);
        }

        settings.findViewById(R.id.ll_language_setting).performClick();
        ZigbeeLanguageSettingActivity language = MainScreen.start(MainScreen.waitStarted(ZigbeeLanguageSettingActivity.class));
        android.support.v7.widget.RecyclerView languages = language.findViewById(R.id.zigbee_language_rv);
        // The screen caches the lock's current language in ACache under "language"; choosing
        // before that read is done is not tested.
        Wait.until("the lock's language read", 10, () -> ACacheHas(language, "language"));
        // Choosing item 1 is expected to set the lock's language to "en".
        language.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) languages.getAdapter(), null, 1);
        Wait.until("the language set", 10, () -> "en".equals(lock.lang));

        settings.findViewById(R.id.ll_volume_set).performClick();
        ZigbeeVolumeSettingActivity volume = MainScreen.start(MainScreen.waitStarted(ZigbeeVolumeSettingActivity.class));
        android.support.v7.widget.RecyclerView volumes = volume.findViewById(R.id.zigbee_volume_rv);
        // Runs the volume screen's delayed start before item 2 is chosen, which must set the
        // lock's volume to 2.
        later(1000);
        volume.onItemClick((com.chad.library.adapter.base.BaseQuickAdapter) volumes.getAdapter(), null, 2);
        Wait.until("the volume set", 10, () -> lock.volume == 2);

        settings.findViewById(R.id.ll_setting_clear_query).performClick();
        ZigbeeSettingClearQueryActivity pins = MainScreen.start(MainScreen.waitStarted(ZigbeeSettingClearQueryActivity.class));
        android.support.v7.widget.RecyclerView slots = pins.findViewById(R.id.zigbee_password_rv);
        // Ten PIN slots are read, and slot 1 is marked in use because of PIN "01".
        Wait.until("the PIN slots read", 10, () -> slots.getAdapter().getItemCount() == 10 && pins.zigbeePasswordList.get(1).getCheckFlag() == 1);
        ((TextView) pins.findViewById(R.id.et_user_number)).setText("2");
        ((TextView) pins.findViewById(R.id.et_user_password)).setText("111111");
        // "111111" is refused with zigbee_password_is_simple before anything reaches the lock.
        pins.findViewById(R.id.btn_add).performClick();
        Wait.until("the simple PIN refused", 10, () -> pins.getString(R.string.zigbee_password_is_simple).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) pins.findViewById(R.id.et_user_password)).setText("482916");
        pins.findViewById(R.id.btn_add).performClick();
        // An accepted PIN lands in the lock's slot "02", and the screen marks list index 2 as
        // used.
        Wait.until("the PIN added", 10, () -> "482916".equals(lock.pins.get("02")) && pins.zigbeePasswordList.get(2).getCheckFlag() == 1);
    }

    static boolean ACacheHas(android.content.Context context, String key) {
        // True once the cache holds any string under key.
        return com.orange.lock.util.ACache.get(context).getAsString(key) != null;
    }

    @Test
    public void pushesOfGatewaysAndLocksAreShown() throws Exception {
        AccountApi.Account user = MainScreen.signIn("13700000012", "pass012aa");
        GatewayHost.Gateway gateway = GatewayHost.gateway("GW0012");
        gateway.bind(user.uid, true);
        GatewayHost.Device lock = gateway.lock("ZL0012");
        GatewayHost.Gateway other = GatewayHost.gateway("GW0012B");
        // A second gateway owned by another user lets this user ask to join and be approved.
        other.bind("u13700000099", true);
        MainActivity main = MainScreen.open();
        MainScreen.connectMqtt(user);

        // Taking the gateway offline must post a notification and store "offline" under the serial
        // plus gateway_state.
        gateway.setOnline(false);
        String offline = main.getString(R.string.gateway) + "GW0012" + main.getString(R.string.off_line);
        Wait.until("the offline notice", 10, () -> notified(offline));
        assertEquals("offline", SPUtils.getProtect(main, "GW0012gateway_state", ""));

        // The other gateway's owner approves this user's request, and the app toasts
        // approval_pass.
        other.approve(other.ask(user.uid), 2);
        Wait.until("the approval told", 10, () -> toasted(R.string.approval_pass));

        // A lowpower event from the lock toasts the device id followed by lower_power.
        gateway.event(lock, 1, new org.json.JSONObject().put("event_str", "lowpower"));
        Wait.until("the low battery told", 10, () -> ("ZL0012" + main.getString(R.string.lower_power)).equals(ShadowToast.getTextOfLatestToast()));

        // This lock event opens XiePoActivity for the device, and its text is the device id
        // followed by xiepo.
        gateway.event(lock, 2, new org.json.JSONObject().put("devetype", "lockop").put("devecode", 2).put("userID", 9));
        Intent duress = MainScreen.waitStarted(com.orange.lock.mqtt.XiePoActivity.class);
        assertEquals("ZL0012", duress.getStringExtra("xiePoDeviceId"));
        com.orange.lock.mqtt.XiePoActivity alarm = MainScreen.start(duress);
        assertEquals("ZL0012" + main.getString(R.string.xiepo), ((TextView) alarm.findViewById(R.id.tv_content)).getText().toString());

        // A firmware offer opens DialogActivity; pressing ok must send OTA_APPROVE back to the
        // gateway.
        gateway.offerOta("GW-2.2.0");
        com.orange.lock.mqtt.DialogActivity ota = MainScreen.start(MainScreen.waitStarted(com.orange.lock.mqtt.DialogActivity.class));
        ota.findViewById(R.id.ok).performClick();
        Wait.until("the update approved", 10, () -> Integer.valueOf(com.orange.lock.mqtt.DialogActivity.OTA_APPROVE).equals(gateway.otaAnswer));
    }

    @Test
    public void wifiSearchListsTheCatEyesNetworksAndHandsOnTheChosenOne() throws Exception {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> found = new ArrayList<>();
        // Two networks are found; only the second is expected as a cat eye, so the list has one
        // row.
        found.add(org.robolectric.shadows.ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "", -50, 2412));
        found.add(org.robolectric.shadows.ShadowScanResult.newInstance("Hisi_x00A002a1b2c3d4e5f6", "66:77:88:99:aa:bb", "", -40, 2437));
        shadowOf(wifi).setScanResults(found);
        com.selnelor.hisilink.SearchWifiActivity search = MainScreen.start(new Intent(RuntimeEnvironment.getApplication(), com.selnelor.hisilink.SearchWifiActivity.class));
        ListView list = search.findViewById(R.id.deviceslist);
        Wait.until("the cat-eye found", 10, () -> MainScreen.rows(list) == 1);
        // The row's name ends with e5f6, the last four characters of that network's SSID.
        assertEquals("kaadas智能门铃e5f6", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cateye_name)).getText().toString());
        // Picking the row and pressing next must pass that SSID to the password input screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        search.findViewById(R.id.btn_next).performClick();
        Intent next = MainScreen.waitStarted(CateyeInputMessageActivity.class);
        assertEquals("Hisi_x00A002a1b2c3d4e5f6", next.getStringExtra("selectedCateyeDeviceSSID"));
    }
}
