package com.obvora.galbevex.common.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List of the Bluetooth LE devices found, each listed once. Subclasses draw the rows from the
 * given layout and view ids.
 */
public abstract class GalbevexBleDeviceListAdapter extends BaseAdapter
{
    protected ArrayList<BluetoothDevice> mLeDevices;
    protected LayoutInflater mInflater;
    protected int mBleDeviceListRLayout;
    protected int mDeviceAddressRId;
    protected int mDeviceNameRId;
    /**
     * String resource shown for a device without a name.
     */
    protected int mUnknownDeviceRStr;

    public GalbevexBleDeviceListAdapter(LayoutInflater inflater, int bleDeviceListRLayout, int deviceAddressRId, int deviceNameRId, int unknownDeviceRStr)
    {
        mLeDevices = new ArrayList<>();
        mInflater = inflater;
        mBleDeviceListRLayout = bleDeviceListRLayout;
        mDeviceAddressRId = deviceAddressRId;
        mDeviceNameRId = deviceNameRId;
        mUnknownDeviceRStr = unknownDeviceRStr;
    }

    /**
     * @return true when the device was not listed yet and has been added
     */
    public boolean addDevice(BluetoothDevice device)
    {
        if (mLeDevices.contains(device))
            return false;
        mLeDevices.add(device);
        return true;
    }

    public void clear()
    {
        mLeDevices.clear();
    }

    @Override
    public int getCount()
    {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mLeDevices.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }
}
