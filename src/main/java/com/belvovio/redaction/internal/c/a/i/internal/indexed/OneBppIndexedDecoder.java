/*
 * Unpacks a rectangle of 1-bit pixel data into ARGB ints through a table built once in the
 * constructor. The constructor settles on two distinct colors: white and black at the given alpha,
 * snapped to the palette when a palette with entries is given. It then expands them into a
 * 256-entry table holding each byte's eight pixel colors. decodeRegion copies runs of those
 * precomputed colors row by row. Source rows are addressed in bits, using the constructor's bounds
 * width as stride, so decodeRegion's rectangle must lie inside that layout.
 */
package com.belvovio.redaction.internal.c.a.i.internal.indexed;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.imaging.Rectangle;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.helpers.MathUtils;

// Expands 1 bit-per-pixel packed data into 32-bit ARGB pixels using a two-color palette.
public class OneBppIndexedDecoder {
    /**
     * Mask for bit i. 128 becomes negative as a byte, which is why it is read with & 0xFF.
     */
    private static final byte[] bitMasks = new byte[] {
            1, 2, 4, 8, 16, 32, 64, (byte) 128
    };

    /**
     * Indexed first by packed byte value, then by bit position 0 to 7.
     */
    private final int[][] palette;
    /**
     * Row length in bits. Rows follow each other in packedData without padding to whole bytes.
     */
    private final int stride;

    private final byte[] packedData;

    public OneBppIndexedDecoder(byte alpha, byte[] bw1BppIndexedImage, Rectangle bounds, ColorPalette palette)
    {
        // An empty array is rejected the same way as null.
        if ((bw1BppIndexedImage == null) || (bw1BppIndexedImage.length == 0)) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        // Alpha goes in the top byte, so alpha 0x80 gives white 0x80FFFFFF and black 0x80000000.
        int rgb32white = (alpha & 0xFF) << 24 | 0xFFFFFF;
        int rgb32black = (alpha & 0xFF) << 24;
        // Map both colors onto the palette
        if (palette != null) {
            if (palette.getEntriesCount() != 0) {
                rgb32white = palette.getArgb32Color(palette.getNearestColorIndex(rgb32white));
                rgb32black = palette.getArgb32Color(palette.getNearestColorIndex(rgb32black));
                // Both colors map to the same entry - fall back to the first and last palette entries
                if (rgb32black == rgb32white) {
                    rgb32white = palette.getArgb32Color(0);
                    rgb32black = palette.getArgb32Color(palette.getEntriesCount() - 1);
                }
            }
        }

        // Only the palette fallback can reach this, for example when the first and last entries
        // hold the same color.
        if (rgb32white == rgb32black) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        // Index 0 is white and index 1 is black, so a clear bit decodes to white.
        this.palette = buildPaletteTable(new int[] { rgb32white, rgb32black });
        this.packedData = bw1BppIndexedImage;
        this.stride = bounds.getWidth();
    }

    // For every byte value, precomputes the colors of its eight pixels, least significant bit first.
    private static int[][] buildPaletteTable(int[] pal) {
        int[][] palette = new int[256][];
        for (int v = 0; v < 256; v++) {
            palette[v] = new int[8];
            for (int i = 0; i < 8; i++) {
                // (v & mask) >> i is always 0 or 1. For v = 5, pixels 0 and 2 are black and the
                // other six are white.
                palette[v][i] = pal[(v & (bitMasks[i] & 0xFF)) >> i];
            }
        }

        return palette;
    }

    public int[] decodeRegion(Rectangle bounds) {
        int width = bounds.getWidth();
        int height = bounds.getHeight();

        int[] pixels = new int[bounds.getWidth() * height];
        int pos = 0;
        // Bit index of the first pixel. Stride 20, left 3 and top 2 give 43, which is byte 5 at
        // bit 3.
        int bitOffset = (bounds.getLeft() + bounds.getTop()*this.stride);
        for (int r = 0; r < height; r++) {
            int p = pos;
            int w = width;
            int bitShift = bitOffset % 8;

            int bytePos;
            int l = MathUtils.min(8 - bitShift, w); // number of pixels taken from the first byte of the row
            // The loop stops when w reaches 0. Example: shift 3 and width 10 take 5 pixels from
            // the first byte and 5 from the next.
            for (bytePos = (bitOffset / 8); l > 0; bytePos++, l = MathUtils.min(8, w)) {
                System.arraycopy(palette[packedData[bytePos] & 0xFF], bitShift, pixels, p,
                        l);
                p += l;
                w -= l;
                bitShift = 0;
            }

            pos += width;
            bitOffset += this.stride;
        }

        return pixels;
    }
}
