package com.orange.lock.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a Bluetooth LE door lock (a device that can't be had), on Robolectric's Bluetooth.
 * It advertises its name to LE scans, offers its GATT services to each connection (the command
 * service ffe5, the notify service ffe0, the device information 180a, the OAD reset service; in
 * OAD mode the TI OAD service), reads the frames the app writes and answers them with
 * notifications. It keeps its own state: the binding key password2, its open passwords, its open
 * records, its clock and its firmware. The frames and the exchange are the README's ("The
 * Bluetooth lock exchange"); its reset button answers both reset flows of ResetLockActivity.
 */
public class LockDevice {
    static final UUID SEND_SERVICE = uuid("ffe5");
    static final UUID WRITE_CHAR = uuid("ffe9");
    static final UUID NOTIFY_SERVICE = uuid("ffe0");
    static final UUID NOTIFY_CHAR = uuid("ffe4");
    static final UUID INFO_SERVICE = uuid("180a");
    static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID OAD_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    static final UUID OAD_STATUS = UUID.fromString("f000ffc5-0451-4000-b000-000000000000");
    static final UUID OAD_RESET_SERVICE = UUID.fromString("f000ffd0-0451-4000-b000-000000000000");
    static final UUID OAD_RESET = UUID.fromString("f000ffd1-0451-4000-b000-000000000000");
    static final UUID CCCD = uuid("2902");
    static final int OAD_BLOCK_SIZE = 240;
    private static final long EPOCH = new GregorianCalendar(2000, 0, 1).getTimeInMillis();

    public final String mac;
    public final String name;
    public final String sn;
    public final String model;
    public final byte[] password1;
    /** Whether its reset button only reports (the old module, which the app then resets). */
    public final boolean legacyReset;
    private final String factoryPassword;

    /** The key of the account it is bound to; null until its first authentication. */
    public volatile byte[] password2;
    /** Open passwords; the user number of one is its place, from 1. */
    public final List<String> passwords = new CopyOnWriteArrayList<>();
    /** Open records {user number, open type, lock seconds}, oldest first. */
    public final List<long[]> records = new CopyOnWriteArrayList<>();
    /** Lock time minus phone time, in ms; a new lock's clock stands at 2018-01-01. */
    public volatile long clockOffset = new GregorianCalendar(2018, 0, 1).getTimeInMillis() - System.currentTimeMillis();
    public volatile String version = "1.0";
    public volatile byte[] firmware;
    public volatile boolean oadMode;
    /** Opens done, and frames received that it could not read. */
    public volatile int opened;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private byte tsn = 0x10;
    private ByteArrayOutputStream image;
    private int imageLength;
    private String imageVersion;

    public LockDevice(String mac, String name, String model, String password, boolean legacyReset) {
        this.mac = mac;
        this.name = name;
        this.model = model;
        this.legacyReset = legacyReset;
        this.factoryPassword = password;
        this.sn = "SN" + mac.replace(":", "");
        this.password1 = new byte[16];
        random.nextBytes(password1);
        passwords.add(password);
        BleApi.made(name, sn, hex(password1));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** Answers the LE scans that run now, as its advertisement would. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every scan result here carries a fixed signal strength of -60 and an empty scan
            // record, unlike a real LE scan, which reports the signal strength it measured and the
            // bytes the device advertised.
            callback.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Connections the lock has now. */
    public int connections() {
        return links.size();
    }

    /** The lock's clock, in seconds from 2000-01-01 00:00 local time. */
    public long seconds() {
        return (System.currentTimeMillis() + clockOffset - EPOCH) / 1000;
    }

    /**
     * Its reset button, held down. The lock back to its factory state tells the app so (frame
     * 0x08); the old module only reports the press and waits for the app's reset command.
     */
    public void pressResetButton() {
        if (legacyReset) {
            byte[] report = new byte[20];
            report[0] = (byte) 0xF5;
            report[4] = (byte) 0xB0;
            report[5] = 0x01;
            notifyAll(NOTIFY_CHAR, report);
            notifyAll(NOTIFY_CHAR, new byte[20]);
            return;
        }
        factoryReset();
        byte[] payload = new byte[16];
        payload[0] = 0x03;
        notifyAll(NOTIFY_CHAR, frame((byte) 0x08, payload, password1));
    }

    private void factoryReset() {
        password2 = null;
        passwords.clear();
        passwords.add(factoryPassword);
        records.clear();
    }

    private void connected(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        for (BluetoothGattService service : services()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        links.add(link);
        main.postDelayed(() -> shadow.notifyConnection(mac), 50);
    }

    private List<BluetoothGattService> services() {
        List<BluetoothGattService> services = new ArrayList<>();
        if (oadMode) {
            services.add(service(OAD_SERVICE, notifying(OAD_IDENTIFY), notifying(OAD_BLOCK), notifying(OAD_STATUS)));
        } else {
            services.add(service(SEND_SERVICE, characteristic(WRITE_CHAR, BluetoothGattCharacteristic.PROPERTY_WRITE, null)));
            services.add(service(NOTIFY_SERVICE, notifying(NOTIFY_CHAR)));
            services.add(service(OAD_RESET_SERVICE, characteristic(OAD_RESET, BluetoothGattCharacteristic.PROPERTY_WRITE, null)));
        }
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        services.add(service(INFO_SERVICE, characteristic(uuid("2a25"), read, sn), characteristic(uuid("2a24"), read, model),
                characteristic(uuid("2a28"), read, version), characteristic(uuid("2a23"), read, mac),
                characteristic(uuid("2a00"), read, name)));
        return services;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
        if (value != null) {
            c.setValue(value.getBytes());
        }
        return c;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = characteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE, null);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** A written value, on the main thread as a device's answer comes. */
    private void written(Link link, UUID character, byte[] value) {
        if (character.equals(WRITE_CHAR)) {
            if (value.length == 20 && value[0] == 0x5F) {
                legacyCommand(value);
            } else if (value.length == 20) {
                command(link, value);
            }
        } else if (character.equals(OAD_RESET) && value.length > 0 && value[0] == 0x01) {
            reboot(true);
        } else if (character.equals(OAD_IDENTIFY)) {
            identify(link, value);
        } else if (character.equals(OAD_STATUS) && value.length == 1) {
            oadStatus(link, value[0]);
        } else if (character.equals(OAD_BLOCK)) {
            block(link, value);
        }
    }

    /** The old module's reset command (5F 30 01 1C B0 80 ...), after its button was pressed. */
    private void legacyCommand(byte[] value) {
        if (value[4] == (byte) 0xB0 && value[5] == (byte) 0x80) {
            factoryReset();
        }
    }

    private void command(Link link, byte[] f) {
        byte cmd = f[3];
        byte seq = f[1];
        if (cmd == (byte) 0xAA) {
            link.send(NOTIFY_CHAR, ack(seq, (byte) 0x00));
            return;
        }
        if (cmd == 0x00) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(f, 4, 20);
        if (f[0] == 1) {
            payload = aes(Cipher.DECRYPT_MODE, payload, cmd == 0x01 ? password1 : link.session);
        }
        if (payload == null || sum(payload) != f[2]) {
            link.send(NOTIFY_CHAR, ack(seq, (byte) 0x80));
            return;
        }
        if (cmd != 0x01 && link.session == null) {
            link.send(NOTIFY_CHAR, ack(seq, (byte) 0x7E));
            return;
        }
        switch (cmd) {
            case 0x01:
                if (password2 == null) {
                    password2 = payload;
                }
                if (!Arrays.equals(password2, payload)) {
                    link.send(NOTIFY_CHAR, ack(seq, (byte) 0x7E));
                    return;
                }
                link.session = new byte[16];
                random.nextBytes(link.session);
                link.send(NOTIFY_CHAR, frame((byte) 0x01, link.session, password1));
                return;
            case 0x02:
                int user = passwords.indexOf(password(payload)) + 1;
                if (payload[0] != 0x01 || user == 0) {
                    link.send(NOTIFY_CHAR, ack(seq, (byte) 0x01));
                    return;
                }
                records.add(new long[]{user, 7, seconds()});
                opened++;
                link.send(NOTIFY_CHAR, ack(seq, (byte) 0x00));
                return;
            case 0x03:
                String psw = password(payload);
                if (passwords.contains(psw)) {
                    link.send(NOTIFY_CHAR, ack(seq, (byte) 0x8A));
                    return;
                }
                passwords.add(psw);
                link.send(NOTIFY_CHAR, ack(seq, (byte) 0x00));
                return;
            case 0x04:
                int count = Math.min(payload[0] & 0xFF, records.size());
                if (count == 0) {
                    link.send(NOTIFY_CHAR, ack(seq, (byte) 0x8B));
                    return;
                }
                for (int i = 0; i < count; i++) {
                    long[] record = records.get(records.size() - 1 - i);
                    byte[] data = new byte[16];
                    data[0] = (byte) count;
                    data[1] = (byte) i;
                    data[2] = (byte) record[0];
                    data[3] = (byte) record[1];
                    for (int b = 0; b < 4; b++) {
                        data[4 + b] = (byte) (record[2] >> (8 * b));
                    }
                    link.send(NOTIFY_CHAR, frame((byte) 0x04, data, link.session));
                }
                return;
            case 0x06:
                if (payload[0] == 0x01) {
                    long set = 0;
                    for (int b = 3; b >= 0; b--) {
                        set = (set << 8) | (payload[1 + b] & 0xFF);
                    }
                    clockOffset = EPOCH + set * 1000 - System.currentTimeMillis();
                    link.send(NOTIFY_CHAR, ack(seq, (byte) 0x00));
                    return;
                }
                link.send(NOTIFY_CHAR, ack(seq, (byte) 0x85));
                return;
            default:
                link.send(NOTIFY_CHAR, ack(seq, (byte) 0x81));
        }
    }

    /** {action, length, the digits}. */
    private static String password(byte[] payload) {
        int length = Math.min(payload[1] & 0xFF, 14);
        return new String(payload, 2, length);
    }

    // ---- TI OAD: identify the image, hand out its blocks, take it ----

    /** The app's 22-byte header: image id (8), version (2: minor, major), length (4, little-endian), ... */
    private void identify(Link link, byte[] header) {
        boolean ok = header.length == 22;
        if (ok) {
            imageLength = (header[10] & 0xFF) | (header[11] & 0xFF) << 8 | (header[12] & 0xFF) << 16 | (header[13] & 0xFF) << 24;
            ok = imageLength > 0;
            imageVersion = (header[9] & 0xFF) + "." + (header[8] & 0xFF);
        }
        image = new ByteArrayOutputStream();
        link.send(OAD_IDENTIFY, new byte[]{(byte) (ok ? 0 : 1)});
    }

    private void oadStatus(Link link, byte status) {
        if (status == 0x03 && image != null) {
            askBlock(link, 0);
        } else if (status == 0x04 && image != null && image.size() >= imageLength) {
            firmware = image.toByteArray();
            version = imageVersion;
            image = null;
            reboot(false);
        }
    }

    private void block(Link link, byte[] value) {
        if (image == null || value.length < 5) {
            return;
        }
        int index = (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | (value[3] & 0xFF) << 24;
        if (index * OAD_BLOCK_SIZE != image.size()) {
            link.send(OAD_STATUS, new byte[]{0x12, 0x05});
            return;
        }
        image.write(value, 4, value.length - 4);
        if (image.size() >= imageLength) {
            link.send(OAD_STATUS, new byte[]{0x12, 0x0E});
        } else {
            askBlock(link, index + 1);
        }
    }

    private void askBlock(Link link, int index) {
        link.send(OAD_STATUS, new byte[]{0x12, 0x00, (byte) index, (byte) (index >> 8), (byte) (index >> 16), (byte) (index >> 24)});
    }

    /** Restarts, into the OAD mode or back: every connection drops. */
    private void reboot(boolean intoOad) {
        oadMode = intoOad;
        for (Link link : links) {
            links.remove(link);
            shadowOf(link.gatt).notifyDisconnection(mac);
        }
    }

    // ---- frames ----

    private byte[] frame(byte cmd, byte[] payload, byte[] key) {
        byte[] f = new byte[20];
        f[0] = 1;
        f[1] = tsn++;
        f[2] = sum(payload);
        f[3] = cmd;
        System.arraycopy(aes(Cipher.ENCRYPT_MODE, payload, key), 0, f, 4, 16);
        return f;
    }

    /** An answer to the command with that sequence number: {0, seq, sum, 0x00, status, 0 ...}. */
    private static byte[] ack(byte seq, byte status) {
        byte[] f = new byte[20];
        f[1] = seq;
        f[2] = status;
        f[4] = status;
        return f;
    }

    private static byte sum(byte[] payload) {
        int total = 0;
        for (byte b : payload) {
            total += b;
        }
        return (byte) total;
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyAll(UUID character, byte[] value) {
        for (Link link : links) {
            link.send(character, value);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** One connection: it hands the app's callback all events, and shows the lock what is written. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final Set<UUID> notifying = new HashSet<>();
        byte[] session;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        /** Notifies a value, when the app has turned notifications of that characteristic on. */
        void send(final UUID character, final byte[] value) {
            main.post(() -> {
                if (!links.contains(this) || !notifying.contains(character)) {
                    return;
                }
                for (BluetoothGattService service : gatt.getServices()) {
                    BluetoothGattCharacteristic c = service.getCharacteristic(character);
                    if (c != null) {
                        c.setValue(value);
                        app.onCharacteristicChanged(gatt, c);
                        return;
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            final UUID character = c.getUuid();
            app.onCharacteristicWrite(g, c, status);
            main.post(() -> written(this, character, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(d.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }
    }
}
