package com.obvora.galbevex.common.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one state string, and that string is all that gets parceled.
 */
public class GalbevexBluetoothLeState implements Parcelable {
    /**
     * Bluetooth states
     */
    public static final String STATE_IDLE = "state.IDLE"; // Do nothing.
    public static final String STATE_SCANNING = "state.SCANNING"; // Scanning devices.

    public static final String STATE_CONNECTED = "state.CONNECTED"; // Connected overline device, but not offline.
    public static final String STATE_DISCONNECTED = "state.DISCONNECTED"; // Connected overline device and offline.
    public static final String STATE_SERVICE_AVAILABLE = "state.SERVICE.AVAILABLE"; // service_available connected overline device and offline.
    public static final String STATE_CONNECT_FAILED = "state.CONNECT.FAILED"; // Connect failed.
    /**
     * The text of this constant differs from its name, so compare against the constant, not the
     * literal.
     */
    public static final String STATE_GATT_ERROR = "state.LOST.CONNECTION"; // Gatt error.

    /**
     * Bluetooth Le current state
     */
    private String mBluetoothLeState;

    public GalbevexBluetoothLeState() {
        // Starts as disconnected, so a first STATE_DISCONNECTED update fires no callback.
        mBluetoothLeState = STATE_DISCONNECTED;
    }

    /**
     * Get Bluetooth Le current state
     *
     * @return bluetooth current state
     */
    public String getBluetoothLeState() {
        return mBluetoothLeState;
    }

    /**
     * Update Bluetooth Le current state with bluetooth state callback
     *
     * @param state the bluetooth LE's new state
     * @param bleStateCallback the callback to state
     */
    public void setBluetoothLeState(String state, IGalbevexBluetoothLeStateCallback bleStateCallback) {
        // The callback fires only on a real change. bleStateCallback is used only then, so a null
        // callback passes when the state repeats.
        if (!mBluetoothLeState.equals(state)) {
            mBluetoothLeState = state;
            bleStateCallback.onBluetoothLeStateChanged(mBluetoothLeState);
        }
    }

    /**
     * Reads back the single string written by writeToParcel, so the two must change together.
     */
    public GalbevexBluetoothLeState(Parcel in) {
        mBluetoothLeState = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBluetoothLeState);
    }

    public static final Creator<GalbevexBluetoothLeState> CREATOR = new Creator<GalbevexBluetoothLeState>() {
        @Override
        public GalbevexBluetoothLeState createFromParcel(Parcel in) {
            return new GalbevexBluetoothLeState(in);
        }

        @Override
        public GalbevexBluetoothLeState[] newArray(int size) {
            return new GalbevexBluetoothLeState[size];
        }
    };
}
