/*
 * Keeps a map from each source color to the color it is currently replaced by, and uses it to
 * reduce pixel arrays to a palette. Colors are registered through addColors or registerColors. A
 * subclass builds a palette through buildPalette, or the caller supplies one. updateEntries or
 * quantizeTo then point each entry at its nearest palette color, and mapColor or remapColors apply
 * the map to pixel arrays in place. Colors that were never registered pass through unchanged.
 */
package com.belvovio.redaction.internal.c.a.i.internal.quantization;

import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.collections.TagDictionary;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.external.vendor.imaging.system.Disposable;

import java.util.Iterator;

public abstract class Quantizer {
    /**
     * The key is the source ARGB value; its entry starts as that same color and is later
     * overwritten with its palette match.
     */
    private final TagDictionary<ColorEntry> entries = new TagDictionary<>();
    /**
     * Selects the distance measure used by findNearest; only 0, squared ARGB distance, is handled.
     */
    private int mode;

    /**
     * Type 0 yields no quantizer, so callers must handle null; 1 yields an octree quantizer and
     * any other value throws ArgumentException.
     */
    public static Quantizer create(int paletteType) {
        switch (paletteType) {
            case 0:
                return null;
            case 1:
                return new OctreeQuantizer();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    public static boolean isValidPaletteSize(ColorPalette palette) {
        int size = palette.getEntriesCount();
        // A power of two has a single set bit, so size & (size - 1) is zero: 64 & 63 = 0 passes,
        // while 96 & 95 = 64 fails.
        return size >= 2 && size <= 256 && (size & size - 1) == 0;
    }

    public abstract ColorPalette quantize(int[] colors, int size);

    public void addColors(int[] colors) {
        registerColors(colors, true);
    }

    public abstract ColorPalette buildPalette(int size);

    public void updateEntries(ColorPalette palette) {
        // Each entry's current mapped color is matched, not its key, so a second call maps from
        // the previous result.
        Iterator iterator = this.entries.iterator();

        try {
            while (iterator.hasNext()) {
                TagDictionary.Entry pair = (TagDictionary.Entry) iterator.next();
                ((ColorEntry) pair.getValue()).setColor(this.findNearest(((ColorEntry) pair.getValue()).getColor(), palette));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Keeps the palette entry with the smallest sum of squared channel differences, and an earlier
     * entry wins a tie. An exact match returns at once, and an empty palette returns the input
     * color. For example, 0xFF102030 against 0xFF102032 differs by 2 in blue, giving 4. The
     * largest sum, 4 * 255 * 255 = 260100, fits in an int.
     */
    public int findNearest(int color, ColorPalette palette) {
        int dist = Integer.MAX_VALUE;
        int foundColor = color;
        int[] paletteColors = palette.getEntries();
        int paletteCount = paletteColors.length;

        for (int j = 0; j < paletteCount; ++j) {
            int paletteColor = paletteColors[j];
            int db;
            switch (this.mode) {
                case 0:
                    int da = ((byte) (color >> 24) & 255) - ((byte) (paletteColor >> 24) & 255);
                    int dr = ((byte) (color >> 16 & 255) & 255) - ((byte) (paletteColor >> 16 & 255) & 255);
                    int dg = ((byte) (color >> 8 & 255) & 255) - ((byte) (paletteColor >> 8 & 255) & 255);
                    db = ((byte) (color & 255) & 255) - ((byte) (paletteColor & 255) & 255);

                    int sqr = da * da + dr * dr + dg * dg + db * db;
                    if (sqr == 0) {
                        return color;
                    }

                    if (sqr < dist) {
                        dist = sqr;
                        foundColor = paletteColor;
                    }
                    break;
                default:
                    // Any mode other than 0 throws, but only when the palette has at least one
                    // entry.
                    throw new NotSupportedException();
            }
        }

        return foundColor;
    }

    public int mapColor(int color) {
        // Unregistered colors are returned as they are.
        return this.entries.containsKey(color) ? ((ColorEntry) this.entries.get(color)).getColor() : color;
    }

    /**
     * Registers colors only if the map is empty, points every entry at its nearest palette color,
     * then rewrites the input array in place and returns that same array.
     */
    public int[] quantizeTo(int[] colors, ColorPalette palette, int mode) {
        this.registerColors(colors, false);
        Iterator iterator = this.entries.iterator();

        try {
            while (iterator.hasNext()) {
                TagDictionary.Entry pair = (TagDictionary.Entry) iterator.next();
                ((ColorEntry) pair.getValue()).setColor(this.findNearest(((ColorEntry) pair.getValue()).getColor(), palette));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        this.mode = mode;

        for (int i = 0; i < colors.length; ++i) {
            colors[i] = this.mapColor(colors[i]);
        }

        return colors;
    }

    /**
     * Applies the existing map without recomputing any match; the array is changed in place.
     */
    public int[] remapColors(int[] colors, int mode) {
        this.mode = mode;

        for (int i = 0; i < colors.length; ++i) {
            colors[i] = this.mapColor(colors[i]);
        }

        return colors;
    }

    protected void registerColors(int[] colors, boolean force) {
        // With force false nothing is added once any color is registered; duplicate colors are
        // skipped either way.
        if (this.entries.getCount() == 0 || force) {
            for (int i = 0; i < colors.length; ++i) {
                int color = colors[i];
                if (!this.entries.containsKey(color)) {
                    this.entries.add(color, new ColorEntry(color));
                }
            }
        }

    }
}
