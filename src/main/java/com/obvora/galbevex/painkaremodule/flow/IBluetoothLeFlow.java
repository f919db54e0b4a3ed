/*
 * Marks a flow that needs a Bluetooth LE device's name and address before running.
 */
package com.obvora.galbevex.painkaremodule.flow;

import com.obvora.galbevex.common.base.IGalbevexFlow;

public interface IBluetoothLeFlow extends IGalbevexFlow {
    public void setDevice(String deviceName, String deviceAddress);
}
