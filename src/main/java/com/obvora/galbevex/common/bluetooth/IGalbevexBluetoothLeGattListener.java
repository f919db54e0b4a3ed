package com.obvora.galbevex.common.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * onConnect and onDisconnect are called only for a GATT_SUCCESS status. Other connection statuses
 * go to the state callback instead.
 */
public interface IGalbevexBluetoothLeGattListener {

    /**
     * Connect callback. It will be invoked when GATT connect.
     * @param gatt
     */
    void onConnect(BluetoothGatt gatt);

    /**
     * Disconnect callback. It will be invoked when GATT disconnect.
     * @param gatt
     */
    void onDisconnect(BluetoothGatt gatt);

    /**
     * Services discovered callback. It will be invoked when service discovered.
     * @param gatt
     */
    void onServicesDiscovered(BluetoothGatt gatt);
}
