/*
 * Packs raw bytes into one message, and unpacks a message into byte chunks.
 */
package com.obvora.galbevex.common.message;

import java.util.ArrayList;

public interface IGalbevexMessagePacker<MSG>
{
    MSG onPack(byte[] unpacked);

    ArrayList<byte[]> onUnpack(MSG packed);
}
