/*
 * Swaps each byte by a fixed offset rule and back. decrypt undoes encrypt for every byte from 0x00
 * to 0x7F.
 */
package com.obvora.galbevex.common.math;

public class GalbevexSimpleCryptic
{
    public static byte[] encrypt(byte[] inputs)
    {
        byte[] results = new byte[inputs.length];
        int idx = 0;
        for (byte input : inputs)
            results[idx++] = input >= 0x21 ? (byte) (input - 0x21) : (byte) (input + 0x80);
        return results;
    }

    public static byte[] decrypt(byte[] inputs)
    {
        byte[] results = new byte[inputs.length];
        int idx = 0;
        // Compares as unsigned, so 0x85 returns to 0x05 and 0x20 returns to 0x41.
        for (byte input : inputs)
            results[idx++] = (input & 0xFF) >= 0x80 ? (byte) (input - 0x80) : (byte) (input + 0x21);
        return results;
    }

}
