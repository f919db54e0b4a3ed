/*
 * Searches a byte array for a byte pattern with the Knuth-Morris-Pratt method. indexOf returns the
 * first match start; lastIndexOf reverses both arrays, finds the first match there and maps that
 * position back.
 */
package com.obvora.galbevex.common.utility;

public class GalbevexMatcher {
    public static int lastIndexOf(byte[] data, byte[] pattern) {
        byte[] revData = GalbevexDataHandler.Byte.reverse(data);
        byte[] revPattern = GalbevexDataHandler.Byte.reverse(pattern);
        int index = KMPMatch.indexOf(revData, revPattern);
        if (index < 0) {
            return -1;
        }
        // A match at reversed index k ends at original index length-1-k, so the start is
        // pattern.length-1 before it. Example: data length 10, pattern length 3, k 2 gives 7, then
        // 5.
        index = data.length - 1 - index;
        return (index - pattern.length + 1);
    }

    public static class KMPMatch {
        /**
         * Finds the first occurrence of the pattern in the text.
         */
        public static int indexOf(byte[] data, byte[] pattern) {
            int[] failure = computeFailure(pattern);

            int j = 0;
            // Empty data returns -1; an empty pattern with non-empty data throws
            // ArrayIndexOutOfBoundsException at pattern[0].
            if (data.length == 0) return -1;

            for (int i = 0; i < data.length; i++) {
                while (j > 0 && pattern[j] != data[i]) {
                    j = failure[j - 1];
                }
                if (pattern[j] == data[i]) {
                    j++;
                }
                if (j == pattern.length) {
                    return i - pattern.length + 1;
                }
            }
            return -1;
        }

        /**
         * Computes the failure function using a boot-strapping process,
         * where the pattern is matched against itself.
         */
        private static int[] computeFailure(byte[] pattern) {
            // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also
            // its suffix, e.g. ABAB gives [0,0,1,2], letting the scan resume without moving back
            // in the data.
            int[] failure = new int[pattern.length];

            int j = 0;
            for (int i = 1; i < pattern.length; i++) {
                while (j > 0 && pattern[j] != pattern[i]) {
                    j = failure[j - 1];
                }
                if (pattern[j] == pattern[i]) {
                    j++;
                }
                failure[i] = j;
            }

            return failure;
        }
    }
}
