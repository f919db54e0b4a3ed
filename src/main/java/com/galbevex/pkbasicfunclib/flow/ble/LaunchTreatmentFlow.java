/*
 * Runs a fixed Bluetooth LE sequence to start a treatment: it reads the device's treatment status,
 * stops a treatment that is already running, requests the launch, and then writes the treatment
 * timestamp. The runnable from getTaskRunnable drives a polling state machine held in mAction.
 * Each step queues one request on a private BluetoothLeTransceiveFlow and starts its runnable.
 * BleTransCallback parses the replies into mBleResponse and sets mTransDone when transceiving
 * stops, and the loop polls that flag to move on. setCallback must be called before the runnable
 * runs, because the first state notifies mCallback at once.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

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
import com.galbevex.pkbasicfunclib.util.Constant;

public class LaunchTreatmentFlow implements IBluetoothLeFlow {
    private final static String TAG = LaunchTreatmentFlow.class.getSimpleName();

    /**
     * The state names are compared as strings in the switch, and each pass of the loop runs
     * exactly one of these cases.
     */
    private final static String ACTION_PREPARE = "action.prepare";
    private final static String ACTION_SET_TIMESTAMP = "action.set.timestamp";
    private final static String ACTION_COMPLETE = "action.complete";
    private final static String ACTION_EXCEPTION = "action.exception";
    private final static String ACTION_GET_TREATMENT_STATUS = "action.get.treatment.status";
    private final static String ACTION_STOP_PRIOR_TREATMENT = "action.stop.prior.treatment";
    private final static String ACTION_LAUNCH_TREATMENT = "action.launch.treatment";

    /**
     * Holds the current state and starts at PREPARE. Only the loop writes it after construction,
     * and it is set to null once COMPLETE finishes.
     */
    private String mAction = ACTION_PREPARE;
    /**
     * BleTransCallback appends parsed replies here, and each finished step polls one of them. If a
     * reply carries several strings, the extra attributes stay queued and a later step reads them
     * instead of its own reply.
     */
    private GalbevexQueue<BluetoothLeAttribute> mBleResponse = new GalbevexQueue<>();
    /**
     * stop() sets this flag from outside, and the loop clears it at the top of its next pass.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * Set when the transceive flow reports BLE_TRANS_STOP. The loop clears it before reading the
     * reply, so one stop signal advances at most one step.
     */
    private GalbevexThreadSafeContainer<Boolean> mTransDone;
    private BluetoothLeTransceiveFlow mBleTransFlow;
    private BluetoothLeMessageParser mParser;
    private GalbevexTaskService mTaskService;
    private INotifyPlusCallback<Object> mCallback;

    /**
     * The flow owns its own transceive flow, which shares the task service and Bluetooth state.
     * All of that flow's events go to the inner callback.
     */
    public LaunchTreatmentFlow(Context context, GalbevexTaskService taskService, GalbevexBluetoothLeState state) {
        mBleTransFlow = new BluetoothLeTransceiveFlow(context, taskService, state);
        mBleTransFlow.setCallback(new BleTransCallback());
        mParser = new BluetoothLeMessageParser();
        mTaskService = taskService;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
    }

    @Override
    public void setDevice(String name, String address) {
        mBleTransFlow.setDevice(name, address);
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        // Each call returns a new runnable, but all of them share this object's fields, including
        // mAction.
        return new GalbevexTaskRunnable() {
            @Override
            public void run() {
                // State machine: each step sends one request and waits until the transceive flow reports it is done.
                while (true) {
                    // The stop request is checked before the switch. A waiting state is therefore
                    // abandoned on the next pass without waiting for its reply, and COMPLETE still
                    // disables transceiving and reports STOP.
                    if (mStop.read()) {
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }
                    switch (mAction) {
                        case ACTION_PREPARE:
                            // START is reported before any request is sent.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_START, "");
                            // Transceiving is enabled and the request is queued before the
                            // transceive runnable is executed, so that the runnable finds the
                            // request already waiting.
                            mBleTransFlow.enableTransceive();
                            Log.d(TAG, "Start flow.");
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.getTreatmentStatusNew()));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_STATUS;
                            break;
                        case ACTION_GET_TREATMENT_STATUS:
                            // Until the transceive flow signals stop, this case only breaks and
                            // the loop spins back to check the flag again, without sleeping.
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute response = mBleResponse.poll();
                                    String status = response.getValue("ble.attr.STATUS");
                                    // "1" means a treatment is still running and has to be stopped first
                                    if (!BluetoothLeAttributeValue.BLE_ATTR_STATUS_RUN.equals(status)) {
                                        Log.d(TAG, "Launch treatment.");
                                        mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.execRequestBuffer()));
                                        mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                        mAction = ACTION_LAUNCH_TREATMENT;
                                    } else {
                                        Log.d(TAG, "Stop prior treatment.");
                                        // The stop command is built for the pad device ID in stop
                                        // mode, with both remaining arguments set to zero.
                                        mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.execProtocol(BluetoothLeAttributeValue.BLE_ATTR_DEV_ID_PAD, BluetoothLeAttributeValue.BLE_ATTR_EXECUTE_MODE_STOP, BluetoothLeAttributeValue.BLE_ATTR_ZERO, BluetoothLeAttributeValue.BLE_ATTR_ZERO)));
                                        mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                        mAction = ACTION_STOP_PRIOR_TREATMENT;
                                    }
                                } else {
                                    // A completed transfer that produced no parsed reply is
                                    // treated as a failure of the whole flow.
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;
                        case ACTION_STOP_PRIOR_TREATMENT:
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute response = mBleResponse.poll();
                                    String result = response.getValue("ble.attr.STATUS");
                                    // The launch request is sent only after the device confirms
                                    // the stop with the OK status. Any other value, including a
                                    // missing attribute, ends in the error path.
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(result)) {
                                        Log.d(TAG, "Stop prior treatment success.");
                                        Log.d(TAG, "Launch treatment.");
                                        mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.execRequestBuffer()));
                                        mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                        mAction = ACTION_LAUNCH_TREATMENT;
                                    } else {
                                        Log.d(TAG, "Stop prior treatment failed.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;
                        case ACTION_LAUNCH_TREATMENT:
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute response = mBleResponse.poll();
                                    String result = response.getValue("ble.attr.STATUS");
                                    // Only the OK status lets the flow go on to write the
                                    // timestamp, so a timestamp is never set for a launch the
                                    // device rejected.
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(result)) {
                                        Log.d(TAG, "Launch treatment success.");
                                        Log.d(TAG, "Set treatment timestamp.");
                                        mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.setTreatmentTimestamp()));
                                        mTaskService.execute(mBleTransFlow.getTaskRunnable());
                                        mAction = ACTION_SET_TIMESTAMP;
                                    } else {
                                        Log.d(TAG, "Launch treatment failed.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;
                        case ACTION_SET_TIMESTAMP:
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute response = mBleResponse.poll();
                                    String result = response.getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(result)) {
                                        Log.d(TAG, "Set treatment timestamp success.");
                                        // On success the flow goes straight to COMPLETE, so the
                                        // caller sees START followed by STOP with no ERROR in
                                        // between.
                                        mAction = ACTION_COMPLETE;
                                    } else {
                                        Log.d(TAG, "Set treatment timestamp failed.");
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;
                        case ACTION_EXCEPTION:
                            // The error is reported here, and COMPLETE runs on the next pass. A
                            // failed run therefore notifies ERROR and then STOP.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, Constant.WorkFlowError.ERROR_LAUNCH_TREATMENT_FAILED);
                            mAction = ACTION_COMPLETE;
                            break;
                        case ACTION_COMPLETE:
                            Log.d(TAG, "Stop flow.");
                            mBleTransFlow.disableTransceive();
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_STOP, "");
                            // Clearing the state and returning ends the runnable. The transceive
                            // flow has already been disabled above.
                            mAction = null;
                            return;
                    }
                }
            }
        };
    }

    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        this.mCallback = callback;
    }

    @Override
    public void stop() {
        // This only raises the flag and returns at once. The caller learns that the flow has ended
        // from the STOP notification sent by the loop.
        mStop.write(true);
    }

    private String getWho() {
        return Constant.Workflow.LAUNCH_TREATMENT;
    }

    /**
     * Turns transceive events into the shared fields that the loop polls. Only BLE_TRANS_STOP
     * moves the state machine forward, through mTransDone.
     */
    private class BleTransCallback implements INotifyPlusCallback<Object> {

        @Override
        public void onNotify(String who, String what, Object val) {
            switch (what) {
                case BluetoothLeTransceiveFlow.BLE_TRANS_START:
                    Log.d(TAG, "Start bluetooth transceive.");
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_STOP:
                    Log.d(TAG, "Stop BluetoothLe transceive.");
                    mTransDone.write(true);
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_REPLY:
                    Log.d(TAG, "Response");
                    // A reply is expected to be a thread-safe queue of raw strings. The queue is
                    // drained, and each string is parsed into one attribute and appended in
                    // arrival order.
                    if (val instanceof GalbevexThreadSafeQueue) {
                        GalbevexThreadSafeQueue results = (GalbevexThreadSafeQueue) val;
                        while (!results.isEmpty()) {
                            Object obj = results.poll();
                            if (obj instanceof String) {
                                BluetoothLeAttribute attr = mParser.parse((String) obj);
                                mBleResponse.add(attr);
                            } else {
                                Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                                // Elements that are not strings are logged and skipped, and
                                // draining goes on with the rest of the queue.
                                continue;
                            }
                        }
                    } else {
                        Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_NOTIFY:
                    if (val instanceof String) {
                        Log.d(TAG, (String) val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_ERROR:
                    if (val instanceof String) {
                        Log.d(TAG, (String) val);
                        // Transceive errors are passed straight to the outer callback but do not
                        // change mAction. The loop keeps waiting for mTransDone as before.
                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                    break;
            }
        }
    }
}
