/*
 * Exchanges messages of type MSG with a Bluetooth LE device over one GATT characteristic, using a
 * packer to split each message into byte packets and to rebuild messages from received bytes.
 * Outgoing packets wait in a write queue that the Writer task sends one at a time. A packet counts
 * as delivered only once the write callback sets a shared success flag. Incoming bytes arrive
 * through the listener registered in the constructor, go into a read queue, and are rebuilt into
 * messages by a Reply or Reader task and handed to the data callback. setGatt and setMsgPacker
 * must be called before any start method or onWrite, since the start methods refuse to run without
 * the GATT objects and every task uses the packer.
 */
package com.obvora.galbevex.common.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeDataAvailableListener;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothGattAttributes;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeConnect;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeLib;
import com.obvora.galbevex.common.callback.IGalbevexDataAvailableCallback;
import com.obvora.galbevex.common.callback.IGalbevexNotifyCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.message.IGalbevexMessagePacker;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.common.utility.GalbevexThreader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * MSG is whatever the packer builds from byte packets and splits into them; the helper never
 * inspects it and only passes it between the packer and the callbacks.
 */
public class GalbevexBluetoothLeTransceiverHelper<MSG> {
    /**
     * These keys are the first argument the listener passes to the status callback; only the MTU
     * pair carries a value, the MTU as a decimal string.
     */
    public final static String STATUS_DATA_CHANGED = "status.data.changed";
    public final static String STATUS_READ_SUCCESS = "status.read.success";
    public final static String STATUS_WRITE_SUCCESS = "status.write.success";
    public final static String STATUS_MTU_CHANGED = "status.mtu.changed";
    public final static String STATUS_MTU_UNCHANGED = "staus.mtu.unchanged";

    public final static String TAG = GalbevexBluetoothLeTransceiverHelper.class.getSimpleName();

