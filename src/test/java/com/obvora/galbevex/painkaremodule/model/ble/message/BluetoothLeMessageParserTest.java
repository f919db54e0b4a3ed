/*
 * Checks BluetoothLeMessageParser in both directions. inverse turns each attribute built by
 * BluetoothLeAttributeMaker into the "S" request text sent to the pad. parse turns "R" reply text
 * into an attribute whose values are looked up by "ble.attr" keys. Replies are comma-separated
 * fields after the code. The buffer-read reply R1001 gives an explicit length, so its content may
 * itself hold commas.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeMessageParserTest {
    private final BluetoothLeMessageParser mParser = new BluetoothLeMessageParser();

    @Test
    public void eachRequestTheFlowsBuildHasItsWireText() {
        assertEquals("S0101", mParser.inverse(BluetoothLeAttributeMaker.getDeviceInfo()));
        assertEquals("S0106", mParser.inverse(BluetoothLeAttributeMaker.getVersion()));
        assertEquals("S0105", mParser.inverse(BluetoothLeAttributeMaker.getPackingId()));
        assertEquals("S0501", mParser.inverse(BluetoothLeAttributeMaker.getTreatmentStatusNew()));
        assertEquals("S0502", mParser.inverse(BluetoothLeAttributeMaker.getCurrentTreatmentStatus()));
        assertEquals("S1004", mParser.inverse(BluetoothLeAttributeMaker.getRequestBufferId()));
        assertEquals("S1005", mParser.inverse(BluetoothLeAttributeMaker.getTimestamp()));
        assertEquals("S1006", mParser.inverse(BluetoothLeAttributeMaker.factoryReset()));
        assertEquals("S1003", mParser.inverse(BluetoothLeAttributeMaker.execRequestBuffer()));
        assertEquals("S0204,pad,stop,0,0", mParser.inverse(BluetoothLeAttributeMaker.execProtocol("pad", "stop", "0", "0")));
        // The timestamp is taken when the attribute is built, so only the form is checked: code,
        // comma, digits.
        assertTrue(mParser.inverse(BluetoothLeAttributeMaker.setTreatmentTimestamp()).matches("S1002,\\d+"));
        assertEquals("S1001,4096", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentLogIndex(0)));
        assertEquals("S1001,8256", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentLogTimestamp(1)));
        // 4224 and 4416 are the request-buffer write addresses 128 and 320 (see
        // TreatmentDataParserTest) plus 4096, the address readTreatmentLogIndex(0) gives.
        assertEquals("S1001,4224", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentMetadata(0)));
        assertEquals("S1001,4288", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentLogStatus(0)));
        assertEquals("S1001,4416", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentProtocols(0, 1)));
        assertEquals("S1001,17792", mParser.inverse(BluetoothLeAttributeMaker.readTreatmentLogBioData(3, 2)));
    }

    @Test
    public void repliesBecomeAttributesIncludingTheExplicitLengthReadAndAFailedStatus() {
        // Fields map by position: code, device id, product id, an unchecked field, then battery.
        BluetoothLeAttribute info = mParser.parse("R0101,pad,PD01,1,80");
        assertEquals("R0101", info.getValue("ble.attr.CODE"));
        assertEquals("pad", info.getValue("ble.attr.DEV.ID"));
        assertEquals("PD01", info.getValue("ble.attr.PRODUCT.ID"));
        assertEquals("80", info.getValue("ble.attr.BATTERY"));

        // The content keeps its commas: it is cut by the length the pad gives.
        BluetoothLeAttribute read = mParser.parse("R1001,7,1,0,35;,OK");
        assertEquals("7", read.getValue("ble.attr.content.length"));
        assertEquals("1,0,35;", read.getValue("ble.attr.buffer.content"));
        assertEquals("OK", read.getValue("ble.attr.STATUS"));
        // A length of 64 would run past the end of the text, and parse then returns null rather
        // than a partial attribute.
        assertNull(mParser.parse("R1001,64,1,0,35;,OK"));

        // A failed reply carries no content, so the buffer-content key reads as null and only the
        // status is set.
        BluetoothLeAttribute failed = mParser.parse("R1000,pad,FAIL");
        assertEquals("FAIL", failed.get("ble.attr.STATUS"));
        assertNull(failed.getValue("ble.attr.buffer.content"));
    }
}
