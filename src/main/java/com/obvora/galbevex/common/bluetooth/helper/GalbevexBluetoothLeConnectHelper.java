/*
 * Manages one BLE connection through a GalbevexBluetoothLeConnect, keeping the current
 * BluetoothGatt, the address of the last successful connect, and the serial-port service and
 * characteristic found on that link. connect and autoConnect pass the stored gatt and prior
 * address to the connect object and keep whatever gatt it returns. The inner listener, registered
 * in the constructor, looks up the service and characteristic when services are discovered and
 * then moves the shared state object to STATE_SERVICE_AVAILABLE. disconnect drops the service and
 * characteristic but keeps the gatt, while close refreshes and releases the gatt and clears it, so
 * the getters return null until these steps run again.
 */
package com.obvora.galbevex.common.bluetooth.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeGattListener;
import com.obvora.galbevex.common.bluetooth.IGalbevexBluetoothLeStateCallback;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothGattAttributes;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeConnect;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeLib;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class GalbevexBluetoothLeConnectHelper {
    public final static String TAG = GalbevexBluetoothLeConnectHelper.class.getSimpleName();

    /**
     * Parsed once from the attribute strings; these two UUIDs are the only service and
     * characteristic the lookup accepts.
     */
    private final static UUID UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_SERV =
            UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_SERV);
    private final static UUID UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR =
            UUID.fromString(GalbevexBluetoothGattAttributes.BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR_RW);

    private Context mContext;
    private GalbevexBluetoothLeState mBluetoothLeState;
    private BluetoothAdapter mBluetoothAdapter;
    private IGalbevexBluetoothLeStateCallback mBleStateCallback;
    private GalbevexBluetoothLeConnect mBluetoothConnect;

    /**
     * Only updated after a connect that returned a gatt, and handed back to the connect object on
     * the next attempt.
     */
    private String mPriorDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mGattService;
    private BluetoothGattCharacteristic mGattCharacteristic;

    public GalbevexBluetoothLeConnectHelper(Context context, GalbevexBluetoothLeState bleState,
                                            IGalbevexBluetoothLeStateCallback bleStateCallback) {
        mContext = context;
        mBluetoothLeState = bleState;
        // The adapter is fetched once here and reused for every connect and disconnect.
        mBluetoothAdapter = GalbevexBluetoothLeLib.getBluetoothAdapter(context);
        mBleStateCallback = bleStateCallback;

        mBluetoothConnect = new GalbevexBluetoothLeConnect(bleState);
        mBluetoothConnect.setBluetoothLeStateCallback(bleStateCallback);
        // The listener is an inner class, so its callbacks write this helper's service and
        // characteristic fields directly.
        mBluetoothConnect.setBluetoothLeGattListener(new GalbevexBluetoothLeGattListener());

        mPriorDeviceAddress = null;
        mBluetoothGatt = null;
        mGattService = null;
        mGattCharacteristic = null;
    }

    public GalbevexBluetoothLeConnect getConnect() { return mBluetoothConnect; }
    public BluetoothGatt getGatt() { return mBluetoothGatt; }
    public BluetoothGattService getGattService() { return mGattService; }
    public BluetoothGattCharacteristic getGattCharacteristic() { return mGattCharacteristic; }

    public boolean connect(String deviceAddress) {
        boolean result;

        // The returned gatt replaces the stored one even on failure: connect("A") succeeding sets
        // prior to "A", then a failed connect("B") leaves the gatt null while prior stays "A".
        mBluetoothGatt = mBluetoothConnect.connect(mContext, mBluetoothAdapter,
                mBluetoothGatt, mPriorDeviceAddress, deviceAddress);
        if (mBluetoothGatt != null) {
            mPriorDeviceAddress = deviceAddress;
            result = true;
        } else {
            Log.e(TAG, String.format("Cannot connect BluetoothLe device with address:%s.", deviceAddress));
            result = false;
        }

        return result;
    }

    public boolean autoConnect(String deviceAddress) {
        boolean result;

        // Same bookkeeping as connect, only routed through the connect object's autoConnect.
        mBluetoothGatt = mBluetoothConnect.autoConnect(mContext, mBluetoothAdapter,
                mBluetoothGatt, mPriorDeviceAddress, deviceAddress);
        if (mBluetoothGatt != null) {
            mPriorDeviceAddress = deviceAddress;
            result = true;
        } else {
            Log.e(TAG, String.format("Cannot connect BluetoothLe device with address:%s.", deviceAddress));
            result = false;
        }

        return result;
    }

    public void disconnect() {
        // The gatt is kept so that a later close can still refresh and release it; only the
        // service and characteristic are cleared.
        mBluetoothConnect.disconnect(mBluetoothAdapter, mBluetoothGatt);
        mGattCharacteristic = null;
        mGattService = null;
    }

    public void close() {
        // A failed refresh is only logged; close still releases the gatt.
        if (!forcedRefreshDevice(mBluetoothGatt)) {
            Log.w(TAG, "Refresh device failed.");
        }

        mBluetoothConnect.close(mBluetoothGatt);
        // Cleared so the next connect passes no previous gatt to the connect object.
        mBluetoothGatt = null;
    }

    // Calls the hidden BluetoothGatt.refresh() through reflection to clear the cached services.
    public boolean forcedRefreshDevice(BluetoothGatt gatt) {
        try {
            // A null gatt throws here, and that or any reflection failure is caught and ends in
            // false.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                return (Boolean) refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while refreshing device");
        }

        return false;
    }

    private void findGattServiceAndCharacteristic(BluetoothGatt gatt) {
        // Each lookup runs only while its field is null; the discovery callback clears both first,
        // so both are searched again.
        if (mGattService == null) {
            List<BluetoothGattService> listGattService = getSupportedGattServices(gatt);
            mGattService = getGattServiceByUUID(listGattService, UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_SERV);
        }

        // The characteristic is searched only inside the found service, so a missing service
        // leaves it null too.
        if (mGattCharacteristic == null && mGattService != null) {
            mGattCharacteristic = getGattCharacteristicByUUID(mGattService.getCharacteristics(),
                    UUID_BLUETOOTH_LE_SERIAL_PORT_COMMUNICATE_CHAR);
        }
    }

    private List<BluetoothGattService> getSupportedGattServices(BluetoothGatt gatt) {
        return mBluetoothConnect.getSupportedGattServices(gatt);
    }

    /**
     * Linear search returning the first service whose UUID matches; a null list is logged and
     * gives null, while a list with no match gives null without a log.
     */
    private BluetoothGattService getGattServiceByUUID(
            List<BluetoothGattService> gattServices, UUID servUuid) {
        if (gattServices != null) {
            for (BluetoothGattService gattService : gattServices) {
                if (servUuid.equals(gattService.getUuid())) {
                    return gattService;
                }
            }
        } else {
            Log.w(TAG, "No GATT services found.");
            return null;
        }

        return  null;
    }

    /**
     * Same search as for services, over the characteristics of one service.
     */
    private BluetoothGattCharacteristic getGattCharacteristicByUUID(
            List<BluetoothGattCharacteristic> gattCharacteristics, UUID charUuid) {
        if (gattCharacteristics != null) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (charUuid.equals(gattCharacteristic.getUuid())) {
                    return gattCharacteristic;
                }
            }
        } else {
            Log.w(TAG, "No GATT characteristic found.");
            return null;
        }

        return null;
    }

    /**
     * Receives the connect object's GATT events; connect and disconnect are only logged, and all
     * state work happens on service discovery.
     */
    private class GalbevexBluetoothLeGattListener  implements IGalbevexBluetoothLeGattListener {

        @Override
        public void onConnect(BluetoothGatt gatt) {
            Log.d(TAG, "BluetoothLe device is connected");
        }

        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            Log.d(TAG, "BluetoothLe device is disconnected");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            if (gatt != null) {
                // Looked up again on each discovery: a link the pad dropped, or a connect to
                // another address, leaves the objects of the old connection here.
                mGattService = null;
                mGattCharacteristic = null;
                findGattServiceAndCharacteristic(gatt);

                // The shared state advances only when both objects were found; otherwise it is
                // left unchanged and only a warning is logged.
                if ((mGattService != null) && (mGattCharacteristic != null)) {
                    mBluetoothLeState.setBluetoothLeState(GalbevexBluetoothLeState.STATE_SERVICE_AVAILABLE, mBleStateCallback);
                    Log.i(TAG, "Bluetooth device connected successfully.");
                } else {
                    Log.w(TAG, "Cannot obtain GATT service or characteristic.");
                }
            } else {
                Log.w(TAG, "GATT is null.");
            }
        }
    }
}
