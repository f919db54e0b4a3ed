/*
 * Reads the current treatment settings and timestamp from a Bluetooth LE device and merges them
 * into one TreatmentInformation. The constructor queues a request-buffer-id request followed by a
 * timestamp request. onResponse drains the reply queue and parses each string with mParser.
 * Depending on the reply's CODE, it fills either the profile, protocol, placement, body and
 * provider ids or the timestamp.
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
import com.galbevex.pkbasicfunclib.data.device.TreatmentInformation;
import com.galbevex.pkbasicfunclib.flow.ble.base.RequestResponseBLECommFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

/**
 * The base flow is extended without a type argument, so onResponse is declared to return Object.
 * What it actually returns is a TreatmentInformation or null.
 */
public class GetTreatmentInformationFlow extends RequestResponseBLECommFlow {

    private static final String TAG = GetTreatmentInformationFlow.class.getSimpleName();
    private BluetoothLeMessageParser mParser;

    public GetTreatmentInformationFlow(Context context, GalbevexTaskService service,
                                       GalbevexBluetoothLeState bluetoothLeState) {
        super(context, service, bluetoothLeState);
        mParser = new BluetoothLeMessageParser();
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getRequestBufferId()));
        // Two requests are added in this order. Each is encoded through the same mParser that
        // later decodes the replies.
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getTimestamp()));
    }

    @Override
    public Object onResponse(Object o) {
        if (o instanceof GalbevexThreadSafeQueue) {
            TreatmentInformation treatmentInformation = new TreatmentInformation();
            BluetoothLeAttribute attribute;
            GalbevexThreadSafeQueue<Object> stream = (GalbevexThreadSafeQueue<Object>) o;
            while (!stream.isEmpty()) {
                Object msg = stream.poll();
                if (msg instanceof String) {
                    attribute = mParser.parse((String) msg);
                    if (attribute != null){
                        String code;
                        code = attribute.getValue("ble.attr.CODE");
                        if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_REQUEST_BUFFER_ID)){
                            // The attribute keys differ in case. Profile, placement, body and
                            // provider use lower-case keys, while protocol uses PROTOCOL.ID. Each
                            // key is passed to getValue exactly as written.
                            treatmentInformation.setProfile_id(attribute.getValue("ble.attr.profile.id"));
                            treatmentInformation.setProtocol_id(attribute.getValue("ble.attr.PROTOCOL.ID"));
                            treatmentInformation.setPlacement_id(attribute.getValue("ble.attr.placement.id"));
                            treatmentInformation.setBody_id(attribute.getValue("ble.attr.body.id"));
                            treatmentInformation.setProvider_id(attribute.getValue("ble.attr.provider.id"));

                        } else if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TIMESTAMP)){
                            // A timestamp reply sets only the timestamp. The id fields depend on
                            // the separate request-buffer-id reply, and a repeated reply of either
                            // kind overwrites the earlier values.
                            treatmentInformation.setTimestamp(attribute.getValue("ble.attr.TIMESTAMP"));
                        }
                    }
                } else {
                    // Any non-string entry returns null, discarding ids already read and leaving
                    // the later entries in the queue.
                    Log.e(TAG, "BluetoothLe response data type error.");
                    return null;
                }
            }
            // Returned even if neither reply matched, in which case its fields keep their initial
            // values.
            return treatmentInformation;
        } else {
            return null;
        }
    }

    @Override
    protected String getWho() {
        return Constant.Workflow.GET_TREATMENT_INFORMATION;
    }
}
