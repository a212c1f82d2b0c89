/*
 * Contract for converting one row of int pixels into bytes, with an offset and stride for each
 * array.
 */
package com.belvovio.redaction.internal.c.a.i.internal.psd;

public interface PixelRowConverter {

    void convertRow(int rowIndex, int[] inPixel, int inPixelOffset, int inPixelStride, byte[] outPixel, int outPixelOffset, int outPixelStride);
}
