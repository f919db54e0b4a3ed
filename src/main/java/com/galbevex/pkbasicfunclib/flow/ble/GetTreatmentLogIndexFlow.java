/*
 * Reads the device's treatment log index over Bluetooth LE, one buffer block at a time for blocks
 * 0 to 3, and hands the collected entries to the caller's callback. getTaskRunnable returns a loop
 * that runs a state machine keyed by the ACTION_ strings. Each request is queued on a
 * BluetoothLeTransceiveFlow and run on the task service, and the loop then polls until the
 * transceive callback reports a stop. Parsed replies pass from BleTransCallback to the loop
 * through mBleResponse, and completion passes through mTransDone; stop() sets mStop, which the
 * loop checks at the top of each pass. setCallback must be called before the runnable runs,
 * because the first pass already calls mCallback.onNotify.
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
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;
import com.galbevex.pkbasicfunclib.data.device.TreatmentLogIndexList;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.ArrayList;

// 讀取治療紀錄索引
public class GetTreatmentLogIndexFlow implements IBluetoothLeFlow {
    private static final String TAG = GetTreatmentLogIndexFlow.class.getSimpleName();

    /**
     * State names for the loop in getTaskRunnable; mAction holds the current one.
     */
    private static final String ACTION_PREPARE = "action.prepare";
    private static final String ACTION_INITIAL = "action.initial";
    private static final String ACTION_REQUEST_TREATMENT_LOG_INDEX = "action.request.treatment.log.index";
    private static final String ACTION_GET_TREATMENT_LOG_INDEX = "action.get.treatment.log.index";
    private static final String ACTION_NEXT = "action.next";
    private static final String ACTION_RESPONSE = "action.response";
    private static final String ACTION_EXCEPTION = "action.exception";
    private static final String ACTION_COMPLETE = "action.complete";

    /**
     * Number of index blocks requested; bufferBlockIndex runs 0, 1, 2, 3 before the list is
     * reported.
     */
    private static final int BUFFER_BLOCK_MAX_SIZE = 4;

    /**
     * Starts at ACTION_PREPARE and is set to null by ACTION_COMPLETE; nothing here sets it back to
     * ACTION_PREPARE.
     */
    private String mAction = ACTION_PREPARE;
    private GalbevexTaskService mTaskService;
    /**
     * Thread-safe flags shared with other threads: mStop is written by stop(), and mTransDone is
     * written by BleTransCallback when a transceive ends.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    private GalbevexThreadSafeContainer<Boolean> mTransDone;
    /**
     * Filled by BleTransCallback with parsed replies and drained by the loop, one attribute per
     * block.
     */
    private GalbevexQueue<BluetoothLeAttribute> mBleResponse = new GalbevexQueue<>();

    private BluetoothLeTransceiveFlow mBleTransFlow;
    private BluetoothLeMessageParser mParser;

    private INotifyPlusCallback<Object> mCallback;

    public GetTreatmentLogIndexFlow(Context context, GalbevexTaskService service, GalbevexBluetoothLeState state) {
        mBleTransFlow = new BluetoothLeTransceiveFlow(context, service, state);
        // Routes transceive events to BleTransCallback, which is how replies and the stop signal
        // reach this flow.
        mBleTransFlow.setCallback(new BleTransCallback());
        mParser = new BluetoothLeMessageParser();
        mTaskService = service;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
    }

    @Override
    public void setDevice(String name, String address) {
        mBleTransFlow.setDevice(name, address);
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        return new GalbevexTaskRunnable() {
            @Override
            public void run() {
                // Local to each runnable, so the block counter and the collected list start empty
                // on every run.
                int bufferBlockIndex = 0;
                ArrayList<TreatmentLogIndex> indexList = new ArrayList<>();
                // Loop
                while (true) {
                    // Stop
                    if(mStop.read()){
                        // Clears the flag and jumps straight to ACTION_COMPLETE, which skips
                        // ACTION_RESPONSE, so entries collected so far are not reported.
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }

                    // Each pass handles one state and loops again; ACTION_GET_TREATMENT_LOG_INDEX
                    // loops without sleeping until mTransDone turns true.
                    switch (mAction){
                        case ACTION_PREPARE:
                            Log.d(TAG, "Start flow.");
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_START, "");
                            mBleTransFlow.enableTransceive();
                            mAction = ACTION_INITIAL;
                            break;
                        case ACTION_INITIAL:
                            // Once blocks 0 to 3 have all succeeded, bufferBlockIndex is 4 and the
                            // flow goes on to report the list.
                            if(bufferBlockIndex < BUFFER_BLOCK_MAX_SIZE) {
                                Log.d(TAG, String.format("Prepare for treatment log: %d", bufferBlockIndex));
                                mAction = ACTION_REQUEST_TREATMENT_LOG_INDEX;
                            } else {
                                mAction = ACTION_RESPONSE;
                            }
                            break;
                        case ACTION_REQUEST_TREATMENT_LOG_INDEX:
                            Log.d(TAG, "Get treatment log index.");
                            // The maker builds the read request for this block, parser.inverse
                            // turns it into the outgoing message, and the transceive flow is then
                            // run as a separate task.
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker.readTreatmentLogIndex(bufferBlockIndex)));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_INDEX;
                            break;
                        case ACTION_GET_TREATMENT_LOG_INDEX:
                            // Transceive Finish
                            if(mTransDone.read()){
                                // Reset before the reply is inspected so that the next block waits
                                // for its own transceive to stop.
                                mTransDone.write(false);
                                // Only the first queued attribute is used for this block; an empty
                                // queue at this point counts as a failure.
                                if(!mBleResponse.isEmpty()){
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    String status = attr.getValue("ble.attr.STATUS");
                                    if(BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK.equals(status)) {
                                        int content_length = Integer.parseInt(attr.getValue("ble.attr.content.length"));
                                        // A zero-length block ends reading early and reports what
                                        // has been collected; for example, if block 2 is empty,
                                        // the list holds blocks 0 and 1.
                                        if(content_length == 0) {
                                            mAction = ACTION_RESPONSE;
                                        } else {
                                            // Content must be shorter than BUFFER_PIECE_SIZE; a
                                            // length equal to or above it is treated as an error.
                                            if (content_length < BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                                String buffer = attr.getValue("ble.attr.buffer.content");
                                                // The block number is passed to the parser as a
                                                // string, together with the buffer text.
                                                TreatmentLogIndex index = TreatmentDataParser.parseStringToTreatmentLogIndex(buffer, String.valueOf(bufferBlockIndex));
                                                indexList.add(index);

                                                Log.d(TAG, String.format("Treatment log index: %s", index.toString()));

                                                mAction = ACTION_NEXT;
                                            } else {
                                                Log.d(TAG, String.format("Data Length Error:\r\n%s\r\n", attr.toReadable()));
                                                mAction = ACTION_EXCEPTION;
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n", attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;
                        case ACTION_NEXT:
                            bufferBlockIndex++;
                            mAction = ACTION_INITIAL;
                            break;
                        case ACTION_RESPONSE:
                            // Reports every collected entry wrapped in a TreatmentLogIndexList,
                            // then moves on to shut down.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_RESPONSE_DATA, new TreatmentLogIndexList(indexList));
                            mAction = ACTION_COMPLETE;
                            break;
                        case ACTION_EXCEPTION:
                            // Non-OK status, oversize length and an empty reply all end here with
                            // the same error code.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, Constant.WorkFlowError.ERROR_GET_TREATMENT_LOG_INDEX_FAILED);
                            mAction = ACTION_COMPLETE;
                            break;
                        case ACTION_COMPLETE:
                            Log.d(TAG, "Stop flow.");
                            // Reached from stop, success and error alike; it turns off
                            // transceiving and sends MSG_TYPE_STOP before the runnable returns.
                            mBleTransFlow.disableTransceive();
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_STOP, "");
                            mAction = null;
                            // End
                            return;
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
        // Only sets the flag, so the stop takes effect on the loop's next pass.
        mStop.write(true);
    }

    private String getWho(){
        return Constant.Workflow.GET_TREATMENT_LOG_INDEX;
    }

    /**
     * Translates transceive events: replies go into mBleResponse, the stop event sets mTransDone,
     * and errors are passed on to mCallback.
     */
    private class BleTransCallback implements INotifyPlusCallback<Object> {
        @Override
        public void onNotify(String who, String what, Object val) {
            switch (what){
                case BluetoothLeTransceiveFlow.BLE_TRANS_START:
                    Log.d(TAG, "Start bluetooth transceive.");
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_REPLY:
                    Log.d(TAG, "Response");
                    // A reply carries a queue of raw strings; each one is parsed and queued
                    // separately, and non-string items are logged and dropped.
                    if(val instanceof GalbevexThreadSafeQueue){
                        GalbevexThreadSafeQueue results = (GalbevexThreadSafeQueue) val;
                        while(!results.isEmpty()) {
                            Object obj = results.poll();
                            if(obj instanceof String){
                                BluetoothLeAttribute attr = null;
                                try {
                                    attr = mParser.parse((String)obj);
                                } catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                                if(attr != null){
                                    mBleResponse.add(attr);
                                } else {
                                    Log.e(TAG, String.format("Cannot parse BluetoothLe response data: %s.", val.toString()));
                                }
                            } else {
                                Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                            }
                        }
                    } else {
                        Log.e(TAG, String.format("BluetoothLe response data type error: %s.", val.toString()));
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_NOTIFY:
                    if(val instanceof String) {
                        Log.d(TAG, (String)val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_ERROR:
                    if(val instanceof String) {
                        Log.d(TAG, (String)val);
                        // Transceive errors are sent to the outer callback at once as
                        // MSG_TYPE_ERROR, apart from any error the loop itself reports.
                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_STOP:
                    Log.d(TAG, "Stop BluetoothLe transceive.");
                    // This is the signal the loop waits for in ACTION_GET_TREATMENT_LOG_INDEX
                    // before it reads mBleResponse.
                    mTransDone.write(true);
                    break;
            }
        }
    }
}
