/*
 * Shows BLE devices in a list with a radio button on each row. A single selected position is kept
 * as an int, not as per-row state. setSelected stores that position, getView checks only the row
 * whose index equals it, and getSelected maps it back to a device. The constructor sets the
 * starting index, where -1 means nothing is selected.
 */
package com.obvora.galbevex.common.ui.adapter;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

public class GalbevexBleDeviceRadioButtonListAdapter extends GalbevexBleDeviceListAdapter
{
    private int mRadioButtonId;
    /**
     * -1 means no selection. An index past the list end is kept and simply matches no row.
     */
    private int mSelectedIndex = -1;

    /**
     * Although the default selected is zero-based indexed, but index -1 means nothing should be selected.
     */
    public GalbevexBleDeviceRadioButtonListAdapter(LayoutInflater inflater, int bleDeviceListRLayout, int deviceAddressRId, int deviceNameRId, int radioButtonId, int unknownDeviceRStr, int defaultIndex)
    {
        super(inflater, bleDeviceListRLayout, deviceAddressRId, deviceNameRId, unknownDeviceRStr);
        mRadioButtonId = radioButtonId;
        mSelectedIndex = defaultIndex;
    }

    /**
     * Stores the position without a range check and does not redraw any row.
     */
    public void setSelected(int position)
    {
        mSelectedIndex = position;
    }

    public BluetoothDevice getSelected()
    {
        // Gives null for -1 or any index at or past the list size. For example, index 3 with three
        // devices gives null.
        if (mSelectedIndex != -1 && mSelectedIndex < mLeDevices.size())
            return mLeDevices.get(mSelectedIndex);
        else
            return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;

        if (view == null)
        {
            view = mInflater.inflate(mBleDeviceListRLayout, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceName = (TextView) view.findViewById(mDeviceNameRId);
            viewHolder.deviceAddress = (TextView) view.findViewById(mDeviceAddressRId);
            viewHolder.radioButton = (RadioButton) view.findViewById(mRadioButtonId);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) view.getTag();

        BluetoothDevice device = mLeDevices.get(i);
        final String deviceName = device.getName();
        if (deviceName != null && deviceName.length() > 0)
            viewHolder.deviceName.setText(deviceName);
        else
            viewHolder.deviceName.setText(mUnknownDeviceRStr);
        viewHolder.deviceAddress.setText(device.getAddress());
        // The button cannot be clicked, so it only reflects mSelectedIndex. A selection change has
        // to come through setSelected.
        viewHolder.radioButton.setClickable(false);
        // Sets the checked state on both branches because a recycled view may still show an old
        // check.
        if (i == mSelectedIndex)
            viewHolder.radioButton.setChecked(true);
        else
            viewHolder.radioButton.setChecked(false);

        return view;
    }


    private static class ViewHolder
    {
        public TextView deviceName;
        public TextView deviceAddress;
        public RadioButton radioButton;
    }
}
