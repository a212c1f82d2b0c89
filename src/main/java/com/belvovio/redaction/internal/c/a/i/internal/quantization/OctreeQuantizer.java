/*
 * Builds a palette by grouping colors into buckets keyed by the top six bits of each channel and
 * taking the averages of the most populated buckets. addColors must run before buildPalette,
 * because it creates the bucket map. It also registers every color with the base class for later
 * remapping. quantize runs both steps in that order.
 */
package com.belvovio.redaction.internal.c.a.i.internal.quantization;

import com.belvovio.redaction.internal.imaging.ArrayColorTable;
import com.belvovio.redaction.internal.imaging.ColorPalette;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.collections.TagDictionary;
import com.belvovio.redaction.internal.external.vendor.imaging.internal.primitives.IntList;
import com.belvovio.redaction.internal.external.vendor.imaging.system.collections.Generic.GenericList;

import java.util.Iterator;

public class OctreeQuantizer extends Quantizer {
    /**
     * Created on the first addColors call and kept across calls, so repeated calls keep adding to
     * the same counts.
     */
    private TagDictionary<ColorBucket> buckets;

    @Override
    public ColorPalette quantize(int[] colors, int count) {
        this.addColors(colors);
        return this.buildPalette(count);
    }

    @Override
    public void addColors(int[] colors) {
        super.addColors(colors);
        if (this.buckets == null) {
            this.buckets = new TagDictionary<>();
        }

        // One-element array that tryGetValue fills with the existing bucket.
        ColorBucket[] found = new ColorBucket[]{null};

        for (int j = 0; j < colors.length; ++j) {
            int color = colors[j];
            // Unsigned shift keeps alpha in 0..255; it is passed on but plays no part in the
            // bucket index.
            int a = (color >>> 24) & 255;
            int r = (color >> 16) & 255;
            int g = (color >> 8) & 255;
            int b = color & 255;
            int index = ColorBucket.colorIndex(r, g, b);
            if (this.buckets.tryGetValue(index, found)) {
                found[0].add(a, r, g, b);
            } else {
                this.buckets.add(index, new ColorBucket(a, r, g, b));
            }
        }

    }

    @Override
    public ColorPalette buildPalette(int count) {
        GenericList<ColorBucket> list = new GenericList<ColorBucket>(this.buckets.getCount());
        list.addAll(this.buckets.getValues());
        // Uses ColorBucket's ordering, so the most frequent buckets come first.
        list.sort();
        // A request for 256 entries takes at most 252 buckets; with 300 buckets and a count of 256
        // the result is 252 averages plus 4 copies.
        int size = count == 256 ? count - 4 : count;
        IntList arr = new IntList(size);
        Iterator iterator = list.getEnumerator();

        while (iterator.hasNext()) {
            ColorBucket item = (ColorBucket) iterator.next();
            if (arr.size() >= size) {
                break;
            }

            arr.add(item.toColor());
        }

        // The first entry, the color of the most populated bucket, pads the palette up to count;
        // with 10 buckets and a count of 16 it is repeated 6 times. At least one color must have
        // been added for this to succeed.
        int last = arr.get(0);

        for (int diff = arr.size(); diff < count; ++diff) {
            arr.add(last);
        }

        return new ArrayColorTable(arr.toArray(), false);
    }
}
