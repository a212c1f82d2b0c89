/*
 * Shifts an int right as unsigned, filling the vacated high bits with zeros.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.compression.zlib;

class UnsignedShiftHelper {
    public static int UnsignedShiftRight(int value, int length) {
        return (int) ((value & 0xFFFFFFFFL) >> length);
    }
}
