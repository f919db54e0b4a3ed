package com.obvora.galbevex.common.math;

/**
 * It's a checker which contains functions for checking messages.
 */
public class GalbevexChecker
{
    public static int cumsum(byte[] inputs)
    {
        int output = 0;

        for (byte input : inputs)
            output += input;

        return output;
    }
}
