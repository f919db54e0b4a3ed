/*
 * Reads identity and version data from a Bluetooth LE device by sending three requests and merging
 * their replies into one DeviceInformation. The constructor queues the device-info, version and
 * packing-id requests. onResponse drains the reply queue, parses each string with mParser and
 * routes it by its CODE value to the matching setters. Because routing goes by code rather than by
 * position, the order of replies in the queue does not change the result.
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
import com.galbevex.pkbasicfunclib.data.device.DeviceInformation;
import com.galbevex.pkbasicfunclib.flow.ble.base.RequestResponseBLECommFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

public class GetDeviceInformationFlow extends RequestResponseBLECommFlow<DeviceInformation> {

    private static final String TAG = GetDeviceInformationFlow.class.getSimpleName();
    private BluetoothLeMessageParser mParser;

    public GetDeviceInformationFlow(Context context, GalbevexTaskService service,
                                    GalbevexBluetoothLeState bluetoothLeState) {
        super(context, service, bluetoothLeState);
        mParser = new BluetoothLeMessageParser();
        // The three requests are added in this order. Each is the maker's attribute converted
        // through mParser.inverse, the same parser that later decodes the replies.
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getDeviceInfo()));
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getVersion()));
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getPackingId()));
    }

    @Override
    public DeviceInformation onResponse(Object o) {
        Log.d("--alice--", "--in getDeviceInformationFlow on response is called");
        if (o instanceof GalbevexThreadSafeQueue) {
            // A new object is made on each call. Fields whose reply never arrives keep their
            // initial values instead of causing a null result.
            DeviceInformation deviceInformation = new DeviceInformation();
            BluetoothLeAttribute attribute;
            GalbevexThreadSafeQueue<Object> stream = (GalbevexThreadSafeQueue<Object>) o;
            while (!stream.isEmpty()) {
                Object msg = stream.poll();
                if (msg instanceof String) {
                   attribute = mParser.parse((String) msg);
                    if (attribute != null){
                        String code;
                        code = attribute.getValue("ble.attr.CODE");
                        // contains is a substring test and the branches are checked in order, so a
                        // code that contains more than one of the constants only reaches the first
                        // matching branch. A repeated reply overwrites the fields set by an
                        // earlier one.
                        if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_DEVICE_INFO)){
                            deviceInformation.setDevice_id(attribute.getValue("ble.attr.PRODUCT.ID"));

                            Log.d("--bob--", "-----device id: " + attribute.getValue("ble.attr.PRODUCT.ID"));

                            // The device id comes from PRODUCT.ID, while the device type comes
                            // from DEV.ID.
                            deviceInformation.setDevice_type(attribute.getValue("ble.attr.DEV.ID"));
                        } else if(code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_VERSION)){
                            deviceInformation.setSoftware_version(attribute.getValue("ble.attr.SOFTWARE.VERSION"));
                            deviceInformation.setHardware_version(attribute.getValue("ble.attr.HARDWARE.VERSION"));
                        } else if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_PACKING_ID)){
                            deviceInformation.setPacking_id(attribute.getValue("ble.attr.PACKING.ID"));
                        }
                    }
                } else {
                    // Any non-string entry discards the partly filled object and returns null,
                    // leaving the unread entries in the queue.
                    Log.e(TAG, "BluetoothLe response data type error.");
                    return null;
                }
            }
            return deviceInformation;
        } else {
            return null;
        }
    }

    @Override
    protected String getWho() {
        return Constant.Workflow.GET_DEVICE_INFORMATION;
    }
}
