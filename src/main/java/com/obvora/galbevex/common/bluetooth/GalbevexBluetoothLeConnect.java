package com.obvora.galbevex.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Keeps no gatt of its own. Callers pass adapter and gatt on every call and keep the returned
 * object. Every GattCallback created here reads the listeners set on this instance.
 */
public class GalbevexBluetoothLeConnect extends GalbevexBluetoothLeLib {
    /**
     * Tag
     */
    private static final String TAG = GalbevexBluetoothLeConnect.class.getSimpleName();

    private IGalbevexBluetoothLeGattListener mBleGattListener;
    private IGalbevexBluetoothLeDataAvailableListener mBleGattDataAvailableListener;
    private IGalbevexBluetoothLeStateCallback mBleStateCallback;

    /**
     * The state object is static in the base class, so this replaces it for every scan and connect
     * instance too.
     */
    public GalbevexBluetoothLeConnect(GalbevexBluetoothLeState bluetoothLeState) {
        super(bluetoothLeState);
    }

    public void setBluetoothLeGattListener(IGalbevexBluetoothLeGattListener bleGattListener) {
        mBleGattListener = bleGattListener;
    }

    public void setBluetoothLeDataAvailableListener(
            IGalbevexBluetoothLeDataAvailableListener bleGattDataAvailableListener) {
        mBleGattDataAvailableListener = bleGattDataAvailableListener;
    }

    public void setBluetoothLeStateCallback(
            IGalbevexBluetoothLeStateCallback bleStateCallback) {
        mBleStateCallback = bleStateCallback;
    }

