/*
 * Starts and stops BLE scanning through a GalbevexBluetoothLeScan built with the shared state
 * object and state callback. The adapter, scan period and scan callback are fixed at construction,
 * so callers switch scanning with a single boolean.
 */
package com.obvora.galbevex.common.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeStateCallback;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeLib;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeScan;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;

public class GalbevexBluetoothLeScanHelper {
    public final static String TAG = GalbevexBluetoothLeScanHelper.class.getSimpleName();

    private Context mContext;
    private GalbevexBluetoothLeState mBluetoothLeState;
    private BluetoothAdapter mBluetoothAdapter;
    private IGalbevexBluetoothLeStateCallback mBleStateCallback;
    private GalbevexBluetoothLeScan mBluetoothLeScan;
    private BluetoothAdapter.LeScanCallback mBleScanCallback;
    private long mScanPeriod;

    public GalbevexBluetoothLeScanHelper(Context context, GalbevexBluetoothLeState bleState,
                                         IGalbevexBluetoothLeStateCallback bleStateCallback,
                                         long scanPeriod, BluetoothAdapter.LeScanCallback bleScanCallback) {
        mContext = context;
        mBluetoothLeState = bleState;
        // Looked up once from the context and reused by every scan start and stop.
        mBluetoothAdapter = GalbevexBluetoothLeLib.getBluetoothAdapter(mContext);
        mBleStateCallback = bleStateCallback;
        mScanPeriod = scanPeriod;
        mBleScanCallback = bleScanCallback;

        // The scanner gets the same state object and callback as the helper, so its state changes
        // reach the same listener.
        mBluetoothLeScan = new GalbevexBluetoothLeScan(mBluetoothLeState, mBleStateCallback);
    }

    /**
     * true starts a scan bounded by mScanPeriod, and false stops it; both pass the same
     * mBleScanCallback, so the stop refers to the callback the scan was started with.
     */
    public void switchScanBleDevice(boolean enable) {
        if (enable) {
            Log.i(TAG, "Enable scan BLE devices");
            mBluetoothLeScan.enableScanLeDevice(mBluetoothAdapter, mBleScanCallback, mScanPeriod);
        } else {
            Log.i(TAG, "Disable scan BLE devices");
            mBluetoothLeScan.disableScanLeDevice(mBluetoothAdapter, mBleScanCallback);
        }
    }
}
