/*
 * Exercises the CMAPI singleton against accounts, networks and devices that each test registers
 * through CoreIo. Most tests log in through login(), then check CMAPI's getters, the listener's
 * call sequence, observer events or local-device calls. The @After method disconnects and waits
 * for status 0, so every test starts signed out. Settings a test changes on the shared singleton,
 * such as log level, wake mode, subnets and config, are put back inside that test. Two shadows
 * make VpnService.Builder accept addresses, routes and DNS servers without parsing them, and
 * establish a tunnel on a temporary file.
 */
package net.valnerel.cmapi;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.ParcelFileDescriptor;

import net.valnerel.cmapi.protocal.ConnectStatusListenerPlus;
import net.valnerel.cmapi.protocal.EventObserver;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's jobs through CMAPI as the app joins it (MyApplication.onCreate calls init),
 * against the stand-in core. CMAPI is one per process; Robolectric keeps it for the whole sandbox
 * but drops the main looper's queue after each test, and with it the 1-s poll CMAPI posts once,
 * when it is made. So this class has a sandbox of its own (instrumentedPackages) and its first test
 * (j1) is the one that makes CMAPI and checks what the poll drives. Each test ends signed out.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {CmapiTest.ShadowTunBuilder.class, CmapiTest.ShadowTunFd.class},
        instrumentedPackages = "net.valnerel.cmapi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CmapiTest {
    // The one password every CoreIo registration and login in this class uses.
    private static final String PASSWORD = "secret";

    // JUnit builds a new instance for each test, so errors and listener start empty every time,
    // while api is always the same process-wide CMAPI.
    private final Application app = RuntimeEnvironment.getApplication();
    private final CMAPI api = CMAPI.getInstance();
    // Collects the codes that login and switchNetwork callbacks report. It is a thread-safe list,
    // so it can be read while the looper is pumped.
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final Listener listener = new Listener();

    /** Robolectric's VpnService.Builder cannot parse addresses on the JVM nor make a TUN device. */
    @Implements(VpnService.Builder.class)
    public static class ShadowTunBuilder {
        /**
         * The builder being shadowed. The address, route and DNS methods return it unchanged, so
         * the caller's chained builder calls go on while doing nothing else.
         */
        @RealObject
        private VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // Each establish returns a descriptor on a new temporary file, opened read-write,
            // instead of a TUN device.
            return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    /** The descriptor number, which Robolectric reads only with java.io opened to it. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowTunFd extends ShadowParcelFileDescriptor {
        @Implementation
        protected int getFd() {
            // Every descriptor reports this same number, whatever file it is on.
            return 64;
        }
    }

    // Records each connection callback as a string in arrival order, with the disconnect reason
    // appended, for example "disconnected:1", so a test can compare the whole sequence.
    private static class Listener implements ConnectStatusListenerPlus {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void onConnecting() {
            calls.add("connecting");
        }

        public void onAuthenticated() {
            calls.add("authenticated");
        }

        public void onConnected() {
            calls.add("connected");
        }

        public void onEstablished() {
            calls.add("established");
        }

        public void onDisconnecting() {
            calls.add("disconnecting");
        }

        public void onDisconnected(int reason) {
            calls.add("disconnected:" + reason);
        }
    }

    // The listener is removed before disconnecting, so the sign-out's own callbacks never reach
    // listener.calls. The wait for status 0 holds the next test until the session has ended.
    @After
    public void signOut() throws Exception {
        api.removeConnectionStatusListener(listener);
        api.disconnect();
        until(() -> status() == 0);
    }

    @Test
    public void j1_appStartInitsTheCoreItsThreadsAndThePoll() throws Exception {
        // getApp returning this application shows that init already ran with it when the app
        // started.
        assertSame(app, api.getApp());
        List<String> logs = new CopyOnWriteArrayList<>();
        List<RealtimeInfo> pushed = new CopyOnWriteArrayList<>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onRealTimeInfoChanged(RealtimeInfo info) {
                pushed.add(info);
            }
        };
        // Log level 1 makes the core send its command log lines to the callback; it is set back to
        // 0 at the end because the singleton outlives this test.
        api.setLogCallback(logs::add);
        api.setLogLevel(1);
        api.subscribe(observer);

        login("j1@orange", "home-j1");
        // Moves the looper clock on by one second so the delayed poll runs and pushes realtime
        // info to the subscribed observer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the core logged the login and, sent before it, the phone's network (cmd 27)
        until(() -> !pushed.isEmpty() && logs.stream().anyMatch(l -> l.startsWith("{\"cmd\":4")));
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("{\"cmd\":27")));
        // The first pushed info already shows status 3, the same status login() waits for.
        assertEquals(3, pushed.get(0).getCurrentStatus());
        api.unsubscribe(observer);
        api.setLogLevel(0);
    }

    @Test
    public void j2_loginAfterConsentBringsTheTunnelUpAndItsNotificationDrivesIt() throws Exception {
        CoreIo.register("j2@orange", PASSWORD, "home-j2", "gw-j2");
        api.addConnectionStatusListener(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging in from an activity starts the VPN consent screen for result with the request
        // code given here, 11.
        api.login(activity, "j2@orange", PASSWORD, 11, errors::add);
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A null prepare result means VpnService.prepare needs no consent from now on.
        // onVpnPrepareResult with code 11 and RESULT_OK then carries the login on to status 3.
        ShadowVpnService.setPrepareResult(null);
        api.onVpnPrepareResult(11, Activity.RESULT_OK);
        until(() -> status() == 3);

        // The connection service is built from the intent the login started. The start ids 1, 2
        // and 3 count its commands in order.
        ServiceController<ConnectionService> service = Robolectric.buildService(ConnectionService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Status 200 is reached only once the service has run its start command.
        until(() -> status() == 200);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Exit", notification.actions[0].title.toString());
        assertEquals("Allow sleep", notification.actions[1].title.toString());

        // the wake switch rebuilds the tunnel; exit signs out and stops the service
        service.withIntent(shadowOf(notification.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        until(() -> status() == 200);
        assertFalse(api.getConfig().isAwake());
        assertEquals("Keep awake", shadowOf(service.get()).getLastForegroundNotification().actions[1].title.toString());
        service.withIntent(shadowOf(notification.actions[0].actionIntent).getSavedIntent()).startCommand(0, 3);
        until(() -> status() == 0);
        // The exit action stops the service itself and brings the status back to 0.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        shadowOf(getMainLooper()).idle();
        // Wake mode is switched back on for later tests. stopConnectionService then returns false,
        // as the service has already stopped.
        api.setWakeMode(true);
        assertFalse(api.stopConnectionService());
        // "established" appears twice: once for the first tunnel and once for its rebuild after
        // the wake switch. The sign-out ends the sequence with reason 1.
        assertEquals(Arrays.asList("connecting", "authenticated", "connected", "established", "established",
                "disconnected:1"), listener.calls);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void j2b_failedRefusedAndCancelledLoginsEndDisconnected() throws Exception {
        api.addConnectionStatusListener(listener);
        ShadowVpnService.setPrepareResult(null);
        // The first login names an account that is never registered. "j2b@orange" is registered
        // afterwards, before its wrong-password login, and the two failures arrive as codes 5 and
        // 6 in that order.
        api.login(app, "nobody@orange", PASSWORD, 11, errors::add);
        CoreIo.register("j2b@orange", PASSWORD, "home-j2b");
        until(() -> errors.size() == 1);
        api.login(app, "j2b@orange", "wrong", 11, errors::add);
        until(() -> errors.size() == 2);
        assertEquals(Arrays.asList(5, 6), errors);

        // A non-null prepare result makes the login wait for consent. Cancelling it puts 2018 in
        // errors at once, as the assertion follows without any wait.
        ShadowVpnService.setPrepareResult(new Intent());
        api.login(Robolectric.buildActivity(Activity.class).setup().get(), "j2b@orange", PASSWORD, 11, errors::add);
        api.onVpnPrepareResult(11, Activity.RESULT_CANCELED);
        assertEquals(2018, (int) errors.get(2));

        // Cleared so that only the cancelled login's own callbacks are checked.
        listener.calls.clear();
        ShadowVpnService.setPrepareResult(null);
        api.login(app, "j2b@orange", PASSWORD, 11, errors::add);
        api.cancelLogin();
        // A login cancelled before completing still ends with "disconnected:1", but never reaches
        // "connected".
        until(() -> listener.calls.contains("disconnected:1"));
        assertFalse(listener.calls.contains("connected"));
    }

    @Test
    public void j3_statusAndBaseInfoFollowTheSession() throws Exception {
        login("j3@orange", "home-j3");
        // Three seconds of looper clock after the login read as an online time of 3000 once
        // refreshStatus runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        api.refreshStatus();
        assertEquals(3000, api.getRealtimeInfo().getOnlineTime());
        assertEquals("home-j3", api.getRealtimeInfo().getCurrentNetwork().getId());

        api.refreshBaseInfo();
        BaseInfo info = api.getBaseInfo();
        assertEquals(3, info.getStatus());
        assertEquals("home-j3", info.getNetid());
        // The API gateway domain is built from the network id: for "home-j3" it is
        // "api.home-j3.sdvn".
        assertEquals("api.home-j3.sdvn", info.mApiGatewayInfo.domain);
        assertNotEquals("0.0.0.0", info.getVip());
    }

    @Test
    public void j4_networksAndDevicesOfTheAccount() throws Exception {
        // Registering the same account twice adds a second network, and each call's trailing names
        // become devices of that network.
        CoreIo.register("j4@orange", PASSWORD, "home-j4", "gw-j4");
        CoreIo.register("j4@orange", PASSWORD, "office-j4", "printer-j4");
        CoreIo.smartNode("home-j4", "sn-j4");
        login("j4@orange", "home-j4");
        assertEquals(2, api.getNetworkList().size());
        assertEquals("gw-j4", api.getDeviceList().get(0).getId());
        assertEquals("sn-j4", api.getSmartNodeList().get(0).getId());
        // getDevices counts 2, while the device list and the smart-node list hold one entry each
        // and the gateway list is empty.
        assertEquals(2, api.getDevices().size());
        assertTrue(api.getGateWayList().isEmpty());
        Device gateway = new Device();
        // getDeviceById fills the Device it is given rather than returning one.
        api.getDeviceById("gw-j4", gateway);
        assertEquals(api.getDeviceList().get(0).getVip(), gateway.getVip());

        // switchNetwork returns true at once and later reports 0 to its callback. After that, base
        // info, devices and smart nodes all follow the office network.
        assertTrue(api.switchNetwork("office-j4", errors::add));
        until(() -> errors.contains(0));
        assertEquals("office-j4", api.getBaseInfo().getNetid());
        assertEquals("printer-j4", api.getDeviceList().get(0).getId());
        assertTrue(api.getSmartNodeList().isEmpty());
        // A network the account does not have is refused with false.
        assertFalse(api.switchNetwork("elsewhere", errors::add));
    }

    @Test
    public void j5_smartNodesAndUsers() throws Exception {
        CoreIo.smartNode("home-j5", "sn-a");
        CoreIo.smartNode("home-j5", "sn-b");
        login("j5@orange", "home-j5");
        assertTrue(api.addSmartNode("sn-a"));
        assertTrue(api.addSmartNode("sn-b"));
        // Smart nodes in use are kept as one comma-joined id string in the order they were added.
        // Removing "sn-a" leaves "sn-b", and clearing leaves "".
        assertEquals("sn-a,sn-b", api.getBaseInfo().getSnid());
        assertTrue(api.removeSmartNode("sn-a"));
        assertEquals("sn-b", api.getBaseInfo().getSnid());
        assertFalse(api.addSmartNode("sn-unknown"));
        assertTrue(api.clearSmartNode());
        assertEquals("", api.getBaseInfo().getSnid());

        assertTrue(api.getBaseInfo().userList.contains("j5@orange"));
        assertTrue(api.removeUser("j5@orange"));
        assertFalse(api.getBaseInfo().userList.contains("j5@orange"));
        // Removing a user who is no longer listed returns false.
        assertFalse(api.removeUser("j5@orange"));
    }

    @Test
    public void j6_optionsSubnetsAndConfig() throws Exception {
        // Runs while signed out. Each field of the result reports on one option: autologin gets 0
        // and is applied, while dlt and algo_level get non-zero and keep false and 0.
        BaseInfo.Option option = new BaseInfo.Option();
        option.autologin = true;
        option.dlt = true;
        option.algo_level = 2;
        BaseInfo.Option.OptionResult result = api.setOption(option);
        assertEquals(0, result.getAutologin());
        assertNotEquals(0, result.getDlt());
        assertNotEquals(0, result.getAlgo_level());
        BaseInfo.Option now = api.getBaseInfo().mOption;
        assertTrue(now.autologin);
        assertFalse(now.dlt);
        assertEquals(0, now.algo_level);

        CoreIo.smartNode("home-j6", "sn-j6");
        login("j6@orange", "home-j6");
        assertTrue(api.addSmartNode("sn-j6"));
        assertEquals("0.0.0.0", api.buildVpnConfig().getRoutes().get(0).net);
        api.setUseSubnets(true);
        Route subnet = api.buildVpnConfig().getRoutes().get(0);
        api.setUseSubnets(false);
        assertEquals(24, subnet.mask);
        assertNotEquals("0.0.0.0", subnet.net);

        Config config = api.getConfig();
        // The saved config is restored before dns is asserted, for the same reason: a failed
        // assertion must not leave the altered config behind.
        api.setConfig(new Config(false));
        boolean dns = api.buildVpnConfig().getConnected();
        api.setConfig(config);
        assertFalse(dns);
        assertTrue(api.buildVpnConfig().getConnected());
    }

    @Test
    public void j7_lanDevicesOnThisMachine() throws Exception {
        CoreIo.lanDevice("192.168.7.20", "box-j7", "1.0", "1.1");
        // This device is on 192.168.8.x, outside the subnet given below, so the search must skip
        // it.
        CoreIo.lanDevice("192.168.8.20", "box-other", "1.0", "");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 192 | 168 << 8 | 7 << 16 | 5 << 24;
        dhcp.netmask = 0x00ffffff;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        List<ServerInfo> found = api.SearchLocalDevice(app);
        assertEquals(1, found.size());
        assertEquals("box-j7", found.get(0).getDeviceSn());
        String ip = found.get(0).getDeviceIp();
        assertEquals("192.168.7.20", ip);
        assertEquals(1, found.get(0).getStatus());

        SessionConfig status = api.getLocalDeviceStatus(ip);
        // "1.1" is the fourth argument given to lanDevice for this box.
        assertEquals("1.1", status.getNewVersion());
        assertFalse(status.isRemoteMaint());
        assertTrue(api.switchRemoteMaint(ip, true));
        assertTrue(api.getLocalDeviceStatus(ip).isRemoteMaint());

        File log = new File(app.getCacheDir(), "box-j7.log");
        // While logging is on, the device's actions are written to this cache file. After
        // stopGetLocalDeviceLog, deviceUpgrade returns non-zero.
        assertTrue(api.startGetLocalDeviceLog(ip, log.getPath()));
        assertTrue(api.LocalDeviceReboot(ip));
        assertEquals(0, api.deviceUpgrade(ip));
        assertTrue(api.stopGetLocalDeviceLog());
        assertNotEquals(0, api.deviceUpgrade(ip));
        // The file holds exactly these three lines, in this order.
        assertEquals(Arrays.asList("remote maintenance on", "reboot", "upgrade 1.0 -> 1.1"),
                Files.readAllLines(log.toPath()));
        // An address where no device was registered gives null.
        assertNull(api.getLocalDeviceStatus("192.168.7.99"));
    }

    @Test
    public void j8_observersHearNetworkAndDeviceChangesUntilUnsubscribed() throws Exception {
        login("j8@orange", "home-j8");
        List<String> heard = new CopyOnWriteArrayList<>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onNetworkChanged() {
                heard.add("networks");
            }

            @Override
            public void onDeviceStatusChange(Device device) {
                heard.add(device.getId());
            }
        };
        // Subscribed only after login, so only changes made after this point are counted.
        api.subscribe(observer);
        CoreIo.register("j8@orange", PASSWORD, "office-j8");
        until(() -> heard.contains("networks") && api.getNetworkList().size() == 2);
        // A second account registering a device in home-j8 makes that device visible to this
        // session and reported to the observer by its id.
        CoreIo.register("guest-j8@orange", PASSWORD, "home-j8", "cam-j8");
        until(() -> heard.contains("cam-j8") && api.getDeviceList().size() == 1);

        api.unsubscribe(observer);
        CoreIo.smartNode("home-j8", "sn-j8");
        // The wait makes sure the smart-node change was handled before the test asserts that the
        // removed observer heard nothing of it.
        until(() -> api.getSmartNodeList().size() == 1);
        assertFalse(heard.contains("sn-j8"));
    }

    @Test
    public void j9_blankAccountOrNullListenerIsRefused() throws Exception {
        CoreIo.register("j9@orange", PASSWORD, "home-j9");
        ShadowVpnService.setPrepareResult(null);
        // A blank account and a null callback are both refused by throwing before anything starts.
        // The looper is then idled to show the status stays 0.
        assertThrows(IllegalArgumentException.class, () -> api.login(app, "", PASSWORD, 11, errors::add));
        assertThrows(IllegalArgumentException.class, () -> api.login(app, "j9@orange", PASSWORD, 11, null));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, status());
    }

    @Test
    public void k1_theOnespaceClientOpensFromTheApplication() {
        api.callOnespaceClient(app, "home-k1.example", "ticket");
        assertEquals("http://home-k1.example", shadowOf(app).getNextStartedActivity().getDataString());
    }

    // Registers the account with one network and no devices, and removes the consent step through
    // the null prepare result. It then waits for status 3, the logged-in state these tests expect.
    private void login(String account, String network) throws Exception {
        CoreIo.register(account, PASSWORD, network);
        ShadowVpnService.setPrepareResult(null);
        api.login(app, account, PASSWORD, 11, errors::add);
        until(() -> status() == 3);
    }

    // The status every wait in this class compares: 0 once signed out, 3 after login, 200 once the
    // connection service runs.
    private int status() {
        return api.getRealtimeInfo().getCurrentStatus();
    }

    /** Runs the main looper until the events the core queued have been handled. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling and 10 ms sleeps. The final assertion turns a condition
        // that never held into a test failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
