package com.obvora.galbevex.common.bluetooth.message;

import com.obvora.galbevex.common.message.GalbevexMessage;
import com.obvora.galbevex.common.utility.GalbevexDataHandler;
import com.obvora.galbevex.common.utility.GalbevexMatcher;

/**
 * A Bluetooth LE message: a byte payload that received chunks are appended to and whole frames
 * are cut out of.
 */
public class GalbevexBluetoothLeMessage extends GalbevexMessage<byte[]> {
    /**
     * Starts with an empty payload, never null.
     */
    public GalbevexBluetoothLeMessage() {
        set(new byte[0]);
    }

    /**
     * Appends the other message's bytes; a null message or payload adds nothing.
     */
    public void append(GalbevexBluetoothLeMessage message) {
        if (message != null) {
            set(GalbevexDataHandler.Byte.merge(get(), message.get()));
        }
    }

    /**
     * Index of the first match of pattern, or -1.
     */
    public int indexOf(byte[] pattern) {
        byte[] data = get();
        return data == null ? -1 : GalbevexMatcher.KMPMatch.indexOf(data, pattern);
    }

    /**
     * Index of the last match of pattern, or -1.
     */
    public int lastIndexOf(byte[] pattern) {
        byte[] data = get();
        return data == null || data.length == 0 ? -1 : GalbevexMatcher.lastIndexOf(data, pattern);
    }

    /**
     * Cuts bytes [0, end) out of this message and returns them as a new message; the rest stays
     * here. Null when end lies outside the payload.
     */
    public GalbevexBluetoothLeMessage extractTo(int end) {
        return extract(end, true);
    }

    /**
     * Cuts bytes [start, length) out of this message and returns them as a new message; the bytes
     * before start stay here. Null when start lies outside the payload.
     */
    public GalbevexBluetoothLeMessage extractFrom(int start) {
        return extract(start, false);
    }

    private GalbevexBluetoothLeMessage extract(int at, boolean head) {
        byte[] data = get();
        if (data == null || at < 0 || at > data.length) {
            return null;
        }
        byte[] front = GalbevexDataHandler.Byte.cloneTo(data, at);
        byte[] back = GalbevexDataHandler.Byte.cloneFrom(data, at);
        GalbevexBluetoothLeMessage part = new GalbevexBluetoothLeMessage();
        part.set(head ? front : back);
        set(head ? back : front);
        return part;
    }

    /**
     * Drops the payload, leaving an empty one.
     */
    @Override
    public void clear() {
        set(new byte[0]);
    }
}
