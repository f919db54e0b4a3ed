/*
 * Supplies the pad-specific parsing and assembly steps for the generic treatment-log flow in
 * GetTreatmentLogFlow. The constructor adds nothing beyond the base setup. The three parse hooks
 * log their raw input and delegate to TreatmentDataParser.PadModule. combineTreatmentLog then
 * packs the parsed index, timestamp, protocols, metadata, status and biodata into a
 * PadTreatmentLog.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentLogBioDataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.galbevex.pkbasicfunclib.data.device.PadTreatmentLog;
import com.galbevex.pkbasicfunclib.flow.ble.base.GetTreatmentLogFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

import java.util.List;

public class GetPadTreatmentLogFlow extends GetTreatmentLogFlow<
        TreatmentProtocolsPad, TreatmentMetadataPad, TreatmentLogBioDataPad>{


    public GetPadTreatmentLogFlow(Context context, GalbevexTaskService service, GalbevexBluetoothLeState bluetoothLeState) {
        super(context, service, bluetoothLeState);
    }

    @Override
    protected TreatmentProtocolsPad parseProtocols(List<String> data) {
        // The items are joined with a trailing # only for the debug log. For items A and B the
        // logged text is A#B#, and an empty list logs an empty string. The parser receives the
        // original list, not this text.
        String text = "";
        for (String item : data) {
            text = text + item + "#";
        }
        Log.d("DEBUG_Protocols", text);
        return TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(data);
    }

    @Override
    protected TreatmentMetadataPad parseMetadata(String data) {
        Log.d("DEBUG_Metadata", data);
        // Metadata arrives as a single string, while protocols and biodata arrive as lists of
        // strings.
        return TreatmentDataParser.PadModule.parseStringToTreatmentMetadataPad(data);
    }

    @Override
    protected TreatmentLogBioDataPad parseBiodata(List<String> data) {
        String text = "";
        for (String item : data) {
            text = text + item + "#";
        }
        Log.d("DEBUG_Bio", text);
        return TreatmentDataParser.PadModule.parseStringToTreatmentLogBioDataPad(data);
    }

    @Override
    protected String getWho() {
        return Constant.Workflow.GET_PAD_TREATMENT_LOG;
    }

    @Override
    protected Object combineTreatmentLog(TreatmentLogIndex logIndex,
                                         TreatmentLogTimestamp logTimestamp,
                                         TreatmentProtocolsPad tlProtocols,
                                         TreatmentMetadataPad tlMetadata,
                                         TreatmentLogStatus tlStatus,
                                         TreatmentLogBioDataPad tlBio) {
        // Index, protocols, metadata and status are required. Timestamp and biodata may be null
        // and are stored as given. If any required part is missing, the whole log is dropped and
        // null is returned.
        if ((null != logIndex) &&
                (null != tlProtocols) &&
                (null != tlMetadata) &&
                (null != tlStatus)) {
            PadTreatmentLog treatmentLog = new PadTreatmentLog();
            treatmentLog.setLogIndex(logIndex);
            treatmentLog.setLogTimestamp(logTimestamp);
            treatmentLog.setLogProtocols(tlProtocols);
            treatmentLog.setLogMetadata(tlMetadata);
            treatmentLog.setLogStatus(tlStatus);
            treatmentLog.setLogBioData(tlBio);
            Log.d("DEBUG_LOG", treatmentLog.toString());
            return treatmentLog;
        }
        return null;
    }
}
