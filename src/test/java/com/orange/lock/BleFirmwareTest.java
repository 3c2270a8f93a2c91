/*
 * Robolectric tests that open the firmware screens for one lock, which setUp creates already bound
 * to the signed-in user and passes as DeviceInfo and MAC extras. The OAD test follows the order
 * the screen needs: wait for the connection, read the version, restart the lock into update mode,
 * wait for the reconnect, then send the update. Afterwards the lock must hold exactly the bytes of
 * the bundled alfred143.bin asset. The other tests count the lock's open connections to show that
 * opening a screen connects and destroying it disconnects.
 */
package com.orange.lock;

import android.content.Intent;
import android.widget.Button;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.host.LockDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The lock's firmware update over TI OAD (through BluetoothKit), and the BLE OTA screen's connection. */
@RunWith(RobolectricTestRunner.class)
public class BleFirmwareTest {
    LockDevice lock;
    Intent intent;

    @Before
    public void setUp() throws Exception {
        BleLocks.signIn("13300000002");
        lock = BleLocks.lock("C0:11:22:33:50:01", "ORG-F1", "ORG-M1", "12345678", BleLocks.user.uid);
        // Only the name and MAC are set in the DeviceInfo built from JSON.
        DeviceInfo info = new Gson().fromJson("{\"device_name\":\"ORG-F1\",\"devmac\":\"" + lock.mac + "\"}", DeviceInfo.class);
        intent = new Intent().putExtra("deviceInfo", info).putExtra("bleMac", lock.mac);
    }

    /**
     * Reads the whole asset into memory; read returns -1 at the end of the stream, which the > 0
     * test stops on.
     */
    private static byte[] asset() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("alfred143.bin");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void theFirmwareAssetIsSentBlockByBlockAfterTheLockRestartsForIt() throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), OADUpdateActivity.class);
        OADUpdateActivity update = Robolectric.buildActivity(OADUpdateActivity.class, intent).setup().get();
        Button connect = update.findViewById(R.id.btn_connect);
        // The connect button's label carries the connection state, so the wait polls its text.
        Wait.until("connected", 100, () -> "蓝牙已连接".contentEquals(connect.getText()));
        Button version = update.findViewById(R.id.btn_getVer);
        MainScreen.click(version);
        Wait.until("version read", 100, () -> "1.0".contentEquals(version.getText()));

        MainScreen.click(update.findViewById(R.id.btn_reset));
        // Restarting puts the lock into update mode and the app sees the link drop; only after
        // that does it reconnect, so both waits are needed in this order.
        Wait.until("restarted for the update", 100, () -> lock.oadMode && "蓝牙已断开".contentEquals(connect.getText()));
        Wait.until("connected again", 100, () -> "蓝牙已连接".contentEquals(connect.getText()));
        MainScreen.click(update.findViewById(R.id.btn_ota));
        Wait.until("updated", 100, () -> lock.firmware != null);
        // The lock's received firmware must equal the asset byte for byte, and its version goes
        // from the 1.0 read earlier to 2.0.
        assertArrayEquals(asset(), lock.firmware);
        assertEquals("2.0", lock.version);
        assertTrue(ShadowToast.showedToast("升级成功"));
    }

    @Test
    public void closingTheUpdateScreenLetsTheLockGo() {
        intent.setClass(RuntimeEnvironment.getApplication(), OADUpdateActivity.class);
        org.robolectric.android.controller.ActivityController<OADUpdateActivity> update = Robolectric.buildActivity(OADUpdateActivity.class, intent).setup();
        Wait.until("connected", 100, () -> lock.connections() == 1);
        // Pausing, stopping and destroying the screen must bring the lock's connection count from
        // 1 to 0.
        update.pause().stop().destroy();
        Wait.until("let go", 100, () -> lock.connections() == 0);
    }

    @Test
    public void theOtaScreenConnectsTheLock() {
        intent.setClass(RuntimeEnvironment.getApplication(), BleOtaActivity.class);
        Robolectric.buildActivity(BleOtaActivity.class, intent).setup();
        Wait.until("connected", 100, () -> lock.connections() == 1);
    }
}
