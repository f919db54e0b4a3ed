/*
 * Drives a Bluetooth LE device through a fixed sequence that installs and starts a treatment. The
 * sequence queries the treatment status, stops a running treatment when needed, sends each
 * protocol attribute and then the single metadata attribute, sets a timestamp, and finally
 * executes the request buffer. One task runnable runs a state machine keyed by mAction. Each
 * sending state queues one request on the shared BluetoothLeTransceiveFlow, schedules that flow's
 * runnable, and moves to a waiting state. The inner callback parses replies into mBleResponse and
 * sets mTransDone when a transceive ends, and the waiting state consumes both. Subclasses turn
 * PROTOCOLS and METADATA into attributes and name the sender, and setCallback must come before the
 * runnable starts because the first state calls mCallback.
 */
package com.galbevex.pkbasicfunclib.flow.ble.base;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.datastruct.GalbevexQueue;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.flow.BluetoothLeTransceiveFlow;
import com.obvora.galbevex.painkaremodule.flow.IBluetoothLeFlow;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttribute;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttributeMaker;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessageParser;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;

import java.util.List;
import com.galbevex.pkbasicfunclib.util.Constant;

/**
 * METADATA and PROTOCOLS are whatever the subclass's makeMetadata and makeProtocols accept; this
 * class only stores them and passes them through.
 */
public abstract class SetTreatmentProtocolFlow<METADATA, PROTOCOLS> implements IBluetoothLeFlow {
    private static final String TAG = SetTreatmentProtocolFlow.class.getSimpleName();
    /**
     * State names for mAction; the switch in run matches them with String.equals, so only their
     * text matters, not their identity.
     */
    private static final String ACTION_PREPARE = "action.prepare";
    private static final String ACTION_EXCEPTION = "action.exception";
    private static final String ACTION_COMPLETE = "action.complete";
    private static final String ACTION_GET_TREATMENT_STATUS = "action.get.treatment.status";
    private static final String ACTION_STOP_TREATMENT = "action.stop.treatment";
    private static final String ACTION_PREPARE_PROTOCOLS = "action.prepare.protocols";
    private static final String ACTION_SET_TREATMENT_PROTOCOLS = "action.set.treatment.protocols";
    private static final String ACTION_PREPARE_METADATA = "action.prepare.metadata";
    private static final String ACTION_SET_TREATMENT_METADATA = "action.treatment.metadata";
    private static final String ACTION_SET_TIMESTAMP = "action.set.timestamp";
    private static final String ACTION_START_TREATMENT = "action.start.treatment";

    private PROTOCOLS protocols;
    private METADATA metadata;
    private BluetoothLeTransceiveFlow mBleTransFlow;
    private BluetoothLeMessageParser mParser;
    private GalbevexTaskService mTaskService;
    private INotifyPlusCallback<Object> mCallback;
    /**
     * Starts at ACTION_PREPARE, and only the runnable's loop reads or changes it; ACTION_COMPLETE
     * sets it to null just before returning.
     */
    private String mAction = ACTION_PREPARE;
    /**
     * Written true by stop() from any thread, then read and cleared by the loop at the top of each
     * iteration.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * Set true by BleTransCallback on BLE_TRANS_STOP; each waiting state proceeds only once it
     * sees true, and clears it before reading responses.
     */
    private GalbevexThreadSafeContainer<Boolean> mTransDone;
    /**
     * Filled by BleTransCallback with parsed replies, and fully drained by whichever waiting state
     * runs next.
     */
    private GalbevexQueue<BluetoothLeAttribute> mBleResponse = new GalbevexQueue<>();

    public SetTreatmentProtocolFlow(Context context, GalbevexTaskService taskService, GalbevexBluetoothLeState bluetoothLeState) {
        // The transceive flow reports back only through BleTransCallback, which is the sole path
        // by which replies and completion reach the state machine.
        mBleTransFlow = new BluetoothLeTransceiveFlow(context, taskService, bluetoothLeState);
        mBleTransFlow.setCallback(new BleTransCallback());
        mParser = new BluetoothLeMessageParser();
        mTaskService = taskService;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
    }