    private final static UUID UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR =
            UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR_RW);
    private final static UUID UUID_BLUETOOTH_LE_CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_CLIENT_CHARACTERISTIC_CONFIG);
    /**
     * The Writer resends a packet while its counter is below this value, so with 5 a packet gets
     * six tries, each followed by a WRITE_DELAY wait, before it is dropped.
     */
    private final static int RETRY_TIMES = 5;
    private final static int BUFFER_CAPACITY = 500;
    private final static long WRITE_DELAY = 20;
    private final static long REPLY_DELAY = 5;
    /**
     * Pause after each read request the Reader issues while the read queue is empty, which paces
     * how often it asks the device for data.
     */
    private final static long READER_DELAY = 500;

    private GalbevexThreadSafeQueue<byte[]> mReadBuffer;
    private GalbevexThreadSafeQueue<byte[]> mWriteBuffer;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mGattCharacteristic;
    /**
     * Holds the characteristic whose notification was last set up; readCharacteristic turns it off
     * before reading and clears this field.
     */
    private BluetoothGattCharacteristic mGattNotifyCharacteristic;
    private BluetoothGattService mGattService;
    private IGalbevexDataAvailableCallback<MSG> mDataAvailableCallback;
    private IGalbevexNotifyCallback<String> mTransStatusCallback;
    private GalbevexBluetoothLeConnect mBluetoothConnect;
    private IGalbevexMessagePacker<MSG> mMsgPacker;
    private BluetoothAdapter mBluetoothAdapter;
    private GalbevexTaskService mTaskService;
    /**
     * The write callback sets this, and the Writer clears it once it has counted the packet at the
     * head as sent.
     */
    private GalbevexThreadSafeContainer<Boolean> mWriteSuccess;
    /**
     * startReply replaces this on each call, so it always refers to the flag of the newest Reply
     * task.
     */
    private GalbevexThreadSafeContainer<Boolean> mStopReplyThread;
    private GalbevexThreadSafeContainer<Boolean> mStopReaderThread;


    /**
     * Registers the inner listener with the connection, so its read, write, change and MTU
     * callbacks drive this helper's queues and status notifications; all three flags start false.
     */
    public GalbevexBluetoothLeTransceiverHelper(Context context, GalbevexBluetoothLeConnect connect, IGalbevexDataAvailableCallback<MSG> dataAvailableCallback, IGalbevexNotifyCallback<String> transStatusCallback, GalbevexTaskService taskService) {
        mBluetoothAdapter = GalbevexBluetoothLeLib.getBluetoothAdapter(context);
        mBluetoothConnect = connect;
        mBluetoothConnect.setBluetoothLeDataAvailableListener(new GalbevexBluetoothLeDataAvailableListener());
        mReadBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        mWriteBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        mGattNotifyCharacteristic = null;
        mDataAvailableCallback = dataAvailableCallback;
        mTransStatusCallback = transStatusCallback;
        mTaskService = taskService;
        mWriteSuccess = new GalbevexThreadSafeContainer<>(false);
        mStopReplyThread = new GalbevexThreadSafeContainer<>(false);
        mStopReaderThread = new GalbevexThreadSafeContainer<>(false);
    }

    public void setMsgPacker(IGalbevexMessagePacker<MSG> messagePacker) {
        mMsgPacker = messagePacker;
    }

    /**
     * Stores the GATT objects every start method checks for; the characteristic given here is both
     * written to by the Writer and read by the Reader.
     */
    public void setGatt(BluetoothGatt bluetoothGatt, BluetoothGattService gattService, BluetoothGattCharacteristic gattCharacteristic) {
        mBluetoothGatt = bluetoothGatt;
        mGattService = gattService;
        mGattCharacteristic = gattCharacteristic;
    }

    public boolean startReply() {
        boolean result = false;
        if (mBluetoothGatt == null || mGattService == null || mGattCharacteristic == null) {
            Log.w(TAG, "GATT service not found.");
        } else {
            // Each run gets its own stop flag: the loop of the run before still ends on its stop,
            // instead of polling the buffer beside this one.
            mStopReplyThread = new GalbevexThreadSafeContainer<>(false);
            mTaskService.execute(new Reply());
            result = true;
        }
        return result;
    }

    /**
     * The Writer returns as soon as the write queue is empty, so packets queued afterwards need
     * another call to this method.
     */
    public boolean startWrite() {
        boolean result = false;
        if (mBluetoothGatt == null || mGattService == null || mGattCharacteristic == null) {
            Log.w(TAG, "GATT service not found.");
        } else {
            mTaskService.execute(new Writer());
            result = true;
        }
        return result;
    }

    public boolean startRead() {
        boolean result = false;
        if (mBluetoothGatt == null || mGattService == null || mGattCharacteristic == null) {
            Log.w(TAG, "GATT service not found.");
        } else {
            // Clears the shared stop flag before scheduling; after a stopReaderTask call it would
            // still be set and the new Reader would exit at once.
            mStopReaderThread.write(false);
            mTaskService.execute(new Reader());
            result = true;
        }
        return result;
    }

    /**
     * Affects only the Reply task started last, because each startReply swaps in a fresh flag.
     */
    public void stopReplyTask() {
        mStopReplyThread.write(true);
    }

    public void stopReaderTask() {
        mStopReaderThread.write(true);
    }

    /**
     * Nothing is sent here: the packets only join the write queue until a Writer runs. A null
     * message or a null or empty packet list leaves the queue unchanged.
     */
    public void onWrite(MSG msg) {
        if (msg == null) {
            Log.w(TAG, "Written string is null.");
        } else {
            ArrayList<byte[]> bytesList = mMsgPacker.onUnpack(msg);
            if (bytesList == null || bytesList.size() <= 0) {
                Log.w(TAG, "Written bytes are null.");
            } else {
                mWriteBuffer.addAll(bytesList);
            }
        }
    }

    /**
     * Needs the read property. Any notification recorded earlier is disabled first, and if that
     * fails the read is skipped. After the read is started, notification is enabled on this
     * characteristic, so true means both steps succeeded.
     */
    private boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean result = false;
        int characteristicProperties = characteristic.getProperties();
        if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            if (mGattNotifyCharacteristic != null) {
                if(!setCharacteristicNotification(mGattNotifyCharacteristic, false)){
                    return result;
                }
                mGattNotifyCharacteristic = null;
            }
            if(mBluetoothConnect.readCharacteristic(mBluetoothAdapter, mBluetoothGatt, characteristic)) {
                result = setCharacteristicNotification(characteristic, true);
            }
        }
        return result;
    }

    private boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        int characteristicProperties = characteristic.getProperties();
        // Either write property is enough, but notification must be set up on the same
        // characteristic before the connection's write is issued and its result returned.
        if (((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) | (characteristicProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) > 0) {
            if (setCharacteristicNotification(characteristic, true)) {
                return mBluetoothConnect.writeCharacteristic(mBluetoothAdapter, mBluetoothGatt, characteristic);
            }
        }
        return false;
    }

    /**
     * Works only on characteristics that can notify, and records this one before calling the
     * connection. True comes back only for the serial-port characteristic. If its client
     * configuration descriptor lacks the enable value, that value is set and the result of writing
     * the descriptor is returned; otherwise true.
     */
    private boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        int characteristicProperties = characteristic.getProperties();
        if ((characteristicProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            mGattNotifyCharacteristic = characteristic;
            if (mBluetoothConnect.setCharacteristicNotification(mBluetoothAdapter, mBluetoothGatt, characteristic, enable)) {
                if (UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR.equals(characteristic.getUuid())) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_BLUETOOTH_LE_CLIENT_CHARACTERISTIC_CONFIG);
                    if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        return mBluetoothGatt.writeDescriptor(descriptor);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private class Writer extends GalbevexTaskRunnable {
        @Override
        public void run() {
            // One writer drains the queue at a time: a second one started while the first waits
            // for its callback would send the packet at the head again.
            synchronized (GalbevexBluetoothLeTransceiverHelper.this) {
                int retry = 0;
                while (!mWriteBuffer.isEmpty()) {
                    if (mGattCharacteristic == null) {
                        Log.w(TAG, "GATT Characteristic is null.");
                        break;
                    }
                    // The packet is peeked, not removed, so a failed send leaves it at the head to
                    // be sent again on the next pass.
                    byte[] bytes = mWriteBuffer.peek();
                    // A null or empty head is never written but still waits and counts retries, so
                    // it leaves the queue after the same number of passes.
                    if (bytes != null && bytes.length != 0) {
                        mGattCharacteristic.setValue(bytes);
                        writeCharacteristic(mGattCharacteristic);
                    }
                    // Gives the write callback time to set the success flag before the flag is
                    // checked.
                    new GalbevexThreader.WaitThread(WRITE_DELAY).run();
                    // Success removes the packet and resets the counter for the next one. With
                    // RETRY_TIMES 5, failures raise retry from 0 to 5, and the sixth failure takes
                    // the else branch, drops the packet and starts the next packet at 0.
                    if (mWriteSuccess.read()) {
                        mWriteSuccess.write(false);
                        retry = 0;
                        Log.d(TAG, String.format("Write %s success.", GalbevexDataHandler.Byte.bytesToHex(mWriteBuffer.poll())));
                    } else {
                        if (retry < RETRY_TIMES) {
                            retry++;
                        } else {
                            retry = 0;
                            Log.d(TAG, String.format("Package %s loss.", GalbevexDataHandler.Byte.bytesToHex(mWriteBuffer.poll())));
                            continue;
                        }

                    }

                }
            }
        }

    }

    private class Reply extends GalbevexTaskRunnable {
        /**
         * This initializer runs at construction, after startReply has swapped in the new flag, so
         * the task keeps the flag of its own run.
         */
        private final GalbevexThreadSafeContainer<Boolean> mStop = mStopReplyThread;

        @Override
        public void run() {
            // Polls the read queue without pausing while it is empty; the REPLY_DELAY wait happens
            // only after a message has been delivered.
            while (!mStop.read()) {
                if (!mReadBuffer.isEmpty()) {
                    byte[] bytes = mReadBuffer.poll();
                    // When the packer returns null, nothing is delivered and the polled bytes are
                    // not put back.
                    MSG msg = mMsgPacker.onPack(bytes);
                    if (msg != null) {
                        mDataAvailableCallback.onDataAvailable(TAG, msg);
                        new GalbevexThreader.WaitThread(REPLY_DELAY).run();
                    }
                }
            }
        }
    }

    private class Reader extends GalbevexTaskRunnable {
        @Override
        public void run() {
            while (!mStopReaderThread.read()) {
                if (mGattCharacteristic == null) {
                    Log.w(TAG, "GATT Characteristic is null.");
                    break;
                }
                // An empty queue triggers a read request and a pause. Otherwise the Reader unpacks
                // one queued packet per pass, so it drains queued data before issuing the next
                // read.
                if (mReadBuffer.isEmpty()) {
                    readCharacteristic(mGattCharacteristic);
                    new GalbevexThreader.WaitThread(READER_DELAY).run();
                } else {
                    byte[] bytes = mReadBuffer.poll();
                    MSG msg = mMsgPacker.onPack(bytes);
                    if (msg != null) {
                        mDataAvailableCallback.onDataAvailable(TAG, msg);
                    }
                }
            }
        }
    }


    private class GalbevexBluetoothLeDataAvailableListener implements IGalbevexBluetoothLeDataAvailableListener {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only the status is reported; received data reaches the read queue through
            // onCharacteristicChanged, not here.
            mTransStatusCallback.onNotify(STATUS_READ_SUCCESS, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mTransStatusCallback.onNotify(STATUS_WRITE_SUCCESS, null);
            String hexValue = GalbevexDataHandler.Byte.bytesToHex(characteristic.getValue());
            if (hexValue != null) {
                Log.d(TAG, String.format("Characteristic write callback:%s is received.", hexValue));
            } else {
                Log.w(TAG, "Characteristic write callback is null.");
            }
            // Tells the waiting Writer that the packet at the head went through; the Writer checks
            // this after its WRITE_DELAY wait.
            mWriteSuccess.write(true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mTransStatusCallback.onNotify(STATUS_DATA_CHANGED, null);
            byte[] data = characteristic.getValue();
            // Only non-empty values are queued for a Reply or Reader task to unpack; empty
            // notifications still report the status above.
            if (data != null && data.length > 0) {
                mReadBuffer.add(data);
                Log.d(TAG, String.format("Characteristic Changed callback:%s is received.", GalbevexDataHandler.Byte.bytesToHex(characteristic.getValue())));
            }
        }

        @Override
        public void onMTUChanged(BluetoothGatt gatt, int mtu, boolean success) {
            // Both outcomes pass the MTU as a decimal string; only the status key differs.
            if (success) {
                mTransStatusCallback.onNotify(STATUS_MTU_CHANGED, String.valueOf(mtu));
            } else {
                mTransStatusCallback.onNotify(STATUS_MTU_UNCHANGED, String.valueOf(mtu));
            }
        }
    }
}
