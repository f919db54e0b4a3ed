/*
 * Converts decimal strings to and from base 62, with digits 0-9, then A-Z, then a-z. Also gives
 * fixed-factor time conversions between minutes, seconds and milliseconds.
 */
package com.obvora.galbevex.common.math;

import java.util.Stack;

public class GalbevexUnitConvert
{
    public static class PositionalNotation
    {
        private static char[] charSet_62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

        /**
         * Parses value as a decimal long. Digits come out least significant first, so a stack
         * reverses them. For example, 125 pushes '1' (125 mod 62) and then '2' (125 / 62), and
         * pops as "21".
         */
        public static String convert_to_62(String value, int length)
        {
            Long rest = Long.valueOf(value);
            Stack<Character> stack = new Stack<Character>();
            StringBuilder result = new StringBuilder(0);
            // A zero value adds no digits, so the result is only the padding.
            while (rest != 0)
            {
                stack.add(charSet_62[Long.valueOf(rest - (rest / 62) * 62).intValue()]);
                rest = rest / 62;
            }
            for (; !stack.isEmpty(); )
            {
                result.append(stack.pop());
            }

            int result_length = result.length();
            StringBuilder padding = new StringBuilder();
            // Left-pads with '0' up to length but never truncates. With length 4, "21" becomes
            // "0021"; a longer result is returned whole.
            for (int i = 0; i < length - result_length; i++)
            {
                padding.append('0');
            }

            return padding.toString() + result.toString();
        }

        /**
         * Reads characters from right to left, with cnt as the power of 62. For example, "21"
         * gives 1*1 + 2*62 = 125.
         */
        public static String convert_to_10(String value)
        {
            long decimal = 0;
            int base = 62;
            int cnt = 0;
            byte[] bytes = value.getBytes();

            for (int i = bytes.length - 1; i >= 0; i--)
            {
                int num = 0;

                // '0' and any byte outside the three ranges count as 0. 'A' to 'Z' map to 10 to
                // 35, and 'a' to 'z' map to 36 to 61.
                if (bytes[i] > 48 && bytes[i] <= 57)
                {
                    num = bytes[i] - 48;
                }
                else if (bytes[i] >= 65 && bytes[i] <= 90)
                {
                    num = bytes[i] - 65 + 10;
                }
                else if (bytes[i] >= 97 && bytes[i] <= 122)
                {
                    num = bytes[i] - 97 + 10 + 26;
                }

                decimal += (long) Math.pow(base, cnt) * num;
                cnt++;
            }

            return String.format("%d", decimal);
        }
    }

    /**
     * The reverse conversions use integer division and drop the remainder, so sToMin(119) is 1 and
     * msToS(1999) is 1.
     */
    public static class TimeUnit
    {
        public static long minToS(long min)
        {
            return 60 * min;
        }

        public static long minToMs(long min)
        {
            return sToMs(minToS(min));
        }

        public static long sToMin(long s)
        {
            return s / 60;
        }

        public static long sToMs(long s)
        {
            return 1000 * s;
        }

        public static long msToS(long ms)
        {
            return ms / 1000;
        }
    }
}
