/*
 * Maps each int pixel to a palette index through a PaletteCache built from the given ColorPalette,
 * and writes one byte per pixel.
 */
package com.belvovio.redaction.internal.vendor.graphics.imaging.internal.scanline;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.vendor.graphics.imaging.ImageWriter;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.PaletteCache;

public class PaletteScanline extends ScanlineConverter
{
    private final PaletteCache palette;
    
    public PaletteScanline(ImageWriter target, ColorPalette palette)
    {
        super(target);
        // The cache is created once here and reused for every row this converter handles.
        this.palette = new PaletteCache(palette);
    }

    @Override
    public void convertRow(int[] rowData, int pos, byte[] dest, int destOffset, int count)
    {
        final PaletteCache paletteCache = this.palette;
        int currentPosition = destOffset;
        for (int i = pos; i < pos + count; i++)
        {
            int pixel = rowData[i];
            int index = paletteCache.lookup(pixel);
            // The cast keeps only the low 8 bits of the index.
            dest[currentPosition++] = (byte)index;
        }
    }
}
