/*
 * Swaps the byte order of 16-bit and 32-bit values. The int and short forms first widen their
 * input to unsigned and then delegate to the long or unsigned-short form. The long form reverses
 * only the low 32 bits and clears everything above them.
 */
package com.belvovio.redaction.internal.support;

/**
 * Byte order utils for data reverse  
 *
 */
public class ByteOrderUtil {

    public static int reverseInt(int value)
    {
        long unsignedInt = value & 0xFFFFFFFFL;
        return (int) reverseLong(unsignedInt);
    }

    /**
     * Example: 0x12345678 becomes 0x78563412. Any bits above bit 31 are dropped, so the result is
     * never negative.
     */
    public static long reverseLong(long value)
    {
        // byte 0
        long res0 = (value & 0xFFL & 0xFFFFFFFFL) << 24;
        // byte 1
        long res1 = (value & 0xFF00L & 0xFFFFFFFFL) << 8;
        // byte 2
        long res2 = (value & 0xFF0000L & 0xFFFFFFFFL) >> 8;
        // byte 3
        long res3 = (value & 0xFF000000L & 0xFFFFFFFFL) >> 24;

        return (res0 | res1 | res2 | res3) & 0xFFFFFFFFL;
    }

    public static short reverseShort(short value)
    {
        int unsignedShort = value & 0xFFFF;
        return (short) reverseUnsignedShort(unsignedShort);
    }

    public static int reverseUnsignedShort(int value)
    {
        int valueAfterAnd = value & 0xFFFF;
        // byte 0
        int res0 = (valueAfterAnd & 0xFF) << 8;
        // byte 1
        int res1 = (valueAfterAnd & 0xFF00) >> 8;
        // Example: 0x1234 becomes 0x3412. Bits above 0xFFFF are masked off first.
        return (res0 | res1) & 0xFFFF;
    }
}
