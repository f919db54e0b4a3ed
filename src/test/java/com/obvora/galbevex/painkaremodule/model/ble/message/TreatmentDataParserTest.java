/*
 * Checks the text form of pad treatment data in TreatmentDataParser and the
 * BluetoothLeAttributeMaker writes built on it. Protocols become ten comma fields per section,
 * each ending in ';'. That text is cut into pieces no longer than DEVICE_BUFFER_MAX_SIZE, written
 * at consecutive addresses. Metadata becomes one run of ';'-separated fields. Log index,
 * timestamp, status and bio-data texts, as the pad returns them, are parsed back into data
 * objects.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.basic.FreqVoltage;
import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentLogBioDataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreatmentDataParserTest {

    @Test
    public void protocolsTravelAsPiecesOfAtMost64CharactersAndComeBackWhole() {
        TreatmentProtocolsPad pad = threeSections();

        List<String> pieces = TreatmentDataParser.PadModule.parseTreatmentProtocolsPadToString(pad);

        // Each section "1,30,B,20,s,100,200,0,0,0;" is 26 characters, so three make 78, cut into
        // 64 and 14.
        assertEquals(2, pieces.size());
        for (String piece : pieces) {
            assertTrue(piece.length() <= TreatmentDataParser.DEVICE_BUFFER_MAX_SIZE);
        }
        // The cut falls inside the third section, so parsing back must join the pieces before
        // splitting at ';'.
        assertEquals("1,30,B,20,s,100,200,0,0,0;2,30,B,20,s,100,200,0,0,0;3,30,B,20,s,", pieces.get(0));
        List<PadParameters> back = TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(pieces).getParameters_list();
        assertEquals(3, back.size());
        assertEquals("3,30,B,20,s,100,200,0,0,0;", back.get(2).toString());
    }

    @Test
    public void protocolsAndMetadataAreWrittenAsBufferPiecesAndLogTextsReadBack() {
        TreatmentProtocolsPad pad = threeSections();
        BluetoothLeMessageParser parser = new BluetoothLeMessageParser();
        List<BluetoothLeAttribute> writes = BluetoothLeAttributeMaker.setTreatmentProtocols_Pad(pad);
        assertEquals(2, writes.size());
        // The write text is code, address, length, then content: 256 for the first piece and 320 =
        // 256 + 64 for the second, with lengths 64 and 14.
        assertEquals("S1000,256,64,1,30,B,20,s,100,200,0,0,0;2,30,B,20,s,100,200,0,0,0;3,30,B,20,s,",
                parser.inverse(writes.get(0)));
        assertEquals("S1000,320,14,100,200,0,0,0;", parser.inverse(writes.get(1)));
        // Null protocols give an empty list, while null metadata gives null (see below), so
        // callers must check each differently.
        assertTrue(BluetoothLeAttributeMaker.setTreatmentProtocols_Pad(null).isEmpty());

        TreatmentMetadataPad metadata = new TreatmentMetadataPad();
        metadata.setAuto_run("1");
        metadata.setProtocol_id("PKP01");
        metadata.setProfile_id("0");
        metadata.setFeedback_list(Collections.singletonList(new FreqVoltage("10000", "1")));
        metadata.setCollect_feedback_period("5");
        metadata.setPlacement_id("3");
        metadata.setBody_id("B01");
        metadata.setProvider_id("P01");
        List<BluetoothLeAttribute> metadataWrites = BluetoothLeAttributeMaker.setTreatmentMetadata_Pad(metadata);
        assertEquals(1, metadataWrites.size());
        // Fields in order: auto run, protocol id, profile id, feedback as "F,frequency,voltage",
        // period, placement, body, provider. That is 32 characters in one piece at 128.
        assertEquals("S1000,128,32,1;PKP01;0;F,10000,1;5;3;B01;P01;", parser.inverse(metadataWrites.get(0)));
        TreatmentMetadataPad back = TreatmentDataParser.PadModule.parseStringToTreatmentMetadataPad(
                metadataWrites.get(0).getValue("ble.attr.buffer.content"));
        assertEquals("P01", back.getProvider_id());
        assertEquals("10000,1", back.getFeedback_list().get(0).toString());
        assertNull(BluetoothLeAttributeMaker.setTreatmentMetadata_Pad(null));

        assertEquals("7", TreatmentDataParser.parseStringToTreatmentLogIndex("7;", "0").getLog_index());
        assertEquals("1514764800000",
                TreatmentDataParser.parseStringToTreatmentLogTimestamp("1514764800000;").getTimestamp());
        TreatmentLogStatus status = TreatmentDataParser.parseStringToTreatmentLogStatus("1,0,35;");
        assertEquals(Arrays.asList("1", "0"), status.getStatus_list());
        assertEquals("35", status.getTreatment_time());
        // The pieces join to "3-120,4-118;5-": text after ';' is dropped, and the second pair's
        // "118" is rebuilt across the piece boundary.
        TreatmentLogBioDataPad bio = TreatmentDataParser.PadModule.parseStringToTreatmentLogBioDataPad(
                Arrays.asList("3-120,4-1", "18;5-"));
        assertEquals(2, bio.getData_list().size());
        assertEquals("118", bio.getData_list().get(1).getPhrase());
    }

    /**
     * Three sections numbered 1 to 3, otherwise identical, so the serialised text overflows one
     * 64-character piece.
     */
    private static TreatmentProtocolsPad threeSections() {
        TreatmentProtocolsPad pad = new TreatmentProtocolsPad();
        ArrayList<PadParameters> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            list.add(new PadParameters(String.valueOf(i), "30", "B", "20", "s", "100", "200", "0", "0", "0"));
        }
        pad.setParameters_list(list);
        return pad;
    }
}
