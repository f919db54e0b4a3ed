/*
 * Queries the device's treatment state with two BLE requests, a status request and a
 * current-treatment request, and builds a TreatmentStatus from the replies.
 * RequestResponseBLECommFlow runs the request and response exchange; this class queues the two
 * requests in its constructor, parses the reply queue in onResponse and names the workflow in
 * getWho.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

import android.content.Context;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttribute;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttributeMaker;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessageParser;
import com.obvora.galbevex.painkaremodule.constant.BluetoothLeAttributeValue;
import com.galbevex.pkbasicfunclib.data.device.TreatmentStatus;
import com.galbevex.pkbasicfunclib.flow.ble.base.RequestResponseBLECommFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

public class GetTreatmentStatusFlow extends RequestResponseBLECommFlow<TreatmentStatus>{
    private static final String TAG = GetTreatmentStatusFlow.class.getSimpleName();

    private BluetoothLeMessageParser mParser;

    public GetTreatmentStatusFlow(Context context, GalbevexTaskService service, GalbevexBluetoothLeState state) {
        super(context, service, state);

        mParser = new BluetoothLeMessageParser();

        // Order matters: onResponse fills the protocol fields only if the status reply, handled
        // earlier in the same queue, reported RUN.
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getTreatmentStatusNew()));
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.getCurrentTreatmentStatus()));
    }

    @Override
    public TreatmentStatus onResponse(Object obj) {
        // Stays null if obj is not a GalbevexThreadSafeQueue; otherwise a TreatmentStatus is
        // returned even if no reply could be parsed.
        TreatmentStatus status = null;
        if(obj instanceof GalbevexThreadSafeQueue) {
            status = new TreatmentStatus();
            GalbevexThreadSafeQueue response = (GalbevexThreadSafeQueue) obj;
            // Carries the device status from the first reply to the check on the second, within
            // one call.
            String device_status = null;
            while (!response.isEmpty()) {
                Object val = response.poll();
                if (val instanceof String) {

                    BluetoothLeAttribute attr = mParser.parse((String)val);

                    if(attr != null){
                        String code = attr.getValue("ble.attr.CODE");
                        // Reply codes are matched with contains, not with exact equality.
                        if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_TREATMENT_STATUS_NEW)) {
                            device_status = attr.getValue("ble.attr.STATUS");
                            status.setError(attr.getValue("ble.attr.ERROR"));
                        } else if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_GET_CURRENT_TREATMENT_STATUS) && BluetoothLeAttributeValue.BLE_ATTR_STATUS_RUN.equals(device_status)) {

                            // Reached only while the device reports RUN; if the device is idle, or
                            // the current-status reply comes first, these fields stay unset.
                            status.setProtocol_id(attr.getValue("ble.attr.PROTOCOL.ID"));
                            status.setSection_index( attr.getValue("ble.attr.SUB.ID"));
                            status.setTotal_time(attr.getValue("ble.attr.PROTOCOL.TOTAL.TIME"));
                            status.setProgress_time( attr.getValue("ble.attr.PROTOCOL.RUN.TIME"));
                        }
                    }
                }
            }
        }
        return status;
    }

    @Override
    protected String getWho() {
        return Constant.Workflow.GET_TREATMENT_STATUS;
    }
}
