package com.obvora.galbevex.painkaremodule.model.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreatmentDataParserTest {

    @Test
    public void protocolsTravelAsPiecesOfAtMost64CharactersAndComeBackWhole() {
        TreatmentProtocolsPad pad = new TreatmentProtocolsPad();
        ArrayList<PadParameters> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            list.add(new PadParameters(String.valueOf(i), "30", "B", "20", "s", "100", "200", "0", "0", "0"));
        }
        pad.setParameters_list(list);

        List<String> pieces = TreatmentDataParser.PadModule.parseTreatmentProtocolsPadToString(pad);

        assertEquals(2, pieces.size());
        for (String piece : pieces) {
            assertTrue(piece.length() <= TreatmentDataParser.DEVICE_BUFFER_MAX_SIZE);
        }
        assertEquals("1,30,B,20,s,100,200,0,0,0;2,30,B,20,s,100,200,0,0,0;3,30,B,20,s,", pieces.get(0));
        List<PadParameters> back = TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(pieces).getParameters_list();
        assertEquals(3, back.size());
        assertEquals("3,30,B,20,s,100,200,0,0,0;", back.get(2).toString());
    }
}
