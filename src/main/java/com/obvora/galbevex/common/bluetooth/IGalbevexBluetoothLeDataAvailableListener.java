package com.obvora.galbevex.common.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives data that GalbevexBluetoothLeConnect.GattCallback passes on. Read and write results
 * arrive only on GATT_SUCCESS. Changed notifications carry no status and are always passed on. MTU
 * results arrive either way, with succeed telling which.
 */
public interface IGalbevexBluetoothLeDataAvailableListener {

    /**
     * Read callback. It will be invoked when the read is completed.
     * @param gatt
     * @param characteristic
     */
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Write callback. It will be invoked when the write is completed.
     * @param gatt
     * @param characteristic
     */
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Data available callback. Incoming data from a notifiable characteristic.
     * @param gatt
     * @param characteristic
     */
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Bluetooth MTU changed callback.
     * @param gatt
     */
    void onMTUChanged(BluetoothGatt gatt, int mtu, boolean succeed);
}
