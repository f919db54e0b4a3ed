/*
 * Static byte-array and string helpers used for packet work: reversing, slicing, joining and
 * hex-encoding byte arrays, and cutting a string into fixed-size pieces. Each method is stateless;
 * the only shared value is the hex digit table.
 */
package com.obvora.galbevex.common.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class GalbevexDataHandler {
    public static class Byte {
        protected static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

        /**
         * Returns a new array in reverse order, e.g. {1,2,3} gives {3,2,1}; null input gives null
         * and the input is never changed.
         */
        public static byte[] reverse(byte[] data) {
            byte[] result;
            if (data == null) {
                result = null;
            } else {
                result = new byte[data.length];
                System.arraycopy(data, 0, result, 0, data.length);
                for (int i = 0, j = data.length - 1; j >= 0; i++, j--) {
                    result[i] = data[j];
                }
            }
            return result;
        }

        /**
         * Copies from index from to the end, e.g. 5 bytes with from 2 gives the last 3.
         */
        public static byte[] cloneFrom(byte[] bytes, int from) {
            return clone(bytes, from, bytes.length - from);
        }

        /**
         * Copies the first to bytes, clamped to the array length.
         */
        public static byte[] cloneTo(byte[] bytes, int to) {
            return clone(bytes, 0, to);
        }

        /**
         * Returns null when from or length is negative. A length running past the end is clamped,
         * e.g. 5 bytes, from 3, length 4 gives 2 bytes. A from beyond the array length makes size
         * negative, so allocation throws NegativeArraySizeException.
         */
        public static byte[] clone(byte[] bytes, int from, int length) {
            byte[] tmpBytes = null;
            if (from >= 0 && length >= 0) {
                int size = length;
                if (from + length > bytes.length) {
                    size = bytes.length - from;
                }
                tmpBytes = new byte[size];
                System.arraycopy(bytes, from, tmpBytes, 0, size);
            }
            return tmpBytes;
        }

        /**
         * Null groups are skipped, so merge(null, {1}) gives {1}. write(byte[]) is declared to
         * throw IOException, hence the catch; in that case null is returned.
         */
        public static byte[] merge(byte[]... bytesGroup) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bs = null;
            try {
                for (byte[] bytes : bytesGroup) {
                    if (bytes != null) {
                        bos.write(bytes);
                    }
                }
                bs = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bs;
        }

        /**
         * Merge bytes group to one byte array
         *
         */
        public static byte[] merge(byte... byteGroup) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (byte b : byteGroup) {
                // write(int) keeps only the low 8 bits, so each byte is stored unchanged.
                bos.write(b);
            }
            return bos.toByteArray();
        }

        /**
         * Gives two uppercase hex digits per byte, null for null. Masking with 0xFF turns a
         * negative byte into 0..255 before the nibble split, e.g. 0x3F gives '3' from the high
         * nibble and 'F' from the low one.
         */
        public static String bytesToHex(byte[] bytes) {
            String s = null;
            if (bytes != null) {
                char[] hexChars = new char[bytes.length * 2];
                for (int j = 0; j < bytes.length; j++) {
                    int v = bytes[j] & 0xFF;
                    hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                    hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
                }
                s = new String(hexChars);
            }
            return s;
        }
    }

    public static class StringData {
        /**
         * The chunk count is a ceiling division, e.g. length 10 with len 4 gives 3 pieces of 4, 4
         * and 2 characters. An empty src gives an empty array and len 0 throws
         * ArithmeticException.
         */
        public static String[] splitByLength(String src, int len) {
            String[] array = new String[(src.length() + len - 1) / len];
            int ix = 0;
            for (int pos = 0; pos < array.length; pos++, ix += len) {
                array[pos] = src.substring(ix, Math.min(src.length(), ix + len));
            }
            return array;
        }
    }
}
