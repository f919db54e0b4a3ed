/*
 * Runs the Bluetooth LE side that answers requests: a task runnable polls a string state machine
 * that waits for the GATT service, settles the MTU and then alternates between handing received
 * requests to the owner and sending back one queued response. Connection and transceiver callbacks
 * arrive on other threads and reach the loop only through thread-safe flag containers and two
 * queues. Connect, disconnect and close are posted to a handler on the main looper. Callers set
 * the callback and device first, because every path reports through mCallback and enabling reads
 * the stored address. addResponse feeds the write queue, and stop or disableTransceive set a flag
 * that the loop turns into its completion stage.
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ble response flow.
 */
public class BluetoothLeResponseFlow implements IBluetoothLeFlow {

    private static final String TAG = BluetoothLeResponseFlow.class.getSimpleName();
    /**
     * Passed as the first onNotify argument on every report, so the owner can tell which flow is
     * speaking.
     */
    private static final String WHO = Constant.Workflow.BLE_RESPONSE;
    private static final boolean ENABLE_ENCRYPT = true;
    /**
     * Capacity handed to both the read and the write queue.
     */
    private static final int BUFFER_CAPACITY = 5;
    /**
     * Milliseconds the prepare stage allows for the service to become available before the timer
     * thread forces the exception stage.
     */
    private static final long WAIT_GATT = 2000L;
    /**
     * Milliseconds the response stage waits for addResponse before the timer thread sends the loop
     * back to waiting for a request.
     */
    private static final long WAIT_RESPONSE_TIME_OUT = 5000L;
    /**
     * Message codes handled by SelfHandler on the main looper.
     */
    private static final int MSG_BLE_RESP_ENABLE = 0x00;
    private static final int MSG_BLE_RESP_DISABLE = 0x01;
    private static final int MSG_BLE_RESP_CLOSE = 0x02;
    /**
     * Stage values for mAction; the loop switches on these strings, and any other value falls to
     * the default branch and does nothing.
     */
    private static final String ACTION_PREPARE = "action.PREPARE";
    private static final String ACTION_WAIT_REQUEST = "action.REQUEST";
    private static final String ACTION_RESPONSE = "action.RESPONSE";
    private static final String ACTION_EXCEPTION = "action.EXCEPTION";
    private static final String ACTION_COMPLETE = "action.COMPLETE";
    private static final String ACTION_CHECK_SERVICE = "action.CHECK.SERVICE";
    private static final String ACTION_CHECK_MTU = "action.CHECK.MTU";

    // Status.
    public static final String BLE_RESP_NOTIFY = "ble.resp.NOTIFY";
    /**
     * Status keys sent as the second onNotify argument; BLE_RESP_WRITE_SUCCESS carries
     * "ble.resp.REPLY", so listeners must compare against the constant rather than its name.
     */
    public static final String BLE_RESP_ERROR = "ble.resp.ERROR";
    public static final String BLE_RESP_START = "ble.resp.START";
    public static final String BLE_RESP_REQUEST = "ble.resp.REQUEST";
    public static final String BLE_RESP_WRITE_SUCCESS = "ble.resp.REPLY";
    public static final String BLE_RESP_STATUS = "ble.resp.STATUS";
    public static final String BLE_RESP_STOP = "ble.resp.STOP";

    // Members.
    private String mDeviceName;
    private String mDeviceAddress;
    /**
     * Current loop stage, written by the loop thread and also by timer tasks on the Timer thread.
     */
    private String mAction = ACTION_PREPARE;
    private GalbevexBluetoothLeConnectHelper mBleConnHelper;
    private GalbevexBluetoothLeTransceiverHelper<String> mBleTransHelper;
    private GalbevexThreadSafeQueue<String> mWriteBuffer;
    private GalbevexThreadSafeQueue<String> mReadBuffer;
    /**
     * Set by the data callback and cleared by the loop when it takes a request.
     */
    private GalbevexThreadSafeContainer<Boolean> mDataAvailable;
    /**
     * True only after a successful connect and false again after close; it gates enableTransceive
     * and disableTransceive.
     */
    private GalbevexThreadSafeContainer<Boolean> mIsEnabled;
    /**
     * Cleared before each MTU request and set by either MTU callback; the loop waits on it in the
     * MTU stage.
     */
    private GalbevexThreadSafeContainer<Boolean> mMTUSettled;
    /**
     * Set by stop, disableTransceive or the disable message; the loop clears it and jumps to
     * completion.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * Written only by the state callback; the check-service stage waits on it.
     */
    private GalbevexThreadSafeContainer<Boolean> mIsServiceAvailable;
    private Handler mSelfHandler;
    private INotifyPlusCallback<Object> mCallback;

