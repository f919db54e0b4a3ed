/*
 * Stand-in of the treatment pad, for tests and local runs under Robolectric; not part of the app.
 *
 * Robolectric's Bluetooth shadows connect no device: this pad takes every GATT link the app opens to
 * its address, offers the serial-port service (FFE0/FFE1/2902), decodes the app's framed requests
 * with the app's own BluetoothLeMessagePacker and answers each command the flows send from its own
 * state, in 20-byte notifications from a pad thread. It sends nothing for what it does not know.
 * Its memory is the map of BluetoothLeAttributeMaker: 1000 writes a piece, 1001 reads one, 1003 runs
 * the protocols and metadata of the request buffer, and a treatment that ends leaves a log in the
 * next of the four log buffers, with bio data for each feedback period it ran; 1006 makes it a fresh
 * pad. It advertises to the adapter's legacy LE scan.
 *
 * In a test: PadStub pad = PadStub.attach(context, productId); then pad.failNext("1000") to make the
 * next write with that code answer a status other than OK, pad.endTreatment() to let the running
 * treatment reach its end now, pad.request("S0401") to start a request of its own.
 */
package com.galbevex.stubs;

import static com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttributeMaker.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galbevex.triouser.utils.DeviceUtils;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothGattAttributes;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeLib;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessagePacker;
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PadStub {

    public static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private static final String SOFTWARE_VERSION = "1.0";
    private static final String HARDWARE_VERSION = "1";
    private static final String BATTERY = "80";
    /** What the pad "measures" each feedback period: a fixed impedance-phrase pair. */
    private static final String BIO_DATA_PAIR = "500-30";
    private static final int NOTIFICATION_SIZE = 20;
    private static final long ADVERTISE_PERIOD_MS = 100;
    private static final long MINUTE_MS = TimeUnit.MINUTES.toMillis(1);

    private final String mProductId;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Everything the pad does runs here, one step at a time, so its state needs no lock.
     */
    private final ScheduledExecutorService mPadThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pad");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, String> mMemory = new HashMap<>();
    private final List<String> mPendingRequests = new ArrayList<>();
    private final List<String> mAnswers = new CopyOnWriteArrayList<>();
    private Link mLink;
    private String mStatus = "0";
    private long mClockOffset;
    private long mStartedAt;
    private List<PadParameters> mRunning;
    private ScheduledFuture<?> mEnd;
    private int mLogCount;
    private String mFailCode;

    private PadStub(Context context, String productId) {
        mProductId = productId;
        mAdapter = GalbevexBluetoothLeLib.getBluetoothAdapter(context);
        mDevice = mAdapter.getRemoteDevice(ADDRESS);
        shadowOf(mDevice).setName(new DeviceUtils().getBLEName(productId));
        shadowOf(mDevice).setGattConnectionInterceptor(this::onGattConnection);
    }

    /**
     * Puts a pad registered as productId in range: the app's scan finds it by its BLE name and
     * every GATT link opened to {@link #ADDRESS} reaches it.
     */
    public static PadStub attach(Context context, String productId) {
        PadStub pad = new PadStub(context, productId);
        pad.mMainHandler.post(pad::advertise);
        return pad;
    }

    /**
     * The next request with this code (e.g. "1000") is answered with status "ERROR", not done.
     */
    public void failNext(String code) {
        mPadThread.execute(() -> mFailCode = code);
    }

    /**
     * The running treatment reaches its end now, as if its time had passed.
     */
    public void endTreatment() {
        mPadThread.execute(() -> finishTreatment(true));
    }

    /**
     * Sends a request of the pad's own ("S0401") on the app's link, once the link is up.
     */
    public void request(String text) {
        mPadThread.execute(() -> {
            mPendingRequests.add(text);
            sendPendingRequests();
        });
    }

    /**
     * What the app answered to the pad's own requests, in order.
     */
    public List<String> answers() {
        return mAnswers;
    }

    private void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(mAdapter).getLeScanCallbacks())) {
            callback.onLeScan(mDevice, -50, new byte[0]);
        }
        mMainHandler.postDelayed(this::advertise, ADVERTISE_PERIOD_MS);
    }

    private void onGattConnection(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_SERV),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = serialPort();
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).setGattCallback(new Link(gatt, shadowOf(gatt).getGattCallback()));
        // The app keeps the gatt only once connectGatt has returned, so the link comes up after.
        mMainHandler.post(gatt::connect);
    }

    private static BluetoothGattCharacteristic serialPort() {
        return new BluetoothGattCharacteristic(
                UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR_RW),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private void sendPendingRequests() {
        if (mLink != null) {
            for (String text : mPendingRequests) {
                mLink.send(text);
            }
            mPendingRequests.clear();
        }
    }

    /**
     * The reply to one request of the app, or null for what the pad does not know.
     */
    private String answer(String text) {
        String[] fields = text.split(",", -1);
        String code = fields[0].substring(1);
        if (code.equals(mFailCode)) {
            mFailCode = null;
            return "R" + code + ",pad,ERROR";
        }
        switch (fields[0]) {
            case "S0101":
                return "R0101,pad," + mProductId + ",1," + BATTERY;
            case "S0105":
                return "R0105,pad," + mProductId;
            case "S0106":
                return "R0106,pad," + SOFTWARE_VERSION + "," + HARDWARE_VERSION;
            case "S0501":
                return "R0501," + currentSection() + "," + mStatus + "," + BATTERY + ",0";
            case "S0502": {
                if (!"1".equals(mStatus)) {
                    return "R0502," + protocolId() + ",0,0,0";
                }
                int section = currentSection();
                long sectionStart = mStartedAt;
                for (int i = 0; i < section; i++) {
                    sectionStart += duration(mRunning.get(i));
                }
                return "R0502," + protocolId() + "," + section + "," + duration(mRunning.get(section)) + ","
                        + (System.currentTimeMillis() - sectionStart);
            }
            case "S0204":
                if (!"stop".equals(fields[2])) {
                    return null;
                }
                finishTreatment(false);
                return "R0204,pad,OK";
            case "S1000": {
                String[] write = text.split(",", 4);
                mMemory.put(Integer.parseInt(write[1]), write[3]);
                return "R1000,pad,OK";
            }
            case "S1001": {
                String piece = mMemory.getOrDefault(Integer.parseInt(fields[1]), "");
                return "R1001," + piece.length() + "," + piece + ",OK";
            }
            case "S1002":
                mClockOffset = Long.parseLong(fields[1]) - System.currentTimeMillis();
                return "R1002,pad,OK";
            case "S1003":
                return "R1003,pad," + (startTreatment() ? "OK" : "ERROR");
            case "S1004": {
                TreatmentMetadataPad metadata = requestMetadata();
                return metadata == null ? "R1004" : "R1004," + metadata.getProtocol_id() + "," + metadata.getProfile_id()
                        + "," + metadata.getPlacement_id() + "," + metadata.getBody_id() + "," + metadata.getProvider_id();
            }
            case "S1005":
                return "R1005," + ((mStartedAt == 0 ? System.currentTimeMillis() : mStartedAt) + mClockOffset);
            case "S1006":
                finishTreatment(false);
                mMemory.clear();
                mStatus = "0";
                mStartedAt = 0;
                mClockOffset = 0;
                mLogCount = 0;
                return "R1006,pad,OK";
            default:
                if (text.startsWith("R")) {
                    mAnswers.add(text);
                }
                return null;
        }
    }

    /**
     * Runs the protocols stored in the request buffer: pieces are read on while each is full.
     */
    private boolean startTreatment() {
        List<String> pieces = readPieces(REQUEST_BUFFER_ADDRESS + PROTOCOLS_OFFSET);
        TreatmentProtocolsPad protocols = TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(pieces);
        if (protocols == null || protocols.getParameters_list().isEmpty()) {
            return false;
        }
        finishTreatment(false);
        mRunning = protocols.getParameters_list();
        mStartedAt = System.currentTimeMillis();
        mStatus = "1";
        long total = 0;
        for (PadParameters section : mRunning) {
            total += duration(section);
        }
        mEnd = mPadThread.schedule(() -> finishTreatment(true), total, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * Ends the running treatment, if any, and logs it in the next log buffer: the request buffer
     * it ran, its index, its start on the pad's clock, its status (1 when it ran to its end,
     * then the minutes it ran) and its bio data (a pair each feedback period of the metadata).
     */
    private void finishTreatment(boolean toEnd) {
        if (!"1".equals(mStatus)) {
            return;
        }
        mEnd.cancel(false);
        long ran = 0;
        for (PadParameters section : mRunning) {
            ran += duration(section);
        }
        ran = toEnd ? ran : Math.min(ran, System.currentTimeMillis() - mStartedAt);
        int log = logAddress(mLogCount % 4);
        mLogCount++;
        mMemory.keySet().removeIf(address -> address >= log && address < log + LOG_BUFFER_SIZE);
        for (Map.Entry<Integer, String> entry : new HashMap<>(mMemory).entrySet()) {
            if (entry.getKey() < LOG_BUFFER_ADDRESS) {
                mMemory.put(log + entry.getKey(), entry.getValue());
            }
        }
        mMemory.put(log + INDEX_OFFSET, mLogCount + ";");
        mMemory.put(log + TIMESTAMP_OFFSET, (mStartedAt + mClockOffset) + ";");
        mMemory.put(log + STATUS_OFFSET, (toEnd ? "1" : "0") + "," + ran / MINUTE_MS + ";");
        TreatmentMetadataPad metadata = requestMetadata();
        long period = metadata == null ? 0 : Long.parseLong(metadata.getCollect_feedback_period()) * MINUTE_MS;
        StringBuilder bioData = new StringBuilder();
        for (long at = period; period > 0 && at <= ran; at += period) {
            bioData.append(bioData.length() == 0 ? "" : ",").append(BIO_DATA_PAIR);
        }
        String[] pieces = GalbevexDataHandler.StringData.splitByLength(bioData.append(";").toString(), BUFFER_PIECE_SIZE);
        for (int i = 0; i < pieces.length; i++) {
            mMemory.put(log + BIO_DATA_OFFSET + i * BUFFER_PIECE_SIZE, pieces[i]);
        }
        mStatus = "2";
    }

    private List<String> readPieces(int address) {
        List<String> pieces = new ArrayList<>();
        String piece;
        do {
            piece = mMemory.getOrDefault(address, "");
            pieces.add(piece);
            address += BUFFER_PIECE_SIZE;
        } while (piece.length() == BUFFER_PIECE_SIZE);
        return pieces;
    }

    private int currentSection() {
        if (!"1".equals(mStatus)) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - mStartedAt;
        int section = 0;
        while (section < mRunning.size() - 1 && elapsed >= duration(mRunning.get(section))) {
            elapsed -= duration(mRunning.get(section++));
        }
        return section;
    }

    private String protocolId() {
        TreatmentMetadataPad metadata = requestMetadata();
        return metadata == null ? "0" : metadata.getProtocol_id();
    }

    /** The metadata written to the request buffer, or null. */
    private TreatmentMetadataPad requestMetadata() {
        return TreatmentDataParser.PadModule.parseStringToTreatmentMetadataPad(
                mMemory.get(REQUEST_BUFFER_ADDRESS + METADATA_OFFSET));
    }

    private static long duration(PadParameters section) {
        return Long.parseLong(section.getDuration()) * MINUTE_MS;
    }

    private static int logAddress(int buffer) {
        return LOG_BUFFER_ADDRESS + buffer * LOG_BUFFER_SIZE;
    }

    /**
     * One GATT link of the app: passes every callback on to the app's and takes the app's writes.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt mGatt;
        private final BluetoothGattCallback mApp;
        private final BluetoothGattCharacteristic mNotification = serialPort();
        private final BluetoothLeMessagePacker mIncoming = new BluetoothLeMessagePacker(true);

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            mGatt = gatt;
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mApp.onMtuChanged(gatt, mtu, status);
            mPadThread.execute(() -> {
                mLink = this;
                sendPendingRequests();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] bytes = characteristic.getValue().clone();
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            mPadThread.execute(() -> {
                String text = mIncoming.onPack(bytes);
                String reply = text == null ? null : answer(text);
                if (reply != null) {
                    send(reply);
                }
            });
        }

        void send(String text) {
            for (byte[] chunk : new BluetoothLeMessagePacker(true, NOTIFICATION_SIZE).onUnpack(text)) {
                mNotification.setValue(chunk);
                mApp.onCharacteristicChanged(mGatt, mNotification);
            }
        }
    }
}
