/*
 * Checks the two Bluetooth device list adapters with devices made from fixed addresses. The
 * radio-button adapter keeps one entry per address and returns the device at the selected index,
 * or null when nothing is selected or that index is gone. The checkbox adapter takes each device's
 * first checked state from isSelected, and itemClick toggles the entry at an index. clear empties
 * the list.
 */
package com.obvora.galbevex.common.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GalbevexBleDeviceListAdapterTest {

    @Test
    public void eachDeviceIsListedOnceAndThePickedOnesAreReturned() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice first = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        final BluetoothDevice second = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");

        // No getView call is made here, so the layout ids passed as 0 are never inflated.
        GalbevexBleDeviceRadioButtonListAdapter radio = new GalbevexBleDeviceRadioButtonListAdapter(inflater, 0, 0, 0, 0, 0, -1);
        radio.addDevice(first);
        // A new device object with the same address counts as the same device and is refused with
        // false.
        assertFalse(radio.addDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01")));
        radio.addDevice(second);
        assertEquals(2, radio.getCount());
        assertNull(radio.getSelected());
        // Index 1 is the second device added.
        radio.setSelected(1);
        assertEquals(second, radio.getSelected());
        // The list is filled again with fewer devices: the selection is gone with its device.
        radio.clear();
        radio.addDevice(first);
        // The selection index is still 1, but only one device is listed now.
        assertNull(radio.getSelected());

        // The override marks only the second device as checked when it is added.
        GalbevexBleDeviceCheckBoxListAdapter checkBox = new GalbevexBleDeviceCheckBoxListAdapter(inflater, 0, 0, 0, 0, 0, true) {
            @Override
            public boolean isSelected(BluetoothDevice device) {
                return second.equals(device);
            }
        };
        checkBox.addDevice(first);
        checkBox.addDevice(second);
        // Adding the second device again creates no second entry, so only one checked entry is
        // returned.
        checkBox.addDevice(second);
        assertEquals(Collections.singletonList(second), checkBox.getCheckedDevice());
        // The first click checks the first device and the second clears the second device, leaving
        // only the first.
        checkBox.itemClick(0);
        checkBox.itemClick(1);
        assertEquals(Collections.singletonList(first), checkBox.getCheckedDevice());
        checkBox.clear();
        assertEquals(0, checkBox.getCount());
    }
}
