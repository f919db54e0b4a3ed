/*
 * Turns the phone's Bluetooth radio on or off through the adapter returned by the shared Bluetooth
 * library. Each method returns false only when there is no adapter.
 */
package com.galbevex.triouser.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeLib;

/**
 * 蓝牙开关
 * 
 *
 */
public class BLEOperations {
	
	// turn on Bluetooth
	public static boolean turnOnBluetooth(Context context){
		BluetoothAdapter adapter = GalbevexBluetoothLeLib.getBluetoothAdapter(context);
		boolean ret = false;
        if (adapter != null) {
        	if(!adapter.isEnabled()){
        		adapter.enable();
        	}
        	// True means an adapter exists; enable() only starts the switch, so Bluetooth may not
        	// be on yet when this returns.
        	ret = true;
        }
        return ret;
	}
	
	// turn off Bluetooth
	public static boolean turnOffBluetooth(Context context){
		BluetoothAdapter adapter = GalbevexBluetoothLeLib.getBluetoothAdapter(context);
		boolean ret = false;
        if (adapter != null) {
        	if(adapter.isEnabled()){
        		// disable() is called only when the radio is on, so calling this repeatedly is
        		// harmless.
        		adapter.disable();
        	}
        	ret = true;
        }
        return ret;
	}
}