    /**
     * Connect to a BLE device
     * @param bluetoothAdapter
     * @param bluetoothGatt
     * @param currentAddress current device Address
     * @param targetAddress device address to connect to
     * @return if the bluetoothGatt connect succeed return its instance else return null.
     */
    public BluetoothGatt connect(Context context, BluetoothAdapter bluetoothAdapter,
                                 BluetoothGatt bluetoothGatt, String currentAddress,
                                 String targetAddress) {
        BluetoothGatt gatt = null;

        // A null adapter or address returns null without starting any connection.
        if (bluetoothAdapter == null || targetAddress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return gatt;
        }

        // Previously connected device.  Try to reconnect.
        if (currentAddress != null && targetAddress.equals(currentAddress)
                && bluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // The gatt is reused only when the addresses match and one exists. A false from
            // connect() yields null, not the old gatt.
            if (bluetoothGatt.connect()) {
                gatt = bluetoothGatt;
            }
        } else {
            // We want to directly connect to the device, so we are setting the autoConnect
            // parameter to false.
            final BluetoothDevice targetDevice = bluetoothAdapter.getRemoteDevice(targetAddress);
            // Each new connection gets a fresh GattCallback. A reused gatt keeps the callback it
            // was created with.
            GattCallback bleGattCallback = new GattCallback();
            // This returns before the link is up. The outcome arrives later in
            // onConnectionStateChange.
            gatt = targetDevice.connectGatt(context, false, bleGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
        }

        return gatt;
    }

    /**
     * Connect to a BLE device
     * @param bluetoothAdapter
     * @param bluetoothGatt
     * @param currentAddress current device Address
     * @param targetAddress device address to connect to
     * @return if the bluetoothGatt auto connect succeed return its instance else return null.
     */
    public BluetoothGatt autoConnect(Context context, BluetoothAdapter bluetoothAdapter,
                                     BluetoothGatt bluetoothGatt, String currentAddress,
                                     String targetAddress) {
        BluetoothGatt gatt = null;

        if (bluetoothAdapter == null || targetAddress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return gatt;
        }

        // Previously connected device.  Try to reconnect.
        if (currentAddress != null && targetAddress.equals(currentAddress)
                && bluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                gatt = bluetoothGatt;
            }
        } else {
            // Connect automatically as soon as the device becomes available, so the autoConnect
            // parameter is set to true.
            final BluetoothDevice targetDevice = bluetoothAdapter.getRemoteDevice(targetAddress);
            GattCallback bleGattCallback = new GattCallback();
            // With autoConnect true, the request waits for the device to become available instead
            // of making one direct attempt.
            gatt = targetDevice.connectGatt(context, true, bleGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
        }

        return gatt;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect(BluetoothAdapter bluetoothAdapter, BluetoothGatt bluetoothGatt) {
        // This only starts the disconnect. The gatt stays open until close() is called.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.d(TAG, "disconnect");
            Log.w(TAG, "BluetoothAdapter not initialized.");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt != null) {
            // After close() this gatt cannot be reconnected; a new connection needs a fresh one
            // from connectGatt.
            bluetoothGatt.close();
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public boolean readCharacteristic(BluetoothAdapter bluetoothAdapter, BluetoothGatt bluetoothGatt,
                                      BluetoothGattCharacteristic characteristic) {
        boolean readCharacteristicState = false;
        // Returns false when adapter or gatt is null. True only means the request was queued; the
        // result comes in onCharacteristicRead.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.d(TAG, "readCharacteristic");
            Log.w(TAG, "BluetoothAdapter not initialized");
            return readCharacteristicState;
        }
        readCharacteristicState = bluetoothGatt.readCharacteristic(characteristic);

        return readCharacteristicState;
    }

    /**
     * Write to a given char
     *
     * @param bluetoothAdapter
     * @param bluetoothGatt
     * @param characteristic   the char to write to.
     * @return if succeed return true else return false.
     */
    public boolean writeCharacteristic(BluetoothAdapter bluetoothAdapter, BluetoothGatt bluetoothGatt,
                                       BluetoothGattCharacteristic characteristic) {
        boolean writeCharacteristicState = false;
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.d(TAG, "writeCharacteristic");
            Log.w(TAG, "BluetoothAdapter not initialized");
            return writeCharacteristicState;
        }
        // Sends the value already stored in characteristic. Completion is reported in
        // onCharacteristicWrite.
        writeCharacteristicState = bluetoothGatt.writeCharacteristic(characteristic);
        return writeCharacteristicState;
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public boolean setCharacteristicNotification(BluetoothAdapter bluetoothAdapter,
                                                 BluetoothGatt bluetoothGatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 boolean enabled) {
        boolean notificationState = false;
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Log.d(TAG, "setCharacteristicNotification");
            Log.w(TAG, "BluetoothAdapter not initialized");
            return notificationState;
        }

        // This only switches local delivery of notifications. The remote descriptor is not written
        // here.
        notificationState = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        return notificationState;
    }

    public List<BluetoothGattService> getSupportedGattServices(BluetoothGatt bluetoothGatt) {
        // A null gatt gives null, not an empty list.
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * GATT client callbacks
     */
    public class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Connection state moves to connected or disconnected only on GATT_SUCCESS. Any other
            // status sets an error or failed state and never reaches mBleGattListener.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // successfully connected to the GATT Server
                    // connected
                    mBluetoothLeState.setBluetoothLeState(
                            GalbevexBluetoothLeState.STATE_CONNECTED,
                            mBleStateCallback
                    );
                    // The following log call also starts service discovery through
                    // discoverServices(). Removing that log removes discovery as well.
                    Log.i(TAG, "Connected to GATT service.");
                    // Attempts to discover services after successful connection.
                    Log.i(TAG, "Attempting to start service discovery:" +
                            gatt.discoverServices());
                    // Runs after the state is set, so the listener already sees STATE_CONNECTED.
                    if (mBleGattListener != null)
                        mBleGattListener.onConnect(gatt);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // disconnect successfully
                    mBluetoothLeState.setBluetoothLeState(
                            GalbevexBluetoothLeState.STATE_DISCONNECTED,
                            mBleStateCallback
                    );
                    Log.i(TAG, "Disconnected from GATT service.");
                    if (mBleGattListener != null)
                        mBleGattListener.onDisconnect(gatt);
                }
            } else if (BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED == status) {
                // This is the only status that maps to STATE_GATT_ERROR.
                Log.w(TAG, "GATT service not release or request not supported.");
                // GATT ERROR
                mBluetoothLeState.setBluetoothLeState(
                        GalbevexBluetoothLeState.STATE_GATT_ERROR,
                        mBleStateCallback
                );
            } else if (BluetoothGatt.GATT_CONNECTION_CONGESTED == status) {
                // Status 143 ends in the same STATE_CONNECT_FAILED as the default branch; only the
                // log text differs.
                Log.w(TAG, "A remote device connection is congested.");
                // CONNECT failed
                mBluetoothLeState.setBluetoothLeState(
                        GalbevexBluetoothLeState.STATE_CONNECT_FAILED,
                        mBleStateCallback
                );
            } else {
                // Any other status is logged with its number and reported as a failed connection.
                Log.w(TAG, "GATT error status: " + status);
                mBluetoothLeState.setBluetoothLeState(
                        GalbevexBluetoothLeState.STATE_CONNECT_FAILED,
                        mBleStateCallback
                );
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery only logs. There is no state change and no listener call.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // services discovered
                Log.i(TAG, "GATT service available.");
                if (mBleGattListener != null)
                    mBleGattListener.onServicesDiscovered(gatt);
            } else {
                Log.w(TAG, "onServicesDiscovered unknown status: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            // Without a data listener, results are logged and dropped.
            if (mBleGattDataAvailableListener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // read succeed
                    mBleGattDataAvailableListener.onCharacteristicRead(gatt,
                            characteristic);
                } else {
                    Log.w(TAG, "onCharacteristicRead unknown status: " + status);
                }
            } else {
                Log.w(TAG, "Gatt data available listener has not been initialized.");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            if (mBleGattDataAvailableListener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // write succeed
                    mBleGattDataAvailableListener.onCharacteristicWrite(gatt,
                            characteristic);
                } else {
                    Log.w(TAG, "onCharacteristicWrite unknown status: " + status);
                }
            } else {
                Log.w(TAG, "Gatt data available listener has not been initialized.");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications carry no status, so every change is passed on.
            if (mBleGattDataAvailableListener != null) {
                mBleGattDataAvailableListener.onCharacteristicChanged(gatt,
                        characteristic);
            } else {
                Log.w(TAG, "Gatt data available listener has not been initialized.");
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Unlike read and write, MTU results reach the listener on failure too, with succeed
            // false.
            super.onMtuChanged(gatt, mtu, status);
            if (mBleGattDataAvailableListener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mBleGattDataAvailableListener.onMTUChanged(gatt, mtu, true);
                } else {
                    mBleGattDataAvailableListener.onMTUChanged(gatt, mtu, false);
                    Log.w(TAG, "onMtuChanged failed: " + status);
                }
            } else {
                Log.w(TAG, "Gatt data available listener has not been initialized.");
            }
        }
    }
}
