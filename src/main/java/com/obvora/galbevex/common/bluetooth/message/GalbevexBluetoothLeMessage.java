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
        byte[] data = get();
        if (data == null || end < 0 || end > data.length) {
            return null;
        }
        GalbevexBluetoothLeMessage part = new GalbevexBluetoothLeMessage();
        part.set(GalbevexDataHandler.Byte.cloneTo(data, end));
        set(GalbevexDataHandler.Byte.cloneFrom(data, end));
        return part;
    }

    /**
     * Cuts bytes [start, length) out of this message and returns them as a new message; the bytes
     * before start stay here. Null when start lies outside the payload.
     */
    public GalbevexBluetoothLeMessage extractFrom(int start) {
        byte[] data = get();
        if (data == null || start < 0 || start > data.length) {
            return null;
        }
        GalbevexBluetoothLeMessage part = new GalbevexBluetoothLeMessage();
        part.set(GalbevexDataHandler.Byte.cloneFrom(data, start));
        set(GalbevexDataHandler.Byte.cloneTo(data, start));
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
