/*
 * Specialises SetTreatmentProtocolFlow for the pad device. It converts pad metadata and pad
 * protocols into Bluetooth LE attribute lists using the pad builders of BluetoothLeAttributeMaker,
 * and it reports under the pad protocol workflow name.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

import android.content.Context;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttribute;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttributeMaker;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.galbevex.pkbasicfunclib.flow.ble.base.SetTreatmentProtocolFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.List;

public class SetPadTreatmentProtocolFlow extends SetTreatmentProtocolFlow<TreatmentMetadataPad, TreatmentProtocolsPad> {
    private final static String TAG = SetPadTreatmentProtocolFlow.class.getSimpleName();

    public SetPadTreatmentProtocolFlow(Context context, GalbevexTaskService taskService, GalbevexBluetoothLeState state) {
        super(context, taskService, state);
    }

    @Override
    protected List<BluetoothLeAttribute> makeMetadata(TreatmentMetadataPad treatmentMetadata) {
        // The metadata is passed to the pad-specific maker unchanged, and its list of attributes
        // is returned as it is.
        return BluetoothLeAttributeMaker.setTreatmentMetadata_Pad(treatmentMetadata);
    }

    @Override
    protected List<BluetoothLeAttribute> makeProtocols(TreatmentProtocolsPad protocols) {
        return BluetoothLeAttributeMaker.setTreatmentProtocols_Pad(protocols);
    }

    @Override
    protected String getWho() {
        // This identifier is the "who" value given with this flow's notifications.
        return Constant.Workflow.SET_PAD_TREATMENT_PROTOCOL;
    }
}
