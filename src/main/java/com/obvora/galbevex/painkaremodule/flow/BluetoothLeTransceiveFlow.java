/*
 * Runs a queued request-and-reply exchange with one Bluetooth LE device. Callers set the device
 * and callback, call enableTransceive to connect, queue strings with addRequest, then run the
 * runnable from getTaskRunnable on a task thread. That runnable is a state machine over mAction:
 * it waits for the GATT service, asks for a larger MTU where the platform allows it, then writes
 * each queued request and waits for a reply or a timeout before sending the next. Connect,
 * disconnect and close are posted to a Handler on the main looper. Flags shared between threads
 * sit in thread-safe containers, and mAction is volatile because Timer threads also change it.
 */
package com.obvora.galbevex.painkaremodule.flow;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeStateCallback;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.bluetooth.helper.GalbevexBluetoothLeConnectHelper;
import com.obvora.galbevex.common.bluetooth.helper.GalbevexBluetoothLeTransceiverHelper;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.callback.IGalbevexDataAvailableCallback;
import com.obvora.galbevex.common.callback.IGalbevexNotifyCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.constant.Constant;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessagePacker;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothLeTransceiveFlow implements IBluetoothLeFlow {
    /**
     * Event keys passed as the second argument of mCallback.onNotify, with WHO as the first.
     */
    public static final String BLE_TRANS_START = "ble.trans.START";
    public static final String BLE_TRANS_STOP = "ble.trans.STOP";
    public static final String BLE_TRANS_REPLY = "ble.trans.REPLY";
    public static final String BLE_TRANS_NOTIFY = "ble.trans.NOTIFY";
    public static final String BLE_TRANS_ERROR = "ble.trans.ERROR";
    public static final String BLE_TRANS_STATUS = "ble.trans.STATUS";
    private static final String TAG = BluetoothLeTransceiveFlow.class.getSimpleName();
    private static final String WHO = Constant.Workflow.BLE_TRANSCEIVE;
    private static final String ACTION_PREPARE = "action.PREPARE";
    private static final String ACTION_CHECK_SERVICE = "action.CHECK.SERVICE";
    private static final String ACTION_CHECK_MTU = "action.CHECK.MTU";
    private static final String ACTION_REQUEST = "action.REQUEST";
    private static final String ACTION_REPLY = "action.REPLY";
    private static final String ACTION_COMPLETE = "action.COMPLETE";
    private static final String ACTION_EXCEPTION = "action.EXCEPTION";
    /**
     * Milliseconds to wait for any reply after a write before moving on to the next request.
     */
    private static final long WAIT_REPLY_TIME_OUT = 5000;
    /**
     * Milliseconds to wait for the GATT service to become available before the run fails.
     */
    private static final long WAIT_GATT = 5000;
    private static final int BUFFER_CAPACITY = 10;
    private static final int MSG_BLE_TRANS_ENABLE = 0;
    private static final int MSG_BLE_TRANS_DISABLE = 1;
    private static final int MSG_BLE_TRANS_CLOSE = 2;
    /**
     * Every message packer built here is created with encryption on.
     */
    private static final boolean ENABLE_ENCRYPT = true;
    private GalbevexBluetoothLeConnectHelper mBleConnHelper;
    private GalbevexBluetoothLeTransceiverHelper<String> mBleTransHelper;
    private GalbevexThreadSafeQueue<String> mWriteBuffer;
    private GalbevexThreadSafeQueue<String> mReadBuffer;
    /**
     * Set by the data callback when a reply arrives and consumed by the REPLY state, which is how
     * a reply ends the wait.
     */
    private GalbevexThreadSafeContainer<Boolean> mDataAvailable;
    private GalbevexThreadSafeContainer<Boolean> mIsEnabled;
    private Handler mSelfHandler;
    private String mDeviceAddress;
    private String mDeviceName;
    private INotifyPlusCallback<Object> mCallback;
    /**
     * Written by the task loop and by both Timer tasks, so each pass of the loop reads the latest
     * state.
     */
    private volatile String mAction;
    /**
     * Set by BluetoothLeTransCallback once the MTU outcome is known; the CHECK_MTU state waits on
     * it.
     */
    private GalbevexThreadSafeContainer<Boolean> mMTUSettled;
    /**
     * Checked at the top of every loop pass and cleared once seen, so one stop request ends one
     * run.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * Driven by the state callback; only STATE_SERVICE_AVAILABLE sets it true, and the
     * CHECK_SERVICE state polls it.
     */
    private GalbevexThreadSafeContainer<Boolean> mIsServiceAvailable;

    /**
     * The transceiver helper is built on the connect helper's connection, so mBleConnHelper has to
     * exist first; the Handler uses the main looper, so connect and close calls run on the main
     * thread.
     */
    public BluetoothLeTransceiveFlow(Context context, GalbevexTaskService taskService, GalbevexBluetoothLeState state) {
        mBleConnHelper = new GalbevexBluetoothLeConnectHelper(context, state, new BluetoothLeStateCallback());
        mBleTransHelper = new GalbevexBluetoothLeTransceiverHelper<>(context, mBleConnHelper.getConnect(),
                new BluetoothLeDataAvailableCallback(), new BluetoothLeTransCallback(), taskService);
        mWriteBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        mReadBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        mDataAvailable = new GalbevexThreadSafeContainer<>(false);
        mIsEnabled = new GalbevexThreadSafeContainer<>(false);
        mSelfHandler = new SelfHandler(context.getMainLooper(), this);
        mMTUSettled = new GalbevexThreadSafeContainer<>(false);
        mStop = new GalbevexThreadSafeContainer<>(false);
        mIsServiceAvailable = new GalbevexThreadSafeContainer<>(false);
    }

    /**
     * Posts the last address given to setDevice. mIsEnabled turns true only after the Handler
     * connects, so two quick calls can both post. If setDevice was never called, the address is
     * null and the Handler only logs an address error.
     */
    public void enableTransceive() {
        if (!mIsEnabled.read())
            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_ENABLE, mDeviceAddress));
    }

    /**
     * Does nothing unless a connect has succeeded and no close has run since.
     */
    public void disableTransceive() {
        if (mIsEnabled.read())
            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_DISABLE));
    }

    /**
     * Null or empty strings are dropped with a log line and are never queued.
     */
    public void addRequest(String request) {
        if (request == null || request.isEmpty()) {
            Log.d(TAG, "Request is null");
            return;
        }
        mWriteBuffer.add(request);
    }

    /**
     * A null or empty list is ignored; otherwise all strings are queued in list order.
     */
    public void addRequests(List<String> requests) {
        if (requests == null || requests.isEmpty()) {
            Log.d(TAG, "Requests are null");
            return;
        }
        mWriteBuffer.addAll(requests);
    }

    /**
     * Each call builds a new runnable with its own Timer, so any state a Timer task changes
     * belongs to that run alone.
     */
    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        return new GalbevexTaskRunnable() {

            @Override
            public void run() {
                // A single Timer thread serves both the GATT watchdog and the reply timeouts;
                // COMPLETE cancels it.
                Timer timer = new Timer();
                TimerTask timerTask = null;
                mAction = ACTION_PREPARE;
                // Clears a stop left over from before this run so the run is not ended at once.
                mStop.write(false);
                while (true) {
                    // A stop overrides whatever state the loop is in and goes straight to
                    // COMPLETE, so cleanup still runs.
                    if (mStop.read()) {
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }
                    switch (mAction) {
                        case ACTION_PREPARE:
                            mCallback.onNotify(WHO, BLE_TRANS_START, null);
                            // Watchdog: if the service is not available within WAIT_GATT, the
                            // Timer thread switches the loop to EXCEPTION.
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.w(TAG, "Obtain BluetoothLe service failed.");
                                    mAction = ACTION_EXCEPTION;
                                    cancel();
                                }
                            };
                            timer.schedule(timerTask, WAIT_GATT);
                            mAction = ACTION_CHECK_SERVICE;
                            break;
                        case ACTION_CHECK_SERVICE:
                            // Until the service is available, this state does nothing and the loop
                            // spins; the watchdog bounds the wait.
                            if (mIsServiceAvailable.read()) {
                                assert timerTask != null;
                                timerTask.cancel();
                                // A missing GATT after the service is reported counts as a connect
                                // failure.
                                if (mBleConnHelper.getGatt() == null) {
                                    mAction = ACTION_EXCEPTION;
                                    break;
                                }
                                mBleTransHelper.setGatt(mBleConnHelper.getGatt(), mBleConnHelper.getGattService(), mBleConnHelper.getGattCharacteristic());
                                // On API 21 and above, an MTU request goes out and the loop waits
                                // for BluetoothLeTransCallback to install a packer. Older devices
                                // get a default-size packer right away and skip the MTU wait.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Cleared before the request so a settled flag from an earlier
                                    // run does not skip this wait.
                                    mMTUSettled.write(false);
                                    mBleConnHelper.getGatt().requestMtu(Constant.Bluetooth.MAX_MTU_SIZE);
                                    mAction = ACTION_CHECK_MTU;
                                } else {
                                    mBleTransHelper.setMsgPacker(new BluetoothLeMessagePacker(ENABLE_ENCRYPT));
                                    mBleTransHelper.startReply();
                                    mAction = ACTION_REQUEST;
                                }
                            }
                            break;
                        case ACTION_CHECK_MTU:
                            // This wait has no timeout of its own; only a stop ends it if no MTU
                            // status comes.
                            if (mMTUSettled.read()) {
                                mBleTransHelper.startReply();
                                mAction = ACTION_REQUEST;
                            }
                            break;
                        case ACTION_REQUEST:
                            // Sends one request per pass and then waits in REPLY, so requests go
                            // out strictly one at a time in queue order.
                            if (mWriteBuffer.size() > 0) {
                                String buffer = mWriteBuffer.poll();
                                // A reply that came after an earlier request timed out does not
                                // answer this one.
                                mDataAvailable.write(false);
                                mBleTransHelper.onWrite(buffer);
                                mBleTransHelper.startWrite();
                                // On timeout, the caller gets ERROR_CONNECT_TIMEOUT and the loop
                                // goes back to REQUEST, so the next request is sent and the
                                // timed-out one is not retried. For example, with requests A and B
                                // queued, if A gets no reply within 5000 ms, B is written next.
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "Waiting reply timeout.");
                                        mCallback.onNotify(WHO, BLE_TRANS_ERROR, Constant.Message.ERROR_CONNECT_TIMEOUT);
                                        mAction = ACTION_REQUEST;
                                        cancel();
                                    }
                                };
                                timer.schedule(timerTask, WAIT_REPLY_TIME_OUT);
                                mAction = ACTION_REPLY;
                            } else {
                                // Once the write queue is empty, all replies gathered in
                                // mReadBuffer go out in one REPLY notification. If none arrived,
                                // only STOP follows.
                                if (mReadBuffer.size() > 0)
                                    mCallback.onNotify(WHO, BLE_TRANS_REPLY, mReadBuffer.transfer());

                                mAction = ACTION_COMPLETE;
                            }
                            break;
                        case ACTION_REPLY:
                            // Any data callback counts as the reply, even one that carried null
                            // data and added nothing to mReadBuffer.
                            if (mDataAvailable.read()) {
                                mDataAvailable.write(false);
                                assert timerTask != null;
                                timerTask.cancel();
                                mAction = ACTION_REQUEST;
                            }
                            break;
                        case ACTION_EXCEPTION:
                            // The connection is closed through the Handler on the main thread,
                            // while this loop moves on to cleanup.
                            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_CLOSE));
                            mCallback.onNotify(WHO, BLE_TRANS_ERROR, Constant.Message.ERROR_CONNECT_FAILED);
                            mAction = ACTION_COMPLETE;
                            break;
                        case ACTION_COMPLETE:
                            // Cleanup for every way a run ends: requests still queued and unsent
                            // replies are dropped, and the Timer thread is stopped.
                            mBleTransHelper.stopReplyTask();
                            mCallback.onNotify(WHO, BLE_TRANS_STOP, null);
                            mWriteBuffer.clear();
                            mReadBuffer.clear();
                            timer.cancel();
                            timer.purge();
                            return;
                        // mAction only ever holds the action constants, so this branch is never
                        // reached.
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * The callback has to be set before enabling or running. Only the state callback checks it for
     * null.
     */
    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        mCallback = callback;
    }

    /**
     * The name is stored but is not read anywhere in this class; only the address is used, by
     * enableTransceive.
     */
    @Override
    public void setDevice(String deviceName, String deviceAddress) {
        mDeviceName = deviceName;
        mDeviceAddress = deviceAddress;
    }

    /**
     * Only raises the flag; the running loop sees it on its next pass and ends through COMPLETE.
     */
    @Override
    public void stop() {
        mStop.write(true);
    }

    /**
     * Runs when the transceiver helper delivers incoming data. It fills mReadBuffer and signals
     * the REPLY state.
     */
    public class BluetoothLeDataAvailableCallback implements IGalbevexDataAvailableCallback<String> {

        @Override
        public void onDataAvailable(String from, String data) {
            if (data != null)
                mReadBuffer.add(data);

            // Set even for null data, so an empty notification still ends the wait for a reply.
            mDataAvailable.write(true);
        }
    }

    /**
     * Maps connection state changes onto the service flag. Failure states also close the
     * connection through the Handler. Every state, known or not, is passed on to the caller as
     * BLE_TRANS_STATUS.
     */
    private class BluetoothLeStateCallback implements IGalbevexBluetoothLeStateCallback {

        @Override
        public void onBluetoothLeStateChanged(String state) {
            switch (state) {
                // Idle clears the service flag but, unlike the failure states, does not post a
                // close.
                case GalbevexBluetoothLeState.STATE_IDLE:
                    Log.d(TAG, "Idle.");
                    mIsServiceAvailable.write(false);
                    break;
                case GalbevexBluetoothLeState.STATE_CONNECTED:
                    Log.d(TAG, "Connected.");
                    break;
                case GalbevexBluetoothLeState.STATE_SERVICE_AVAILABLE:
                    Log.d(TAG, "Service available.");
                    mIsServiceAvailable.write(true);
                    break;
                case GalbevexBluetoothLeState.STATE_CONNECT_FAILED:
                    Log.d(TAG, "Connect failed.");
                    mIsServiceAvailable.write(false);
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_CLOSE));
                    break;
                case GalbevexBluetoothLeState.STATE_DISCONNECTED:
                    Log.d(TAG, "Disconnected.");
                    mIsServiceAvailable.write(false);
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_CLOSE));
                    break;
                case GalbevexBluetoothLeState.STATE_GATT_ERROR:
                    Log.d(TAG, "GATT error.");
                    mIsServiceAvailable.write(false);
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_TRANS_CLOSE));
                    break;
                default:
                    break;
            }
            if (mCallback != null)
                mCallback.onNotify(WHO, BLE_TRANS_STATUS, state);
        }
    }

    /**
     * Handles transceiver status events. Only the two MTU outcomes matter here: each installs a
     * message packer and then releases the CHECK_MTU wait.
     */
    private class BluetoothLeTransCallback implements IGalbevexNotifyCallback<String> {

        @Override
        public void onNotify(String what, String val) {
            switch (what) {
                case GalbevexBluetoothLeTransceiverHelper.STATUS_MTU_CHANGED:
                    // Usable payload is the negotiated MTU minus the 3-byte ATT header.
                    mBleTransHelper.setMsgPacker(new BluetoothLeMessagePacker(ENABLE_ENCRYPT, Integer.valueOf(val) - Constant.Bluetooth.BLE_PACKAGE_HEAD_SIZE));
                    // Written after setMsgPacker so the loop never starts replies before the sized
                    // packer is in place.
                    mMTUSettled.write(true);
                    break;
                case GalbevexBluetoothLeTransceiverHelper.STATUS_MTU_UNCHANGED:
                    // Without a new MTU, the packer falls back to its default size.
                    mBleTransHelper.setMsgPacker(new BluetoothLeMessagePacker(ENABLE_ENCRYPT));
                    mMTUSettled.write(true);
                // Reached by fall-through from STATUS_MTU_UNCHANGED as well; it only leaves the
                // switch.
                case GalbevexBluetoothLeTransceiverHelper.STATUS_READ_SUCCESS:
                    break;
                case GalbevexBluetoothLeTransceiverHelper.STATUS_WRITE_SUCCESS:
                    break;
                case GalbevexBluetoothLeTransceiverHelper.STATUS_DATA_CHANGED:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs connect, disconnect and close on the main looper. It holds the flow weakly, so a
     * pending message does not keep the flow alive.
     */
    private static class SelfHandler extends Handler {
        private final WeakReference<BluetoothLeTransceiveFlow> mFlow;

        public SelfHandler(Looper looper, BluetoothLeTransceiveFlow flow) {
            super(looper);
            mFlow = new WeakReference<>(flow);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BluetoothLeTransceiveFlow flow = mFlow.get();
            switch (msg.what) {
                // mIsEnabled turns true only when connect reports success; on failure the caller
                // gets ERROR_CONNECT_FAILED and may enable again.
                case MSG_BLE_TRANS_ENABLE:
                    if (msg.obj instanceof String) {
                        String deviceAddress = (String) msg.obj;
                        if (flow.mBleConnHelper.connect(deviceAddress)) {
                            flow.mIsEnabled.write(true);
                            flow.mCallback.onNotify(WHO, BLE_TRANS_NOTIFY, Constant.Message.NOTIFY_CONNECT_SUCCESS);
                        } else {
                            Log.d(TAG, "Cannot connect device.");
                            flow.mCallback.onNotify(WHO, BLE_TRANS_ERROR, Constant.Message.ERROR_CONNECT_FAILED);
                        }
                    } else
                        Log.d(TAG, "Device address error.");
                    break;
                case MSG_BLE_TRANS_DISABLE:
                    // Stops any running loop as well as the link. mIsEnabled stays true here; only
                    // CLOSE clears it.
                    flow.mStop.write(true);
                    flow.mBleTransHelper.stopReplyTask();
                    flow.mBleConnHelper.disconnect();
                    flow.mCallback.onNotify(WHO, BLE_TRANS_NOTIFY, Constant.Message.NOTIFY_DISCONNECT_SUCCESS);
                    break;
                // Posted by the failure states, by EXCEPTION and by nothing else. It releases the
                // connection and lets enableTransceive connect again.
                case MSG_BLE_TRANS_CLOSE:
                    flow.mBleConnHelper.close();
                    flow.mIsEnabled.write(false);
                    flow.mCallback.onNotify(WHO, BLE_TRANS_NOTIFY, Constant.Message.NOTIFY_CONNECTION_CLOSED);
                    break;
                default:
                    break;
            }
        }
    }
}
