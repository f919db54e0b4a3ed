package com.obvora.galbevex.common.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Each enable call schedules its own stop after scanPeriodMs, and drops the one an earlier call
 * scheduled. The stop sets STATE_IDLE and stops with the same callback that started the scan.
 */
public class GalbevexBluetoothLeScan extends GalbevexBluetoothLeLib {

    /**
     * Tag
     */
    private static final String TAG = GalbevexBluetoothLeScan.class.getSimpleName();

    private IGalbevexBluetoothLeStateCallback mBleStateCallback;
    private Handler mScanHandler;

    public GalbevexBluetoothLeScan(GalbevexBluetoothLeState bluetoothLeState,
                                   IGalbevexBluetoothLeStateCallback bleStateCallback) {
        super(bluetoothLeState);
        mBleStateCallback = bleStateCallback;
    }

    /**
     * Scan BLE device
     */
    public void enableScanLeDevice(UUID[] serviceUuids,
                                   final BluetoothAdapter bluetoothAdapter,
                                   final BluetoothAdapter.LeScanCallback leScanCallback,
                                   long scanPeriodMs) {
        // new Handler() binds to the calling thread's Looper, so these methods must run on a
        // thread that has one.
        Handler scanHandler = newScanHandler();
        // Stops scanning after a pre-defined scan period.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableScanLeDevice(
                        bluetoothAdapter,
                        leScanCallback);
            }
        }, scanPeriodMs);
        // The state changes and the callback fires before the scan is started.
        mBluetoothLeState.setBluetoothLeState(
                GalbevexBluetoothLeState.STATE_SCANNING,
                mBleStateCallback
        );
        Log.i(TAG, "Start to scan devices.");
        // Only devices advertising one of serviceUuids are reported.
        bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
    }

    public void enableScanLeDevice(final BluetoothAdapter bluetoothAdapter,
                                   final BluetoothAdapter.LeScanCallback leScanCallback,
                                   long scanPeriodMs) {
        Handler scanHandler = newScanHandler();
        // Stops scanning after a pre-defined scan period.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableScanLeDevice(bluetoothAdapter, leScanCallback);
            }
        }, scanPeriodMs);
        mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_SCANNING,
                mBleStateCallback);
        Log.i(TAG, "Start to scan devices.");
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * The annotation only silences the API check. Callers must make sure the device runs API 21 or
     * later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void enableScanLeDevice(final BluetoothLeScanner bluetoothLeScanner,
                                   List<ScanFilter> scanFilters,
                                   ScanSettings scanSettings,
                                   final ScanCallback scanCallback,
                                   long scanPeriodMs) {
        Handler scanHandler = newScanHandler();
        // Stops scanning after a pre-defined scan period.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableScanLeDevice(bluetoothLeScanner, scanCallback);
            }
        }, scanPeriodMs);
        mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_SCANNING,
                mBleStateCallback);
        Log.i(TAG, "Start to scan devices.");
        bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void enableScanLeDevice(final BluetoothLeScanner bluetoothLeScanner,
                                   final ScanCallback scanCallback,
                                   long scanPeriodMs) {
        Handler scanHandler = newScanHandler();
        // Stops scanning after a pre-defined scan period.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableScanLeDevice(bluetoothLeScanner, scanCallback);
            }
        }, scanPeriodMs);
        mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_SCANNING,
                mBleStateCallback);
        Log.i(TAG, "Start to scan devices.");
        bluetoothLeScanner.startScan(scanCallback);
    }

    /**
     * Drops the stop an earlier scan posted, so that it cannot end this one before its period.
     */
    private Handler newScanHandler() {
        if (mScanHandler != null)
            mScanHandler.removeCallbacksAndMessages(null);
        mScanHandler = new Handler();
        return mScanHandler;
    }

    /**
     * Calling this early does not cancel the posted stop. That stop still runs after scanPeriodMs,
     * unless a new scan starts first, and setting STATE_IDLE again fires nothing if the state is
     * already idle.
     */
    public void disableScanLeDevice(final BluetoothAdapter bluetoothAdapter,
                                     final BluetoothAdapter.LeScanCallback leScanCallback) {
        mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_IDLE,
                mBleStateCallback);
        Log.i(TAG, "Stop scanning devices.");
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disableScanLeDevice(final BluetoothLeScanner bluetoothLeScanner,
                                   final ScanCallback scanCallback) {
        mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_IDLE,
                mBleStateCallback);
        Log.i(TAG, "Stop scanning devices.");
        bluetoothLeScanner.stopScan(scanCallback);
    }
}
