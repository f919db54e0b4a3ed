package com.obvora.galbevex.painkaremodule.model.ble.message;

import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request attributes the flows send; each one goes to
 * {@link BluetoothLeMessageParser#inverse(BluetoothLeAttribute)}, which picks the request by the
 * code in "ble.attr.CODE" and writes its own "S" prefix.
 * <p>
 * The pad's memory, as read by 1001 and written by 1000, in pieces of at most
 * {@link #BUFFER_PIECE_SIZE} characters (decimal addresses):
 * <pre>
 * REQUEST_BUFFER_ADDRESS                      area written by 1000, run by 1003, described by 1004
 * LOG_BUFFER_ADDRESS + b * LOG_BUFFER_SIZE    treatment log buffer b (0..3)
 * </pre>
 * Both areas share the same layout: INDEX_OFFSET, TIMESTAMP_OFFSET, METADATA_OFFSET,
 * STATUS_OFFSET, then protocols at PROTOCOLS_OFFSET and bio data at BIO_DATA_OFFSET, one piece
 * per part.
 */
public class BluetoothLeAttributeMaker {
    public static final int BUFFER_PIECE_SIZE = TreatmentDataParser.DEVICE_BUFFER_MAX_SIZE;
    public static final int REQUEST_BUFFER_ADDRESS = 0;
    public static final int LOG_BUFFER_ADDRESS = 4096;
    public static final int LOG_BUFFER_SIZE = 4096;
    public static final int INDEX_OFFSET = 0;
    public static final int TIMESTAMP_OFFSET = 64;
    public static final int METADATA_OFFSET = 128;
    public static final int STATUS_OFFSET = 192;
    /**
     * Up to 16 pieces of protocols, then up to 44 pieces of bio data, up to the next buffer.
     */
    public static final int PROTOCOLS_OFFSET = 256;
    public static final int BIO_DATA_OFFSET = 1280;

    private static final String KEY_CODE = "ble.attr.CODE";
    private static final String KEY_START_ADDRESS = "ble.attr.start.address";

    public static BluetoothLeAttribute getDeviceInfo() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_DEVICE_INFO);
    }

    public static BluetoothLeAttribute getVersion() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_VERSION);
    }

    public static BluetoothLeAttribute getPackingId() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_PACKING_ID);
    }

    public static BluetoothLeAttribute getTreatmentStatusNew() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TREATMENT_STATUS_NEW);
    }

    public static BluetoothLeAttribute getCurrentTreatmentStatus() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_CURRENT_TREATMENT_STATUS);
    }

    public static BluetoothLeAttribute getRequestBufferId() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_REQUEST_BUFFER_ID);
    }

    public static BluetoothLeAttribute getTimestamp() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TIMESTAMP);
    }

    public static BluetoothLeAttribute factoryReset() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_FACTORY_RESET);
    }

    public static BluetoothLeAttribute execRequestBuffer() {
        return request(BluetoothLeAttributeValue.BLE_ATTR_CODE_EXEC_REQUEST_BUFFER);
    }

    /**
     * @param mode one of the BLE_ATTR_EXECUTE_MODE_* values, e.g. "stop"
     */
    public static BluetoothLeAttribute execProtocol(String devId, String mode, String timestamp, String intensity) {
        BluetoothLeAttribute attr = request(BluetoothLeAttributeValue.BLE_ATTR_CODE_EXEC_PROTOCOL);
        attr.setValue("ble.attr.DEV.ID", devId);
        attr.setValue("ble.attr.MODE", mode);
        attr.setValue("ble.attr.TIMESTAMP", timestamp);
        attr.setValue("ble.attr.INTENSITY", intensity);
        return attr;
    }

    /**
     * Sets the pad's clock to now, in epoch milliseconds (the form TreatmentLogTimestamp reads).
     */
    public static BluetoothLeAttribute setTreatmentTimestamp() {
        BluetoothLeAttribute attr = request(BluetoothLeAttributeValue.BLE_ATTR_CODE_SET_TIMESTAMP);
        attr.setValue("ble.attr.TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        return attr;
    }

    public static BluetoothLeAttribute readTreatmentLogIndex(int buffer) {
        return readBuffer(logAddress(buffer) + INDEX_OFFSET);
    }

    public static BluetoothLeAttribute readTreatmentLogTimestamp(int buffer) {
        return readBuffer(logAddress(buffer) + TIMESTAMP_OFFSET);
    }

    public static BluetoothLeAttribute readTreatmentMetadata(int buffer) {
        return readBuffer(logAddress(buffer) + METADATA_OFFSET);
    }

    public static BluetoothLeAttribute readTreatmentLogStatus(int buffer) {
        return readBuffer(logAddress(buffer) + STATUS_OFFSET);
    }

    public static BluetoothLeAttribute readTreatmentProtocols(int buffer, int part) {
        return readBuffer(logAddress(buffer) + PROTOCOLS_OFFSET + part * BUFFER_PIECE_SIZE);
    }

    public static BluetoothLeAttribute readTreatmentLogBioData(int buffer, int part) {
        return readBuffer(logAddress(buffer) + BIO_DATA_OFFSET + part * BUFFER_PIECE_SIZE);
    }

    /**
     * One 1000 write per piece of the protocols text, piece i at PROTOCOLS_OFFSET + 64 * i of
     * the request buffer. Null protocols give an empty list.
     */
    public static List<BluetoothLeAttribute> setTreatmentProtocols_Pad(TreatmentProtocolsPad protocols) {
        return writeBuffer(TreatmentDataParser.PadModule.parseTreatmentProtocolsPadToString(protocols),
                REQUEST_BUFFER_ADDRESS + PROTOCOLS_OFFSET);
    }

    /**
     * One 1000 write per piece of the metadata text at METADATA_OFFSET of the request buffer.
     * Null when the metadata cannot be written (null, or a placement id outside 0-9).
     */
    public static List<BluetoothLeAttribute> setTreatmentMetadata_Pad(TreatmentMetadataPad metadata) {
        List<String> pieces = TreatmentDataParser.PadModule.parseTreatmentMetadataPadToString(metadata);
        return pieces == null ? null : writeBuffer(pieces, REQUEST_BUFFER_ADDRESS + METADATA_OFFSET);
    }

    private static BluetoothLeAttribute request(String code) {
        BluetoothLeAttribute attr = new BluetoothLeAttribute();
        attr.setValue(KEY_CODE, code);
        return attr;
    }

    private static int logAddress(int buffer) {
        return LOG_BUFFER_ADDRESS + buffer * LOG_BUFFER_SIZE;
    }

    private static BluetoothLeAttribute readBuffer(int address) {
        BluetoothLeAttribute attr = request(BluetoothLeAttributeValue.BLE_ATTR_CODE_READ_TREATMENT_LOG);
        attr.setValue(KEY_START_ADDRESS, String.valueOf(address));
        return attr;
    }

    private static List<BluetoothLeAttribute> writeBuffer(List<String> pieces, int address) {
        List<BluetoothLeAttribute> list = new ArrayList<>();
        if (pieces != null) {
            for (String piece : pieces) {
                BluetoothLeAttribute attr = request(BluetoothLeAttributeValue.BLE_ATTR_CODE_REQUEST_BUFFER_SET);
                attr.setValue(KEY_START_ADDRESS, String.valueOf(address));
                attr.setValue("ble.attr.content.length", String.valueOf(piece.length()));
                attr.setValue("ble.attr.buffer.content", piece);
                list.add(attr);
                address += BUFFER_PIECE_SIZE;
            }
        }
        return list;
    }
}
