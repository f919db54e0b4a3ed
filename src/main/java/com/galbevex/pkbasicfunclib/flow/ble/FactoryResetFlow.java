/*
 * Sends one factory-reset request over Bluetooth LE and returns the status the device reports
 * back. The constructor builds the request and hands it to the base flow with addRequest.
 * onResponse later receives the collected replies as a GalbevexThreadSafeQueue. It parses each
 * string with the same mParser and returns the STATUS value from the factory-reset reply.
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
import com.galbevex.pkbasicfunclib.flow.ble.base.RequestResponseBLECommFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

public class FactoryResetFlow extends RequestResponseBLECommFlow{

    private static final String TAG = FactoryResetFlow.class.getSimpleName();
    private BluetoothLeMessageParser mParser;

    public FactoryResetFlow(Context context, GalbevexTaskService taskService, GalbevexBluetoothLeState leState) {
        super(context, taskService, leState);
        mParser = new BluetoothLeMessageParser();
        // The request is built by the attribute maker and passed through mParser.inverse, so a
        // single parser instance encodes the request and later decodes the replies.
        addRequest(mParser.inverse(BluetoothLeAttributeMaker.factoryReset()));
    }

    @Override
    public Object onResponse(Object data) {
        if (data instanceof GalbevexThreadSafeQueue) {
            BluetoothLeAttribute attribute;
            String status = null;
            GalbevexThreadSafeQueue<Object> stream = (GalbevexThreadSafeQueue<Object>) data;
            // Draining with poll empties the queue. Each reply whose code contains the
            // factory-reset code overwrites status, so the last such reply wins. If no reply
            // matches, the result stays null.
            while (!stream.isEmpty()) {
                Object msg = stream.poll();
                if (msg instanceof String) {
                    attribute = mParser.parse((String) msg);
                    if (attribute != null){
                        String code;
                        code = attribute.getValue("ble.attr.CODE");
                        if (code.contains(BluetoothLeAttributeValue.BLE_ATTR_CODE_FACTORY_RESET)) {
                            status = attribute.getValue("ble.attr.STATUS");
                        }
                    }
                } else {
                    // A non-string entry stops processing at once with null, and any entries not
                    // yet read stay in the queue.
                    Log.e(TAG, "BluetoothLe response data type error.");
                    return null;
                }
            }
            return status;
        } else {
            return null;
        }
    }

    @Override
    protected String getWho() {
        // Returns the factory-reset key from Constant.Workflow, which identifies this flow.
        return Constant.Workflow.FACTORY_RESET;
    }
}
