/*
 * Round-trips text through BluetoothLeMessagePacker. onUnpack frames a string into byte chunks for
 * a 20-byte size. On a second packer, onPack collects chunks: it returns null until a whole frame
 * has arrived, then returns the text. The cases are a framed request, a two-chunk reply, a frame
 * with one byte changed, and a reply longer than 127 bytes.
 */
package com.obvora.galbevex.painkaremodule.model.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvora.galbevex.common.utility.GalbevexDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeMessagePackerTest {

    @Test
    public void requestIsFramedAndAReplyInChunksIsReadBackWhileABadChecksumIsRejected() {
        BluetoothLeMessagePacker app = new BluetoothLeMessagePacker(true, 20);
        ArrayList<byte[]> request = app.onUnpack("S0101");
        assertEquals(1, request.size());
        // The exact hex pins the encrypted framing of "S0101" as a single chunk.
        assertEquals("55AA0787320F100F108D8A", GalbevexDataHandler.Byte.bytesToHex(request.get(0)));

        // The pad frames its reply the same way; a space must survive the byte shift.
        String reply = "R0106,pad,1.0 beta,2";
        ArrayList<byte[]> chunks = new BluetoothLeMessagePacker(true, 20).onUnpack(reply);
        assertEquals(2, chunks.size());
        // The first chunk alone is an incomplete frame, so onPack returns null and holds it until
        // the rest arrives.
        assertNull(app.onPack(chunks.get(0)));
        assertEquals(reply, app.onPack(chunks.get(1)));

        byte[] frame = GalbevexDataHandler.Byte.merge(chunks.get(0), chunks.get(1));
        // Changing one byte inside the frame must make its check fail, so onPack returns null.
        frame[3]++;
        assertNull(app.onPack(frame));
        // The rejected frame is gone; the next good one reads normally.
        assertEquals(reply, app.onPack(GalbevexDataHandler.Byte.merge(chunks.get(0), chunks.get(1))));
    }

    @Test
    public void aReplyOfOverAHundredAndTwentySevenBytesIsReadBackWithAndWithoutEncryption() {
        StringBuilder reply = new StringBuilder("R0801");
        // Each step adds 7 characters to the 5 of "R0801", so the loop stops at 145 characters,
        // past 127.
        while (reply.length() < 140) {
            reply.append(",500-30");
        }
        for (boolean encrypt : new boolean[]{true, false}) {
            BluetoothLeMessagePacker app = new BluetoothLeMessagePacker(encrypt, 20);
            String read = null;
            // Only the last onPack result is kept; the earlier chunks must all return null for it
            // to equal the whole reply.
            for (byte[] chunk : new BluetoothLeMessagePacker(encrypt, 20).onUnpack(reply.toString())) {
                read = app.onPack(chunk);
            }
            assertEquals(reply.toString(), read);
        }
    }
}
