/*
 * Turns Bluetooth LE scan events into messages for the supplied Handler. The constructor builds a
 * scan helper from the BLE state, a state callback, a scan period and a scan callback; enableScan
 * and disableScan only switch that helper on or off. The state callback sends MSG_BLE_TRANS_SCAN
 * or MSG_BLE_TRANS_IDLE, and each scan result is sent as MSG_BLE_TRANS_ADD_DEVICE with the device
 * as the message object. mHandler is assigned before the helper is built, so both callbacks can
 * use it.
 */
package com.obvora.galbevex.painkaremodule.view.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexView;
import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeStateCallback;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.bluetooth.helper.GalbevexBluetoothLeScanHelper;

public class BluetoothLeScanView implements IGalbevexView {
    /**
     * log information
     */
    public static final String TAG = BluetoothLeScanView.class.getSimpleName();
    /**
     * handler messages
     */
    public static final int MSG_BLE_TRANS_SCAN = 0;
    /**
     * The receiving Handler must switch on the codes 0, 1 and 2; only the inner callbacks below
     * send them.
     */
    public static final int MSG_BLE_TRANS_IDLE = 1;
    public static final int MSG_BLE_TRANS_ADD_DEVICE = 2;
    /**
     * BLE scan period
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Handler for messages
     */
    public Handler mHandler;
    /**
     * The helper for BLE scanning
     */
    public GalbevexBluetoothLeScanHelper mBleScanHelper;

    public BluetoothLeScanView(Context context,
                               Handler handler,
                               GalbevexBluetoothLeState bleState) {
        mHandler = handler;
        mBleScanHelper = new GalbevexBluetoothLeScanHelper(
                context,
                bleState,
                new BluetoothLEStateCallback(),
                SCAN_PERIOD,
                new BluetoothLEScanCallback()
        );
    }

    public void enableScan() {
        mBleScanHelper.switchScanBleDevice(true);
    }

    public void disableScan() {
        mBleScanHelper.switchScanBleDevice(false);
    }


    /**
     * Callback for  BLE state changed
     */
    private class BluetoothLEStateCallback implements IGalbevexBluetoothLeStateCallback {
        @Override
        public void onBluetoothLeStateChanged(String status) {
            // Any status other than scanning or idle sends no message; calling equals on the
            // constant means a null status also falls through.
            if (GalbevexBluetoothLeState.STATE_SCANNING.equals(status)) {
                Log.d(TAG, "Scanning.");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_BLE_TRANS_SCAN));
            } else if (GalbevexBluetoothLeState.STATE_IDLE.equals(status)) {
                Log.d(TAG, "Idle.");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_BLE_TRANS_IDLE));
            }
        }
    }

    /**
     * BluetoothAdapter.LeScanCallback
     */
    private class BluetoothLEScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // Only the device reaches the Handler; rssi and scanRecord are discarded.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_BLE_TRANS_ADD_DEVICE, bluetoothDevice));
        }
    }
}