    /**
     * Bluetooth transceiver state callback.
     */
    private class BluetoothLeStateCallback implements IGalbevexBluetoothLeStateCallback {

        /**
         * Every state is forwarded as BLE_RESP_STATUS after the switch; connect failure,
         * disconnect and GATT error also post a close to the handler.
         */
        @Override
        public void onBluetoothLeStateChanged(String state) {
            switch (state) {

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
                    // Posted rather than called so close runs on the main looper like connect and
                    // disconnect.
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_RESP_CLOSE));
                    break;

                case GalbevexBluetoothLeState.STATE_DISCONNECTED:
                    Log.d(TAG, "Disconnected.");
                    mIsServiceAvailable.write(false);
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_RESP_CLOSE));
                    break;

                case GalbevexBluetoothLeState.STATE_GATT_ERROR:
                    Log.d(TAG, "GATT error.");
                    mIsServiceAvailable.write(false);
                    mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_RESP_CLOSE));
                    break;
            }

            // Broadcast status.
            mCallback.onNotify(WHO, BLE_RESP_STATUS, state);
        }
    }

    /**
     * On bluetooth le transceiver data available callback.
     */
    public class BluetoothLeDataAvailableCallback implements IGalbevexDataAvailableCallback<String> {

        /**
         * Non-null data goes to the read queue, but the flag is raised even for null, so the loop
         * still wakes, clears stale responses and starts a response timeout without notifying a
         * request.
         */
        @Override
        public void onDataAvailable(String code, String data) {
            if (data != null) {
                mReadBuffer.add(data);
            }

            // Notify data ready.
            mDataAvailable.write(true);
        }
    }

    /**
     * Transceiver other callback.
     */
    private class BluetoothLeTransCallback implements IGalbevexNotifyCallback<String> {

        @Override
        public void onNotify(String what, String val) {
            // Only write success is forwarded to the owner; data-changed and read-success are
            // ignored, and the MTU cases install a packer and release the MTU stage.
            switch (what) {
                case GalbevexBluetoothLeTransceiverHelper.STATUS_WRITE_SUCCESS:
                    mCallback.onNotify(WHO, BLE_RESP_WRITE_SUCCESS, val);
                    break;

                case GalbevexBluetoothLeTransceiverHelper.STATUS_DATA_CHANGED:
                case GalbevexBluetoothLeTransceiverHelper.STATUS_READ_SUCCESS:
                    break;

                case GalbevexBluetoothLeTransceiverHelper.STATUS_MTU_CHANGED:
                    // Usable payload is the negotiated MTU minus 3 bytes of ATT header.
                    mBleTransHelper.setMsgPacker(new BluetoothLeMessagePacker(
                            ENABLE_ENCRYPT,
                            Integer.valueOf(val) - Constant.Bluetooth.BLE_PACKAGE_HEAD_SIZE
                    ));
                    mMTUSettled.write(true);
                    break;

                case GalbevexBluetoothLeTransceiverHelper.STATUS_MTU_UNCHANGED:
                    // No size argument is given, so the packer uses whatever default
                    // BluetoothLeMessagePacker defines.
                    mBleTransHelper.setMsgPacker(new BluetoothLeMessagePacker(ENABLE_ENCRYPT));
                    mMTUSettled.write(true);
                    break;
            }
        }
    }

    /**
     * Self handler.
     */
    private static class SelfHandler extends Handler {

        /**
         * Held weakly so messages still queued on the main looper do not keep the flow alive.
         */
        private final WeakReference<BluetoothLeResponseFlow> mFlow;

        public SelfHandler(Looper looper, BluetoothLeResponseFlow flow) {
            super(looper);
            this.mFlow = new WeakReference<>(flow);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BluetoothLeResponseFlow flow = mFlow.get();
            switch (msg.what) {

                case MSG_BLE_RESP_ENABLE:
                    if (msg.obj instanceof String) {
                        // On failure mIsEnabled stays false, so a later enableTransceive posts
                        // another connect attempt.
                        if (flow.mBleConnHelper.connect((String) msg.obj)) {
                            flow.mIsEnabled.write(true);
                            flow.mCallback.onNotify(WHO, BLE_RESP_NOTIFY, Constant.Message.NOTIFY_CONNECT_SUCCESS);
                        } else {
                            Log.d(TAG, "Cannot connect device.");
                            flow.mCallback.onNotify(WHO, BLE_RESP_ERROR, Constant.Message.ERROR_CONNECT_FAILED);
                        }
                    } else {
                        Log.d(TAG, "Device address error.");
                    }
                    break;

                case MSG_BLE_RESP_DISABLE:
                    // Raising mStop makes a running loop go to completion; the reply task is
                    // stopped before the connection is dropped.
                    flow.mStop.write(true);
                    flow.mBleTransHelper.stopReplyTask();
                    flow.mBleConnHelper.disconnect();
                    flow.mCallback.onNotify(WHO, BLE_RESP_NOTIFY, Constant.Message.NOTIFY_DISCONNECT_SUCCESS);
                    break;

                case MSG_BLE_RESP_CLOSE:
                    // Resetting mIsEnabled lets enableTransceive connect again after any close.
                    flow.mBleConnHelper.close();
                    flow.mIsEnabled.write(false);
                    flow.mCallback.onNotify(WHO, BLE_RESP_NOTIFY, Constant.Message.NOTIFY_CONNECTION_CLOSED);
                    break;
            }
        }
    }

    /**
     * Constructor.
     */
    public BluetoothLeResponseFlow(
            Context context,
            GalbevexTaskService parentService,
            GalbevexBluetoothLeState bleState
    ) {

        // Init bluetooth response transceiver helper.
        this.mBleConnHelper = new GalbevexBluetoothLeConnectHelper(
                context,
                bleState,
                new BluetoothLeStateCallback()
        );
        // The transceiver gets the connection object now; the GATT, service and characteristic are
        // supplied later in the check-service stage.
        this.mBleTransHelper = new GalbevexBluetoothLeTransceiverHelper<>(
                context,
                this.mBleConnHelper.getConnect(),
                new BluetoothLeDataAvailableCallback(),
                new BluetoothLeTransCallback(),
                parentService
        );

        // Init buffer.
        this.mWriteBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        this.mReadBuffer = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
        this.mDataAvailable = new GalbevexThreadSafeContainer<>(false);
        this.mIsEnabled = new GalbevexThreadSafeContainer<>(false);
        // Bound to the main looper, so connect, disconnect and close run on the main thread
        // whichever thread posts them.
        this.mSelfHandler = new SelfHandler(context.getMainLooper(), this);
        this.mMTUSettled = new GalbevexThreadSafeContainer<>(false);
        this.mStop = new GalbevexThreadSafeContainer<>(false);
        this.mIsServiceAvailable = new GalbevexThreadSafeContainer<>(false);
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        // run() blocks in a polling loop until the completion stage returns; it owns a Timer whose
        // thread it cancels on exit.
        return new GalbevexTaskRunnable() {

            @Override
            public void run() {

                // Timer.
                Timer timer = new Timer();
                TimerTask timerTask = null;

                // Enter ready state.
                mAction = ACTION_PREPARE;

                // Clear stop flag.
                mStop.write(false);

                // The loop does not sleep; each pass rereads the flags and mAction that other
                // threads write.
                while (true) {

                    // Stop check.
                    if (mStop.read()) {
                        // Clearing the flag keeps a later run from stopping at once; a stop
                        // overrides whatever stage was active, the exception stage included.
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }

                    // Action.
                    switch (mAction) {

                        /*------------------------ Stage I (Prepare). ----------------------------*/
                        case ACTION_PREPARE:
                            mCallback.onNotify(WHO, BLE_RESP_START, null);

                            // If the service is not available within WAIT_GATT (2000 ms), this
                            // task, running on the timer thread, switches the loop to the
                            // exception stage.
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "Obtain BluetoothLe service failed.");

                                    // Stop.
                                    mAction = ACTION_EXCEPTION;
                                    this.cancel(); // Mandatory.
                                }
                            };
                            timer.schedule(timerTask, WAIT_GATT);
                            mAction = ACTION_CHECK_SERVICE;
                            break;

                        /*-------------------------- Stage II (Check mandatory variable) --------------------------*/
                        case ACTION_CHECK_SERVICE:
                            // The stage repeats each pass until the service flag turns true or the
                            // timer moves mAction to the exception stage.
                            if (mIsServiceAvailable.read()) {

                                assert timerTask != null;
                                // Cancelled first so the prepare timeout cannot later overwrite a
                                // stage this run has already moved past.
                                timerTask.cancel(); // Mandatory.

                                // Create transceiver.
                                if (mBleConnHelper.getGatt() != null) {
                                    mBleTransHelper.setGatt(
                                            mBleConnHelper.getGatt(),
                                            mBleConnHelper.getGattService(),
                                            mBleConnHelper.getGattCharacteristic()
                                    );
                                } else {
                                    // The timer is already cancelled, so this exception comes only
                                    // from the missing GATT.
                                    mAction = ACTION_EXCEPTION;
                                    break;
                                }

                                // Check mtu; below Android 21 the mtu exchange is skipped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Asks the peer for a 144-byte MTU. A reply arrives as
                                    // "status.mtu.changed" or "staus.mtu.unchanged". For example,
                                    // an agreed 144 gives a packer sized 144 - 3 = 141.
                                    // Cleared so that ACTION_CHECK_MTU waits for this run's MTU
                                    // result and not a flag left from an earlier run.
                                    mMTUSettled.write(false);
                                    mBleConnHelper.getGatt().requestMtu(Constant.Bluetooth.MAX_MTU_SIZE);

                                    mAction = ACTION_CHECK_MTU;
                                } else {

                                    // Reset message packer.
                                    mBleTransHelper.setMsgPacker(
                                            new BluetoothLeMessagePacker(ENABLE_ENCRYPT)
                                    );

                                    // Start reading.
                                    mBleTransHelper.startRead();

                                    // With no MTU exchange, reading starts at once with the
                                    // default-sized packer.
                                    mAction = ACTION_WAIT_REQUEST;
                                }

                            }

                            break;

                        /*------------------------- Stage II (Check mtu) -----------------------------*/
                        case ACTION_CHECK_MTU:
                            // No timer guards this stage; it ends only when an MTU callback sets
                            // the flag or a stop arrives.
                            if (mMTUSettled.read()) {

                                // MTU settled, start reading.
                                mBleTransHelper.startRead();

                                mAction = ACTION_WAIT_REQUEST;
                            }
                            break;

                        /*------------------------ Stage II (Waiting for request). ---------------------------*/
                        case ACTION_WAIT_REQUEST:
                            // One cycle: the peer writes a request, the data callback queues it
                            // and sets the flag; here the flag is cleared, stale responses
                            // dropped, the request passed to the owner, a 5000 ms timer started
                            // and the response stage entered.
                            if (mDataAvailable.read()) {

                                mDataAvailable.write(false);
                                // A response that came after its request timed out would answer
                                // this one: it is dropped.
                                mWriteBuffer.clear();
                                // Get request.
                                if (mReadBuffer.size() > 0) {
                                    // Called only when the read queue holds something, so a
                                    // wake-up caused by null data starts the timer without sending
                                    // a request.
                                    mCallback.onNotify(
                                            WHO,
                                            BLE_RESP_REQUEST,
                                            mReadBuffer.transfer()
                                    );
                                }

                                // If no response is queued within WAIT_RESPONSE_TIME_OUT (5000
                                // ms), the timer thread puts the loop back to waiting for a
                                // request. A response added later stays in mWriteBuffer until the
                                // next request drops it.
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Time out.
                                        Log.d(TAG, "Waiting response timeout.");
                                        mAction = ACTION_WAIT_REQUEST;
                                        this.cancel(); // Mandatory.
                                    }
                                };
                                timer.schedule(timerTask, WAIT_RESPONSE_TIME_OUT);

                                // Response.
                                mAction = ACTION_RESPONSE;
                            }

                            break;

                        /*---------------------- Stage III (Waiting for response). -------------------------*/
                        case ACTION_RESPONSE:

                            // Get response.
                            if (mWriteBuffer.size() > 0) {
                                // Only one queued response is sent per request. Any others stay
                                // queued until the next request arrives.
                                assert timerTask != null;
                                // Cancelling matters: otherwise this timeout would still fire
                                // later and could pull the loop out of the response stage of a
                                // following request.
                                timerTask.cancel(); // Mandatory.

                                // Response transmission task.
                                String response = mWriteBuffer.poll();
                                // The response is given to the transceiver and transmission then
                                // started; a successful write comes back through
                                // BluetoothLeTransCallback as BLE_RESP_WRITE_SUCCESS.
                                mBleTransHelper.onWrite(response);
                                mBleTransHelper.startWrite();

                                // Waiting for next.
                                mAction = ACTION_WAIT_REQUEST;
                            }
                            break;

                        /*---------------------- Exception ----------------------------*/
                        case ACTION_EXCEPTION:

                            // Close ble.
                            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_BLE_RESP_CLOSE));

                            // Callback error.
                            mCallback.onNotify(WHO, BLE_RESP_ERROR, Constant.Message.ERROR_CONNECT_FAILED);

                            // Completion runs on the next pass, so cleanup is shared with a normal
                            // stop.
                            mAction = ACTION_COMPLETE;
                            break;

                        /*---------------------- Stage IV (Complete) ---------------------------*/
                        case ACTION_COMPLETE:
                            // Cleanup stops reading, reports the stop, empties both queues so the
                            // next run starts clean, and ends the timer thread before returning.
                            mBleTransHelper.stopReaderTask();

                            // Callback stopped.
                            mCallback.onNotify(WHO, BLE_RESP_STOP, null);

                            // Clear buffer.
                            mWriteBuffer.clear();
                            mReadBuffer.clear();

                            // Release timer resources.
                            timer.cancel(); // Mandatory.
                            timer.purge(); // Mandatory.

                            // Stop running.
                            return;

                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        // Must be set before the task runs or a connection is enabled, since callbacks and stages
        // call it directly.
        this.mCallback = callback;
    }

    @Override
    public void setDevice(String name, String address) {
        // The address is what enableTransceive posts to the connect helper.
        this.mDeviceName = name;
        this.mDeviceAddress = address;
    }

    @Override
    public void stop() {
        // Only raises the flag; the loop reaches completion on its next pass.
        this.mStop.write(true);
    }

    /*----------------------------- External method interface. --------------------------------*/
    public void enableTransceive() {
        // The address travels as the message object; a null address fails the instanceof check in
        // the handler and is only logged.
        if (!this.mIsEnabled.read()) {
            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(
                    MSG_BLE_RESP_ENABLE, this.mDeviceAddress
            ));
        }
    }

    public void disableTransceive() {
        // mStop is raised here before the message is posted, so the loop starts winding down
        // before the handler disconnects.
        if (this.mIsEnabled.read()) {

            this.mStop.write(true);

            mSelfHandler.sendMessage(mSelfHandler.obtainMessage(
                    MSG_BLE_RESP_DISABLE
            ));
        }
    }

    public void addResponse(String response) {
        // Null or empty responses are dropped; others wait until the response stage polls one, or
        // are cleared when the next request arrives.
        if (response == null || response.isEmpty()) {
            Log.d(TAG, "Response is null");
        } else {
            this.mWriteBuffer.add(response);
        }
    }
}
