/*
 * Converts packed int pixels into two bytes each: first a weighted gray value from the three low
 * bytes, then the top byte as alpha. Because channelCount returns 2, getRowBytes sizes the row
 * buffer for both bytes.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.vendor.graphics.imaging.ImageWriter;
import com.belvovio.redaction.internal.vendor.graphics.imaging.internal.helpers.TypeHelper;

public class GrayAlphaScanline extends ScanlineConverter
{
    public GrayAlphaScanline(ImageWriter target)
    {
        super(target);
    }

    @Override
    public int channelCount()
    {
        return 2;
    }
    
    @Override
    public void convertRow(int[] rowData, int pos, byte[] dest, int destOffset, int count)
    {
        int currentPosition = destOffset;
        for (int i = pos; i < pos + count; i++)
        {
            int pixel = rowData[i];
            int alpha = (pixel >> 24) & 0x000000ff;
            // Example: red 100, green 200 and blue 50 give 21 + 142 + 3.5 = 166.5 before toByte.
            double gray = 0.21 * ((pixel >> 16) & 0x000000ff) + 0.71 * ((pixel >> 8) & 0x000000ff) + 0.07 * (pixel & 0x000000ff);
            dest[currentPosition] = TypeHelper.toByte(gray);
            dest[currentPosition + 1] = (byte)alpha;
            currentPosition += 2;
        }
    }
}
