/*
 * Shows BLE devices in a list with a check box on each row. Each row's checked state is kept in a
 * map keyed by list position. A device added through addDevice gets an entry at its new position,
 * preset by isSelected when auto-select is on and false otherwise. itemClick and the bulk select
 * methods change entries, getView copies them into check boxes, and getCheckedDevice maps true
 * entries back to devices. clear empties both the devices and the map so positions keep matching.
 */
package com.obvora.galbevex.common.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class GalbevexBleDeviceCheckBoxListAdapter extends GalbevexBleDeviceListAdapter
{
    /**
     * Maps each position to its checked state. It needs an entry for every position in mLeDevices,
     * because getView and itemClick unbox the value.
     */
    private HashMap<Integer, Boolean> mCheckBoxStatus;
    private int mCheckBoxId;
    private boolean mAutoSelect;

    public GalbevexBleDeviceCheckBoxListAdapter(LayoutInflater inflater, int bleDeviceListRLayout, int deviceAddressRId, int deviceNameRId, int checkBoxId, int unknownDeviceRStr, boolean autoSelect)
    {
        super(inflater, bleDeviceListRLayout, deviceAddressRId, deviceNameRId, unknownDeviceRStr);
        mCheckBoxStatus = new HashMap<>();
        mCheckBoxId = checkBoxId;
        mAutoSelect = autoSelect;
    }

    /**
     * Toggles the stored state. The position must already have an entry, since a missing one
     * unboxes null. The row is not redrawn here.
     */
    public void itemClick(int position)
    {
        Boolean status = mCheckBoxStatus.get(position);
        mCheckBoxStatus.put(position, !status);
    }

    @Override
    public boolean addDevice(BluetoothDevice device)
    {
        // Records a state only when the parent accepted the device, keyed by size - 1. With two
        // devices already listed, the new one is keyed 2.
        if (super.addDevice(device))
        {
            if (mAutoSelect)
                mCheckBoxStatus.put(mLeDevices.size() - 1, isSelected(device));
            else
                mCheckBoxStatus.put(mLeDevices.size() - 1, false);
            return true;
        }

        return false;
    }

    /**
     * Decides a new row's starting state, consulted only when auto-select is on.
     */
    public abstract boolean isSelected(BluetoothDevice device);

    public void selectAll()
    {
        for (Map.Entry<Integer, Boolean> cursor : mCheckBoxStatus.entrySet())
            cursor.setValue(true);
    }

    public void selectNone()
    {
        for (Map.Entry<Integer, Boolean> cursor : mCheckBoxStatus.entrySet())
            cursor.setValue(false);
    }

    public void invertSelection()
    {
        for (Map.Entry<Integer, Boolean> cursor : mCheckBoxStatus.entrySet())
            cursor.setValue(!cursor.getValue());
    }

    /**
     * Walks the map, not the device list, so the order is whatever the HashMap yields.
     */
    public ArrayList<BluetoothDevice> getCheckedDevice()
    {
        ArrayList<BluetoothDevice> list = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> cursor : mCheckBoxStatus.entrySet())
            if (cursor.getValue())
                list.add(mLeDevices.get(cursor.getKey()));

        return list;
    }

    @Override
    public void clear()
    {
        super.clear();
        mCheckBoxStatus.clear();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;

        // Inflates and caches the child views in a ViewHolder only for a new row. A recycled row
        // reuses the holder stored in its tag.
        if (view == null)
        {
            view = mInflater.inflate(mBleDeviceListRLayout, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceAddress = (TextView) view.findViewById(mDeviceAddressRId);
            viewHolder.deviceName = (TextView) view.findViewById(mDeviceNameRId);
            viewHolder.checkBox = (CheckBox) view.findViewById(mCheckBoxId);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) view.getTag();

        BluetoothDevice device = mLeDevices.get(i);
        final String deviceName = device.getName();
        // A null or empty name shows the unknown-device string resource instead.
        if (deviceName != null && deviceName.length() > 0)
            viewHolder.deviceName.setText(deviceName);
        else
            viewHolder.deviceName.setText(mUnknownDeviceRStr);
        viewHolder.deviceAddress.setText(device.getAddress());
        viewHolder.checkBox.setChecked(mCheckBoxStatus.get(i));

        return view;
    }

    static class ViewHolder
    {
        TextView deviceName;
        TextView deviceAddress;
        CheckBox checkBox;
    }

}
