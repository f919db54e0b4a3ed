/*
 * Base for the scan and connect helpers: it keeps one shared Bluetooth LE state object for them to
 * update, and offers static helpers to fetch the adapter and to ask the user to turn Bluetooth on.
 */
package com.obvora.galbevex.common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public abstract class GalbevexBluetoothLeLib {

    /**
     * Static, so each constructor call replaces it for every instance; the last state object
     * passed in is the one all subclasses use.
     */
    protected static GalbevexBluetoothLeState mBluetoothLeState;

    /**
     * Request bluetooth code
     */
    public static final int REQUEST_ENABLE_BT = 0;

    public GalbevexBluetoothLeLib(GalbevexBluetoothLeState bluetoothLeState) {
        mBluetoothLeState = bluetoothLeState;
    }

    /**
     * Get Bluetooth Le current state.
     */
    public static String getBluetoothLeState() {
        // Throws NullPointerException if no subclass instance has been constructed yet.
        return mBluetoothLeState.getBluetoothLeState();
    }

    /**
     * Get Bluetooth Adapter.
     *
     * @return bluetooth adapter
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /**
     * Enable bluetooth.
     */
    public static void enableBluetooth(Context context, BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // A null adapter also reaches here; context must be an Activity for the cast, and the
            // answer returns to its onActivityResult with REQUEST_ENABLE_BT.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity)context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }
}
