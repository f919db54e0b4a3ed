/*
 * Downloads stored treatment logs from a Bluetooth LE device, one buffer index at a time, and
 * hands each assembled log to the registered callback. The runnable from getTaskRunnable drives a
 * state machine held in mAction. Each stage queues one request on the owned
 * BluetoothLeTransceiveFlow, submits that flow's runnable to the task service, then re-enters its
 * waiting case until BleTransCallback raises mTransDone and parsed replies sit in mBleResponse.
 * Per index the order is log index, timestamp, protocols (multi-part), metadata, status and bio
 * data (multi-part), after which subclasses parse and merge the pieces. setCallback and
 * setIndexList must be called before the runnable starts.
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
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;

import java.util.ArrayList;
import java.util.List;
import com.galbevex.pkbasicfunclib.util.Constant;

/**
 * Subclasses pick the concrete types for the protocol, metadata and bio data sections and supply
 * the parsers and the merge step that produce them.
 */
public abstract class GetTreatmentLogFlow<PROTOCOLS, METADATA, BIODATA> implements IBluetoothLeFlow {
    private static final String TAG = GetTreatmentLogFlow.class.getSimpleName();

    /**
     * State names for mAction; their string values are only compared in the run loop's switch and
     * are never sent to the device or to the callback.
     */
    private static final String ACTION_PREPARE = "action.prepare";
    private static final String ACTION_REQUEST_TREATMENT_LOG_INDEX = "action.request.treatment.log.index";
    private static final String ACTION_GET_TREATMENT_LOG_INDEX = "action.get.treatment.log.index";
    private static final String ACTION_REQUEST_TREATMENT_LOG_TIMESTAMP = "action.request.treatment.log.timestamp";
    private static final String ACTION_GET_TREATMENT_LOG_TIMESTAMP = "action.get.treatment.log.timestamp";
    private static final String ACTION_REQUEST_TREATMENT_PROTOCOLS = "action.request.treatment.log.protocols";
    private static final String ACTION_GET_TREATMENT_PROTOCOLS = "action.get.treatment.log.protocols";
    private static final String ACTION_REQUEST_TREATMENT_METADATA = "action.request.treatment.log.metadata";
    private static final String ACTION_GET_TREATMENT_LOG_METADATA = "action.get.treatment.log.metadata";
    private static final String ACTION_REQUEST_TREATMENT_LOG_STATUS = "action.request.treatment.log.status";
    private static final String ACTION_GET_TREATMENT_LOG_STATUS = "action.get.treatment.log.status";
    private static final String ACTION_REQUEST_TREATMENT_LOG_BIO_DATA = "action.request.treatment.log.bio.data";
    private static final String ACTION_GET_TREATMENT_LOG_BIO_DATA = "action.get.treatment.log.bio.data";
    private static final String ACTION_INITIAL = "action.initial";
    private static final String ACTION_NEXT = "action.next";
    private static final String ACTION_EXCEPTION = "action.exception";
    private static final String ACTION_COMPLETE = "action.complete";

    /**
     * Owned transceiver that performs each request/response exchange; it reports back only through
     * the BleTransCallback installed in the constructor.
     */
    private BluetoothLeTransceiveFlow mBleTransFlow;

    private BluetoothLeMessageParser mParser;

    /**
     * Written by the run loop, and set to ACTION_COMPLETE there when a stop is seen, so a flow
     * starts at ACTION_PREPARE.
     */
    private String mAction = ACTION_PREPARE;

    private GalbevexTaskService mTaskService;

    /**
     * Buffer indexes to read, in order; the run loop walks it with a local cursor and uses the
     * current entry in every request for that log.
     */
    private ArrayList<Integer> mBufferIndexList;

    /**
     * Filled by BleTransCallback with parsed reply attributes and consumed by the waiting states,
     * which take only the head element per exchange.
     */
    private GalbevexQueue<BluetoothLeAttribute> mBleResponse = new GalbevexQueue<>();

