/*
 * Queries the treatment status of a Bluetooth LE device with one request and turns the reply into
 * a DeviceStatus holding the status and battery values. The constructor queues the request.
 * onResponse drains the reply queue and parses each string with mParser. It copies STATUS and
 * BATTERY from any reply whose code contains the new treatment-status code.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttribute;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttributeMaker;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessageParser;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;
import com.galbevex.pkbasicfunclib.data.device.DeviceStatus;
import com.galbevex.pkbasicfunclib.flow.ble.base.RequestResponseBLECommFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

public class GetDeviceStatusFlow extends RequestResponseBLECommFlow<DeviceStatus> {

    private static final String TAG = GetDeviceStatusFlow.class.getSimpleName();
    private BluetoothLeMessageParser mParser;

    public GetDeviceStatusFlow(Context context, GalbevexTaskService service,
                               GalbevexBluetoothLeState bluetoothLeState) {
        super(context, service, bluetoothLeState);
        mParser = new BluetoothLeMessageParser();
        // Only one request is queued. It is built by the maker and encoded through the same
        // mParser that decodes the replies.
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getTreatmentStatusNew()));
    }

    @Override
    public DeviceStatus onResponse(Object o) {
        Log.d("--bob--", " --onResponse is called in GetDeviceStatusFlow");
        if (o instanceof GalbevexThreadSafeQueue) {
            // A DeviceStatus is returned even when no reply matches. In that case callers get an
            // object with unset fields rather than null.
            DeviceStatus deviceStatus = new DeviceStatus();
            BluetoothLeAttribute attribute;
            GalbevexThreadSafeQueue<Object> stream = (GalbevexThreadSafeQueue<Object>) o;
            // Each matching reply overwrites both fields, so the last one in the queue decides the
            // result. Replies that fail to parse or carry another code are skipped.
            while (!stream.isEmpty()) {
                Object msg = stream.poll();
                if (msg instanceof String) {
                    attribute = mParser.parse((String) msg);
                    if (attribute != null){
                        String code;
                        code = attribute.getValue("ble.attr.CODE");
                        if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TREATMENT_STATUS_NEW)){
                            deviceStatus.setStatus(attribute.getValue("ble.attr.STATUS"));

                            Log.d("--bob--", " --battery is: " + attribute.getValue("ble.attr.BATTERY"));

                            deviceStatus.setBattery(attribute.getValue("ble.attr.BATTERY"));
                        }
                    }
                } else {
                    // A non-string entry ends processing with null, even if a status and battery
                    // were already read.
                    Log.e(TAG, "BluetoothLe response data type error.");
                    return null;
                }
            }
            return deviceStatus;
        } else {
            return null;
        }
    }

    @Override
    protected String getWho() {
        return Constant.Workflow.GET_DEVICE_STATUS;
    }
}
