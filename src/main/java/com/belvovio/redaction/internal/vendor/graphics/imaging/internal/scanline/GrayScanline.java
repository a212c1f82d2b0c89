/*
 * Reduces each packed int pixel to one gray byte by weighting bits 16–23 by 0.21, bits 8–15 by
 * 0.71 and bits 0–7 by 0.07; the top byte is ignored.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.vendor.graphics.imaging.ImageWriter;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper;

public class GrayScanline extends ScanlineConverter
{
    public GrayScanline(ImageWriter target)
    {
        super(target);
    }

    @Override
    public void convertRow(int[] rowData, int pos, byte[] dest, int destOffset, int count)
    {
        int currentPosition = destOffset;
        for (int i = pos; i < pos + count; i++)
        {
            int pixel = rowData[i];
            double value = 0.21 * ((pixel >> 16) & 0x000000ff) + 0.71 * ((pixel >> 8) & 0x000000ff) + 0.07 * (pixel & 0x000000ff);
            // Output is one byte per pixel, so dest needs count bytes starting at destOffset.
            dest[currentPosition++] = TypeHelper.toByte(value);
        }
    }
}