    /**
     * Outer listener; the first state calls it immediately, so it must be set before the runnable
     * runs or a NullPointerException ends the loop.
     */
    private INotifyPlusCallback<Object> mCallback;

    /**
     * Stop request flag, set by stop() from any thread and checked once per loop pass.
     */
    private GalbevexThreadSafeContainer<Boolean> mStop;
    /**
     * Raised when the transceiver reports BLE_TRANS_STOP; each waiting state clears it before
     * reading mBleResponse so the next exchange starts from false.
     */
    private GalbevexThreadSafeContainer<Boolean> mTransDone;


    /**
     * Builds the transceiver with the same task service that later runs it and wires its events to
     * BleTransCallback; both flags start false and the index list starts empty.
     */
    public GetTreatmentLogFlow(Context context
            , GalbevexTaskService serv
            , GalbevexBluetoothLeState state) {

        mBleTransFlow = new BluetoothLeTransceiveFlow(context, serv, state);
        mBleTransFlow.setCallback(new BleTransCallback());
        mParser = new BluetoothLeMessageParser();
        mTaskService = serv;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
        mBufferIndexList = new ArrayList<>();
    }


    /**
     * Appends rather than replaces, so calling it twice reads both lists in sequence; a null or
     * empty list is ignored and leaves earlier entries in place.
     */
    public void setIndexList(List<Integer> buffer_index_list) {
        if (buffer_index_list != null && !buffer_index_list.isEmpty()) {
            mBufferIndexList.addAll(buffer_index_list);
        }
    }


