package com.obvora.galbevex.common.bluetooth;

/**
 * Called only when the state string actually changes, never for a repeat of the same state.
 */
public interface IGalbevexBluetoothLeStateCallback {

    /**
     * Bluetooth state callback. It will be invoked when bluetooth state changes.
     * @param state the bluetooth LE current state.
     */
    void onBluetoothLeStateChanged(String state);
}
