// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * Bluetooth LE client over Android's BluetoothAdapter and BluetoothGatt: one GATT connection per
 * device address, its requests run one at a time, and every answer comes on the main thread.
 */
public class BluetoothClient {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int REQUEST_TIMEOUT = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, new BleConnectOptions.Builder().build(), response);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Link link = links.get(mac);
        if (link == null) {
            link = new Link(mac);
            links.put(mac, link);
        }
        if (link.profile != null) {
            answerConnect(response, REQUEST_SUCCESS, link.profile);
            return;
        }
        link.connectResponses.add(response);
        if (link.gatt == null) {
            link.attemptsLeft = options.getAttempts();
            link.timeout = options.getTimeout();
            link.open();
        }
    }

    public void disconnect(String mac) {
        Link link = links.get(mac);
        if (link != null) {
            link.attemptsLeft = 0;
            link.lost();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void read(String mac, final UUID service, final UUID character, final BleReadResponse response) {
        enqueue(mac, new Op() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic c = link.find(service, character);
                return c != null && link.gatt.readCharacteristic(c);
            }

            @Override
            void answer(int code, Object value) {
                response.onResponse(code, (byte[]) value);
            }
        });
    }

    public void write(String mac, final UUID service, final UUID character, final byte[] value,
                      final BleWriteResponse response) {
        enqueue(mac, new Op() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic c = link.find(service, character);
                if (c == null) {
                    return false;
                }
                c.setValue(value);
                return link.gatt.writeCharacteristic(c);
            }

            @Override
            void answer(int code, Object ignored) {
                response.onResponse(code);
            }
        });
    }

    public void notify(String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        enqueue(mac, new Op() {
            @Override
            boolean start(Link link) {
                BluetoothGattCharacteristic c = link.find(service, character);
                if (c == null || !link.gatt.setCharacteristicNotification(c, true)) {
                    return false;
                }
                link.notifies.put(service + "/" + character, response);
                BluetoothGattDescriptor d = c.getDescriptor(CCCD);
                if (d == null) {
                    link.finish(this, REQUEST_SUCCESS, null);
                    return true;
                }
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return link.gatt.writeDescriptor(d);
            }

            @Override
            void answer(int code, Object ignored) {
                response.onResponse(code);
            }
        });
    }

    public void requestMtu(String mac, final int mtu, final BleMtuResponse response) {
        enqueue(mac, new Op() {
            @Override
            boolean start(Link link) {
                return link.gatt.requestMtu(mtu);
            }

            @Override
            void answer(int code, Object value) {
                response.onResponse(code, (Integer) value);
            }
        });
    }

    public void search(SearchRequest request, final SearchResponse response) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            response.onSearchCanceled();
            return;
        }
        final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This stub builds the result from the device alone and drops the rssi and
                        // scan record that onLeScan gets; the library's SearchResult carries both.
                        response.onDeviceFounded(new SearchResult(device));
                    }
                });
            }
        };
        response.onSearchStarted();
        // This stub runs one LE scan for request.getDuration(). The library runs the request's
        // list of search tasks in turn, and these can be BLE or classic and can repeat.
        adapter.startLeScan(callback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.stopLeScan(callback);
                response.onSearchStopped();
            }
        }, request.getDuration());
    }

    private void enqueue(String mac, final Op op) {
        final Link link = links.get(mac);
        if (link == null || link.profile == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    op.answer(REQUEST_FAILED, null);
                }
            });
            return;
        }
        link.queue.add(op);
        link.next();
    }

    private void answerConnect(final BleConnectResponse response, final int code, final BleGattProfile profile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, profile);
            }
        });
    }

    private void tellStatus(final String mac, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<BleConnectStatusListener> list = statusListeners.get(mac);
                if (list != null) {
                    for (BleConnectStatusListener l : new ArrayList<>(list)) {
                        l.onConnectStatusChanged(mac, status);
                    }
                }
            }
        });
    }

    /** One request on a connected device; it ends in answer(), called once. */
    private abstract static class Op {
        abstract boolean start(Link link);

        abstract void answer(int code, Object value);
    }

    /** The GATT connection to one device and its queue of requests. */
    private class Link extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        BleGattProfile profile;
        int attemptsLeft;
        int timeout;
        final List<BleConnectResponse> connectResponses = new ArrayList<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();
        Op current;

        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                lost();
            }
        };
        final Runnable requestTimeout = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    finish(current, REQUEST_FAILED, null);
                }
            }
        };

        Link(String mac) {
            this.mac = mac;
        }

        void open() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                attemptsLeft = 0;
                lost();
                return;
            }
            attemptsLeft--;
            handler.postDelayed(connectTimeout, timeout);
            gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, this);
        }

        /** The connection failed or ended: answer what waits, then try again if tries are left. */
        void lost() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(requestTimeout);
            boolean wasConnected = profile != null;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            gatt = null;
            profile = null;
            notifies.clear();
            List<Op> failed = new ArrayList<>(queue);
            if (current != null) {
                failed.add(0, current);
            }
            queue.clear();
            current = null;
            for (final Op op : failed) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        op.answer(REQUEST_FAILED, null);
                    }
                });
            }
            if (wasConnected) {
                tellStatus(mac, STATUS_DISCONNECTED);
            }
            if (!connectResponses.isEmpty() && attemptsLeft > 0) {
                open();
                return;
            }
            for (BleConnectResponse r : connectResponses) {
                answerConnect(r, REQUEST_FAILED, null);
            }
            connectResponses.clear();
            links.remove(mac);
        }

        BluetoothGattCharacteristic find(UUID service, UUID character) {
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void next() {
            while (current == null && !queue.isEmpty() && gatt != null) {
                Op op = queue.poll();
                current = op;
                handler.postDelayed(requestTimeout, REQUEST_TIMEOUT);
                if (!op.start(this)) {
                    finish(op, REQUEST_FAILED, null);
                }
            }
        }

        void finish(final Op op, final int code, final Object value) {
            if (op != current) {
                return;
            }
            handler.removeCallbacks(requestTimeout);
            current = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    op.answer(code, value);
                }
            });
            next();
        }

        private void onMain(final BluetoothGatt g, final Runnable r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) {
                        r.run();
                    }
                }
            });
        }

        private void finishCurrent(BluetoothGatt g, final int status, final Object value) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (current != null) {
                        finish(current, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, value);
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!g.discoverServices()) {
                            lost();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        lost();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        lost();
                        return;
                    }
                    handler.removeCallbacks(connectTimeout);
                    profile = new BleGattProfile(g.getServices());
                    for (BleConnectResponse r : connectResponses) {
                        answerConnect(r, REQUEST_SUCCESS, profile);
                    }
                    connectResponses.clear();
                    tellStatus(mac, STATUS_CONNECTED);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            finishCurrent(g, status, value == null ? null : value.clone());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            finishCurrent(g, status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            finishCurrent(g, status, null);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            finishCurrent(g, status, mtu);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    UUID service = c.getService().getUuid();
                    BleNotifyResponse r = notifies.get(service + "/" + c.getUuid());
                    if (r != null) {
                        r.onNotify(service, c.getUuid(), value);
                    }
                }
            });
        }
    }
}