    @Override
    public void setDevice(String name, String address) {
        // The device identity lives only in the transceiver; this class keeps no copy of the name
        // or address.
        mBleTransFlow.setDevice(name, address);
    }


    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        // Each call returns a new runnable, but mAction, the flags and the response queue are
        // instance fields, so two runnables from one flow share and overwrite the same state.
        return new GalbevexTaskRunnable() {
            @Override
            public void run() {
                // index points into mBufferIndexList, part counts pieces of a multi-part section,
                // and buffer_parts collects those pieces; protocols and bio data both use the
                // list, which is cleared between them.
                int index = 0;
                int part = 0;
                ArrayList<String> buffer_parts = new ArrayList<>();
                // Results for the current log; they are not reset between indexes, so each is
                // overwritten when the next log reaches that stage.
                PROTOCOLS protocols = null;
                METADATA metadata = null;
                BIODATA biodata = null;
                TreatmentLogIndex log_index = null;
                TreatmentLogTimestamp log_timestamp = null;
                TreatmentLogStatus log_status = null;

                while (true) {
                    // 是否要停止運作
                    if (mStop.read()) {
                        // Clearing the flag here lets the same flow be started again later; the
                        // jump to ACTION_COMPLETE happens even mid-exchange, so the transceiver is
                        // disabled while a reply may still be pending.
                        mStop.write(false);
                        mAction = ACTION_COMPLETE;
                    }

                    switch (mAction) {
                        case ACTION_PREPARE:
                            Log.d(TAG, "Start flow.");
                            // Announces the start to the listener before enabling transceive, so
                            // the listener sees START before any data or error.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_START, "");
                            mBleTransFlow.enableTransceive(); // 開啟藍芽通信流程
                            mAction = ACTION_INITIAL;
                            break;

                        case ACTION_INITIAL:
                            // With an empty index list this goes straight to ACTION_COMPLETE, so
                            // the listener receives START then STOP and no data.
                            if (index < mBufferIndexList.size()) {

                                Log.d(TAG, String.format("Prepare for treatment log: %s"
                                        , mBufferIndexList.get(index)));
                                mAction = ACTION_REQUEST_TREATMENT_LOG_INDEX;
                            } else {
                                mAction = ACTION_COMPLETE;
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_LOG_INDEX:
                            Log.d(TAG, "Get treatment log index.");

                            // Every request stage follows this pattern: build an attribute for the
                            // current index, convert it to wire form with the parser's inverse,
                            // queue it, run the transceiver, then switch to the matching waiting
                            // state.
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker
                                    .readTreatmentLogIndex(mBufferIndexList.get(index))));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_INDEX;
                            break;

                        case ACTION_GET_TREATMENT_LOG_INDEX:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        // 取得資料長度
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));

                                        // A zero length means the device holds no log at this
                                        // index; this ends the whole flow through ACTION_COMPLETE,
                                        // so later indexes in the list are not requested.
                                        if (content_length != 0) {
                                            // 檢查資料長度是否正確
                                            if (content_length < BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                                String buffer = attr.getValue(
                                                        "ble.attr.buffer.content");
                                                // 解析治療資料
                                                log_index = TreatmentDataParser
                                                        .parseStringToTreatmentLogIndex(buffer, String.valueOf(mBufferIndexList.get(index)));
                                                if (log_index != null) {
                                                    Log.d(TAG, String.format("Treatment log: %s",
                                                            log_index.toString()));
                                                }
                                                mAction = ACTION_REQUEST_TREATMENT_LOG_TIMESTAMP;
                                            } else {
                                                Log.d(TAG, String.format("Data Length Error:\r\n%s\r\n"
                                                        , attr.toReadable()));
                                                mAction = ACTION_EXCEPTION;
                                            }
                                        } else {
                                            // 若資料長度為零, 則無此筆資料
                                            mAction = ACTION_COMPLETE;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_LOG_TIMESTAMP:
                            Log.d(TAG, "Read treatment log timestamp.");

                            // Requests the timestamp for the same buffer index; unlike the index
                            // stage, a zero length here is not special and is handed to the
                            // parser.
                            mBleTransFlow.addRequest(mParser.inverse(
                                    BluetoothLeAttributeMaker.readTreatmentLogTimestamp(
                                            mBufferIndexList.get(index))));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_TIMESTAMP;
                            break;

                        case ACTION_GET_TREATMENT_LOG_TIMESTAMP:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        // 檢查資料長度是否正確
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));
                                        // Like the index stage this requires a length strictly
                                        // below BUFFER_PIECE_SIZE, so a full-size piece is an
                                        // error here.
                                        if (content_length < BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                            String buffer = attr
                                                    .getValue("ble.attr.buffer.content");
                                            // 解析治療資料
                                            log_timestamp = TreatmentDataParser
                                                    .parseStringToTreatmentLogTimestamp(buffer);
                                            if (log_timestamp != null) {
                                                Log.d(TAG, String.format("Treatment log: %s",
                                                        log_timestamp.getTimestamp()));
                                            }
                                            mAction = ACTION_REQUEST_TREATMENT_PROTOCOLS;
                                        } else {
                                            Log.d(TAG, String.format("Data Length Error:\r\n%s\r\n"
                                                    , attr.toReadable()));
                                            mAction = ACTION_EXCEPTION;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_PROTOCOLS:
                            Log.d(TAG, String.format("Get treatment protocol part %d.", part));

                            // part selects which piece the device returns; it starts at 0 for
                            // every new log because the protocol and bio stages reset it when they
                            // finish.
                            mBleTransFlow.addRequest(mParser.inverse(
                                    BluetoothLeAttributeMaker.readTreatmentProtocols(
                                            mBufferIndexList.get(index), part)));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_PROTOCOLS;
                            break;

                        case ACTION_GET_TREATMENT_PROTOCOLS:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        // The piece is stored before its length is checked, so the
                                        // final short piece is included when parseProtocols runs.
                                        buffer_parts.add(attr.getValue(
                                                "ble.attr.buffer.content"));

                                        // 檢查資料長度是否正確
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));
                                        // A full-size piece means more follows; for example with
                                        // three pieces, part 0 and part 1 come back at full size
                                        // and advance part to 1 then 2, and part 2 comes back
                                        // shorter, so parseProtocols gets all three strings in
                                        // order.
                                        if (content_length < BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                            // 解析治療資料
                                            protocols = parseProtocols(buffer_parts);
                                            if (protocols != null) {
                                                Log.d(TAG, String.format("Treatment log: %s",
                                                        protocols.toString()));
                                            }

                                            // 重置分段標誌
                                            part = 0;
                                            buffer_parts.clear();
                                            mAction = ACTION_REQUEST_TREATMENT_METADATA;
                                        } else {
                                            // Loops back to the request state with the next part
                                            // number; there is no upper bound on part, so the
                                            // device's piece lengths alone end the loop.
                                            part++;
                                            // 未接收完繼續接收
                                            mAction = ACTION_REQUEST_TREATMENT_PROTOCOLS;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_METADATA:
                            Log.d(TAG, "Get treatment metadata.");

                            // Metadata is read in a single exchange, without a part number.
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker
                                    .readTreatmentMetadata(mBufferIndexList.get(index))));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_METADATA;
                            break;

                        case ACTION_GET_TREATMENT_LOG_METADATA:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        // 檢查資料長度是否正確
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));
                                        // Here and in the status stage a length equal to
                                        // BUFFER_PIECE_SIZE is accepted, while the index and
                                        // timestamp stages reject it.
                                        if (content_length <= BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                            String buffer = attr
                                                    .getValue("ble.attr.buffer.content");
                                            // 解析治療資料
                                            metadata = parseMetadata(buffer);
                                            if (metadata != null) {
                                                Log.d(TAG, String.format("Treatment log: %s",
                                                        metadata.toString()));
                                            }
                                            mAction = ACTION_REQUEST_TREATMENT_LOG_STATUS;
                                        } else {
                                            Log.d(TAG, String.format("Data Length Error:\r\n%s\r\n"
                                                    , attr.toReadable()));
                                            mAction = ACTION_EXCEPTION;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_LOG_STATUS:
                            Log.d(TAG, "Get treatment log status.");

                            // Status is also a single exchange for the current index.
                            mBleTransFlow.addRequest(mParser.inverse(BluetoothLeAttributeMaker
                                    .readTreatmentLogStatus(mBufferIndexList.get(index))));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_STATUS;
                            break;

                        case ACTION_GET_TREATMENT_LOG_STATUS:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        // 檢查資料長度是否正確
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));
                                        // Same inclusive length bound as metadata; the result
                                        // feeds combineTreatmentLog and is never checked for null
                                        // before that.
                                        if (content_length <= BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                            String buffer = attr
                                                    .getValue("ble.attr.buffer.content");
                                            // 解析治療資料
                                            log_status = TreatmentDataParser
                                                    .parseStringToTreatmentLogStatus(buffer);
                                            if (log_status != null) {
                                                Log.d(TAG, String.format("Treatment log: %s",
                                                        log_status.toString()));
                                            }
                                            mAction = ACTION_REQUEST_TREATMENT_LOG_BIO_DATA;
                                        } else {
                                            Log.d(TAG, String.format("Data Length Error:\r\n%s\r\n"
                                                    , attr.toReadable()));
                                            mAction = ACTION_EXCEPTION;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_REQUEST_TREATMENT_LOG_BIO_DATA:
                            Log.d(TAG, String.format("Get treatment log bio data part %d...", part));

                            // Bio data uses the same multi-part scheme as protocols, starting from
                            // part 0 with an empty buffer_parts list.
                            mBleTransFlow.addRequest(mParser.inverse(
                                    BluetoothLeAttributeMaker.readTreatmentLogBioData(
                                            mBufferIndexList.get(index), part)));
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_GET_TREATMENT_LOG_BIO_DATA;
                            break;

                        case ACTION_GET_TREATMENT_LOG_BIO_DATA:
                            // 是否有資料回傳
                            if (mTransDone.read()) {
                                mTransDone.write(false);
                                // 解析資料
                                if (!mBleResponse.isEmpty()) {
                                    BluetoothLeAttribute attr = mBleResponse.poll();
                                    // 檢查回應狀態代碼
                                    String status = attr
                                            .getValue("ble.attr.STATUS");
                                    if (BluetoothLeAttributeValue.BLE_ATTR_STATUS_OK
                                            .equals(status)) {
                                        String buffer_content = attr.getValue(
                                                "ble.attr.buffer.content");
                                        // Empty or null pieces are left out of the list, unlike in
                                        // the protocol stage, so parseBiodata can receive an empty
                                        // list if every piece was empty.
                                        if (buffer_content != null && buffer_content.length() > 0) {
                                            buffer_parts.add(buffer_content);
                                        }

                                        // 檢查資料長度是否正確
                                        int content_length = Integer.parseInt(attr
                                                .getValue("ble.attr.content.length"));
                                        // The piece count is decided by the reported length, not
                                        // by whether content was present, so an empty full-size
                                        // piece still leads to another request.
                                        if (content_length < BluetoothLeAttributeMaker.BUFFER_PIECE_SIZE) {
                                            // 解析治療資料
                                            biodata = parseBiodata(buffer_parts);
                                            if (biodata != null) {
                                                Log.d(TAG, String.format("Treatment log bio data: %s",
                                                        biodata.toString()));
                                            }

                                            // 重置分段標誌
                                            part = 0;
                                            buffer_parts.clear();
                                            // All six sections are now held in locals; part and
                                            // buffer_parts were reset so the next index starts
                                            // clean.
                                            mAction = ACTION_NEXT;
                                        } else {
                                            part++;
                                            // 未接收完繼續接收
                                            mAction = ACTION_REQUEST_TREATMENT_LOG_BIO_DATA;
                                        }
                                    } else {
                                        Log.d(TAG, String.format("Data Error:\r\n%s\r\n"
                                                , attr.toReadable()));
                                        mAction = ACTION_EXCEPTION;
                                    }
                                } else {
                                    // 若資料為空則產生異常
                                    Log.w(TAG, "Response is empty");
                                    mAction = ACTION_EXCEPTION;
                                }
                            }
                            break;

                        case ACTION_NEXT:
                            // Any of the six arguments may be null because the parsers' results
                            // are only null-checked for logging; the subclass decides whether such
                            // a log is usable.
                            Object treatment_log = combineTreatmentLog(log_index,
                                    log_timestamp, protocols, metadata, log_status, biodata);
                            if (treatment_log != null) {
                                mCallback.onNotify(getWho()
                                        , Constant.MessageType.MSG_TYPE_RESPONSE_DATA, treatment_log);

                                // 指到下一個緩存區
                                index++;
                                // Only a non-null merged log advances the cursor; a null result
                                // goes to ACTION_EXCEPTION, which also ends reading of every
                                // remaining index.
                                mAction = ACTION_INITIAL;
                            } else {
                                Log.w(TAG, "Response data is null");
                                mAction = ACTION_EXCEPTION;
                            }
                            break;

                        case ACTION_EXCEPTION:
                            // Any failure stops the whole download: the listener gets one ERROR,
                            // then the COMPLETE state sends STOP.
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, Constant.WorkFlowError.ERROR_GET_TREATMENT_LOG_FAILED);
                            mAction = ACTION_COMPLETE;
                            break;

                        case ACTION_COMPLETE:
                            // This is the only exit from the loop, so STOP is sent after data,
                            // after an error, after an empty list and after stop() alike.
                            Log.d(TAG, "Stop flow.");
                            // 關閉藍芽通信流程
                            mBleTransFlow.disableTransceive();
                            // 通知整個流程完成
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_STOP, "");
                            // The state is left null after completion; running this flow again
                            // without resetting mAction would fail at the switch, which throws
                            // NullPointerException on a null string.
                            mAction = null;
                            return;
                    }
                }
            }
        };
    }


    @Override
    public void setCallback(INotifyPlusCallback<Object> callback) {
        // Must be set before the runnable starts, and BleTransCallback also uses it to forward
        // transceiver errors.
        mCallback = callback;
    }


    /**
     * 停止流程運作
     */
    @Override
    public void stop() {
        // Only sets a flag; the running loop notices it on its next pass, then disables transceive
        // and notifies STOP from its own thread.
        mStop.write(true);
    }


    /**
     * Returning null makes the flow report ERROR and stop; any non-null object is sent to the
     * listener as MSG_TYPE_RESPONSE_DATA.
     */
    protected abstract Object combineTreatmentLog(
            TreatmentLogIndex log_index
            , TreatmentLogTimestamp log_timestamp
            , PROTOCOLS protocols
            , METADATA metadata
            , TreatmentLogStatus log_status
            , BIODATA biodata);


    /**
     * Identifier passed as the first argument of every notification this flow sends, including
     * forwarded transceiver errors.
     */
    protected abstract String getWho();


    /**
     * Receives the protocol pieces in part order, always at least one entry and possibly including
     * null content.
     */
    protected abstract PROTOCOLS parseProtocols(List<String> datas);


    /**
     * Receives the single metadata buffer content, which may be any string the device returned up
     * to one piece long.
     */
    protected abstract METADATA parseMetadata(String data);


    /**
     * Receives the non-empty bio data pieces in part order; the list may be empty.
     */
    protected abstract BIODATA parseBiodata(List<String> datas);


    /**
     * Runs on the transceiver's side and only talks to the loop through mBleResponse and
     * mTransDone, apart from forwarding errors straight to the outer listener.
     */
    private class BleTransCallback implements INotifyPlusCallback<Object> {
        @Override
        public void onNotify(String who, String what, Object val) {
            switch (what) {
                case BluetoothLeTransceiveFlow.BLE_TRANS_START:
                    Log.d(TAG, "Start bluetooth transceive.");
                    break;

                case BluetoothLeTransceiveFlow.BLE_TRANS_REPLY:
                    Log.d(TAG, "Response");
                    // A reply is expected to be a thread-safe queue of raw strings; any other
                    // payload is only logged, which later shows up as an empty response in the
                    // waiting state.
                    if (val instanceof GalbevexThreadSafeQueue) {
                        GalbevexThreadSafeQueue<Object> received_datas = (GalbevexThreadSafeQueue<Object>) val;

                        // Drains every queued string, so one exchange can add several attributes;
                        // the waiting state then takes only the first and the rest stay queued for
                        // the next stage.
                        while (!received_datas.isEmpty()) {
                            Object data = received_datas.poll();
                            if (data instanceof String) {
                                // Converts the raw reply into an attribute whose STATUS, content
                                // length and buffer content keys the waiting states read.
                                BluetoothLeAttribute attr = mParser.parse((String) data);
                                mBleResponse.add(attr);
                            } else {
                                Log.e(TAG, String.format(
                                        "BluetoothLe response data type error: %s.", val.toString()));
                            }
                        }
                    } else {
                        Log.e(TAG, String.format("BluetoothLe response data type error: %s."
                                , val.toString()));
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
                    // The error is forwarded to the listener but mAction is not changed, so the
                    // run loop keeps waiting and learns of the failure only when BLE_TRANS_STOP
                    // arrives with no reply.
                    if (val instanceof String) {
                        Log.d(TAG, (String) val);
                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, val);
                    } else {
                        Log.e(TAG, "Unknown notification");
                    }
                    break;

                case BluetoothLeTransceiveFlow.BLE_TRANS_STOP:
                    Log.d(TAG, "Stop BluetoothLe transceive.");
                    // This is the signal the waiting states poll for; replies must have been
                    // queued before it, otherwise the loop sees an empty response and raises
                    // ACTION_EXCEPTION.
                    mTransDone.write(true);
                    break;
            }
        }
    }
}