    @Override
    public void setDevice(String deviceName, String deviceAddress) {
        mBleTransFlow.setDevice(deviceName, deviceAddress);
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        // Each call builds a fresh runnable, but all of them share this object's mAction, flags
        // and response queue.
        return new GalbevexTaskRunnable() {
            @Override
            public void run() {
                // Holds attributes still to send, first the protocol list and later the metadata
                // list; each PREPARE state polls one per request/reply round trip.
                GalbevexQueue<BluetoothLeAttribute> buffer = new GalbevexQueue<>();

                while (true) {
                    // Checked before every state, so a stop request jumps straight to
                    // ACTION_COMPLETE between any two steps, without passing through
                    // ACTION_EXCEPTION and so without an error notification.
                    if (mStop.read()) {
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }

                    // The loop never sleeps: a waiting state whose reply has not arrived simply
                    // breaks, and the switch runs again on the next pass.
                    switch (mAction) {
                        case ACTION_PREPARE: {
                            // The caller gets MSG_TYPE_START first, and every run then ends with
                            // MSG_TYPE_STOP from ACTION_COMPLETE.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_START, "");
                            mBleTransFlow.enableTransceive();
                            Log.d(TAG, "Start flow.");
                            // Pattern used by every request: build an attribute, convert it with
                            // mParser.inverse into the form addRequest takes, then schedule the
                            // transceive runnable so the request is actually sent.
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.getTreatmentStatusNew()));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_STATUS;
                        }
                        break;
                        // Failures always route through ACTION_COMPLETE, so the caller sees
                        // MSG_TYPE_ERROR followed by MSG_TYPE_STOP and transceive is disabled.
                        case ACTION_EXCEPTION: {
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, Constant.WorkFlowError.ERROR_SETUP_TREATMENT_FAILED);
                            mAction = ACTION_COMPLETE;
                        }
                        break;
                        case ACTION_COMPLETE: {
                            Log.d(TAG, "Stop flow.");
                            // Disabling transceive here runs on success, on error and on stop
                            // alike, and return then ends this runnable.
                            mBleTransFlow.disableTransceive();
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_STOP, "");
                            mAction = null;
                            return;
                        }
                        case ACTION_GET_TREATMENT_STATUS: {
                            // Until the transceive run reports BLE_TRANS_STOP this case does
                            // nothing, leaving mAction unchanged.
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                // Drains every queued reply and keeps the last one whose CODE
                                // contains the expected code; replies with other codes are
                                // discarded. If two status replies arrive, the second one decides.
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TREATMENT_STATUS_NEW)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    // Any status other than RUN, including null when the attribute
                                    // has no STATUS, skips the stop step and goes straight to
                                    // setup.
                                    if (!BluetoothLeAttributeValue.BLE_ATTR_STATUS_RUN.equals(status)) {
                                        // Current state is not treatment
                                        Log.d(TAG, "Setup treatment.");
                                        // If makeProtocols returns an empty list,
                                        // ACTION_PREPARE_PROTOCOLS finds the buffer empty and
                                        // moves directly on to the metadata.
                                        buffer.addAll(makeProtocols(protocols));
                                        mAction = ACTION_PREPARE_PROTOCOLS;
                                    } else {
                                        Log.d(TAG, "Stop current treatment.");
                                        // Sends an execute-protocol request in stop mode for the
                                        // pad device id with both trailing arguments zero; its
                                        // reply is matched by the exec-protocol code.
                                        mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.execProtocol(BluetoothLeAttributeValue.BLE_ATTR_DEV_ID_PAD, BluetoothLeAttributeValue.BLE_ATTR_EXECUTE_MODE_STOP, BluetoothLeAttributeValue.BLE_ATTR_ZERO, BluetoothLeAttributeValue.BLE_ATTR_ZERO)));
                                        mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                        mAction = ACTION_STOP_TREATMENT;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_STOP_TREATMENT: {
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_EXEC_PROTOCOL)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    // Only an OK status lets setup continue; any other status or a
                                    // missing reply aborts the flow.
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        Log.d(TAG, "Stop treatment success.");
                                        Log.d(TAG, "Setup treatment.");
                                        buffer.addAll(makeProtocols(protocols));
                                        mAction = ACTION_PREPARE_PROTOCOLS;
                                    } else {
                                        Log.w(TAG, "Cannot stop treatment.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_PREPARE_PROTOCOLS: {
                            // Sends one protocol attribute per round trip. With three protocol
                            // attributes, this state and ACTION_SET_TREATMENT_PROTOCOLS alternate
                            // three times before the buffer is empty.
                            if (!buffer.isEmpty()) {
                                mBleTransFlow.addRequest(mParser.inverse(buffer.poll()));
                                mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                mAction = ACTION_SET_TREATMENT_PROTOCOLS;
                            } else {
                                List<BluetoothLeAttribute> list = makeMetadata(metadata);
                                // The metadata must convert to exactly one attribute; null, an
                                // empty list, or two or more attributes all end in
                                // ACTION_EXCEPTION.
                                if (list != null && list.size() == 1) {
                                    buffer.addAll(list);
                                    mAction = ACTION_PREPARE_METADATA;
                                } else {
                                    Log.d(TAG, "Data format error.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_SET_TREATMENT_PROTOCOLS: {
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    // Protocol and metadata writes are both acknowledged under the
                                    // request-buffer-set code, so this check and the metadata one
                                    // match the same code.
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_REQUEST_BUFFER_SET)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        // Returning to ACTION_PREPARE_PROTOCOLS either sends the
                                        // next buffered protocol or, once the buffer is empty,
                                        // builds the metadata.
                                        mAction = ACTION_PREPARE_PROTOCOLS;
                                    } else {
                                        Log.w(TAG, "Cannot setup treatment protocols.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_PREPARE_METADATA: {
                            // With exactly one metadata attribute buffered, this state sends it
                            // once, and the following pass finds the buffer empty.
                            if (!buffer.isEmpty()) {
                                mBleTransFlow.addRequest(mParser.inverse(buffer.poll()));
                                mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                mAction = ACTION_SET_TREATMENT_METADATA;
                            } else {
                                Log.d(TAG, "Setup treatment success.");
                                Log.d(TAG, "Set timestamp");
                                // Reached only after every protocol and the metadata attribute
                                // were acknowledged with OK.
                                mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.setTreatmentTimestamp()));
                                mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                mAction = ACTION_SET_TIMESTAMP;
                            }
                        }
                        break;
                        case ACTION_SET_TREATMENT_METADATA: {
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_REQUEST_BUFFER_SET)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        mAction = ACTION_PREPARE_METADATA;
                                    } else {
                                        Log.w(TAG, "Cannot setup treatment metadata.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_SET_TIMESTAMP: {
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_SET_TIMESTAMP)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    // The timestamp status is only logged; it does not stop the
                                    // flow, and only a missing reply leads to ACTION_EXCEPTION.
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        Log.d(TAG, "Set timestamp success");
                                    } else {
                                        Log.d(TAG, "Set timestamp failed");
                                    }
                                    Log.d(TAG, "Start treatment.");
                                    // Executing the request buffer starts the treatment from the
                                    // protocols and metadata written earlier.
                                    mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.execRequestBuffer()));
                                    mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                    mAction = ACTION_START_TREATMENT;
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        case ACTION_START_TREATMENT: {
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                BluetoothLeAttribute attr = null;
                                while (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute tmp = mBleResponse.poll();
                                    if (tmp.get("ble.attr.CODE").contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_EXEC_REQUEST_BUFFER)) {
                                        attr = tmp;
                                    }
                                }

                                if (attr != null) {
                                    String status = attr.getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        Log.d(TAG, "Start treatment success.");
                                        // MSG_TYPE_RESPONSE_DATA with an empty payload is the
                                        // success signal, followed by MSG_TYPE_STOP from
                                        // ACTION_COMPLETE.
                                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_RESPONSE_DATA, "");
                                        mAction = ACTION_COMPLETE;
                                    } else {
                                        Log.w(TAG, "Cannot start treatment.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty.");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        mCallback = callback;
    }

    @Override
    public void stop() {
        // Only raises the flag; the effect comes on the loop's next pass, when it jumps to
        // ACTION_COMPLETE and disables transceive.
        mStop.write(true);
    }

    /**
     * Read only in ACTION_PREPARE_PROTOCOLS once all protocols are sent, so it must be set before
     * that point.
     */
    public void setMetadata(METADATA metadata) {
        this.metadata = metadata;
    }

    /**
     * Read when setup begins, after the status check or after a successful stop, and passed to
     * makeProtocols.
     */
    public void setProtocols(PROTOCOLS protocols) {
        this.protocols = protocols;
    }

    /**
     * Used as the sender argument in every notification this flow sends to mCallback.
     */
    protected abstract String getWho();

    /**
     * Each returned attribute becomes its own request, and each must be acknowledged with OK
     * before the next one is sent.
     */
    protected abstract List<BluetoothLeAttribute> makeProtocols(PROTOCOLS protocols);

    /**
     * Must yield a non-null list holding exactly one attribute, or the flow aborts with
     * ERROR_SETUP_TREATMENT_FAILED.
     */
    protected abstract List<BluetoothLeAttribute> makeMetadata(METADATA metadata);

    /**
     * Receives events from mBleTransFlow and turns them into shared state for the loop, namely
     * parsed replies and the done flag, plus error forwarding to mCallback.
     */
    private class BleTransCallback implements INotifyPlusCallback<Object> {

        @Override
        public void onNotify(String who, String what, Object val) {

            switch (what) {
                case BluetoothLeTransceiveFlow.BLE_TRANS_START: {
                    Log.d(TAG, "Start bluetooth transceive.");
                }
                break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_NOTIFY: {
                    if (val instanceof String) {
                        Log.d(TAG, (String) val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                }
                break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_STOP: {
                    Log.d(TAG, "Stop BluetoothLe transceive.");
                    // This flag is the only thing that unblocks a waiting state, which reads
                    // mBleResponse after seeing it, so replies queued before this event are the
                    // ones it examines.
                    mTransDone.write(true);
                }
                break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_REPLY: {
                    Log.d(TAG, "Response");
                    // Replies must come as a GalbevexThreadSafeQueue; each String element is
                    // parsed into an attribute and queued, and other element types are logged and
                    // dropped.
                    if (val instanceof GalbevexThreadSafeQueue) {
                        GalbevexThreadSafeQueue<Object> results  = (GalbevexThreadSafeQueue<Object>) val;
                        while (!results.isEmpty()) {
                            Object obj = results.poll();
                            if (obj instanceof String) {
                                BluetoothLeAttribute attr = mParser.parse((String) obj);
                                mBleResponse.add(attr);
                            } else {
                                Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                            }
                        }
                    } else {
                        Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                    }
                }
                break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_ERROR: {
                    if (val instanceof String) {
                        Log.d(TAG, (String) val);
                        // Transceive errors are passed to the caller as MSG_TYPE_ERROR but do not
                        // change mAction; the loop keeps waiting for mTransDone and then judges
                        // whatever replies arrived.
                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
