/*
 * Accumulates channel sums and a pixel count for one cell of a 64 by 64 by 64 color grid, and
 * yields their average as an opaque color. Ordering and equality both rest on hashCode, which is
 * the negated count, so sorting puts the most populated buckets first.
 */
package com.belvovio.redaction.internal.c.a.i.internal.quantization;

public class ColorBucket implements Comparable {
    private long sumRed;
    private long sumGreen;
    private long sumBlue;
    private int count;

    /**
     * The constructor counts the first color, so count is at least one whenever toColor divides by
     * it.
     */
    public ColorBucket(int a, int r, int g, int b) {
        this.add(a, r, g, b);
    }

    // Packs the top six bits of each channel into one index.
    public static int colorIndex(int r, int g, int b) {
        // Example: r=255, g=128, b=4 gives (63<<12)+(32<<6)+1 = 258048+2048+1 = 260097; results
        // range from 0 to 262143.
        return (r >> 2 << 12) + (g >> 2 << 6) + (b >> 2);
    }

    /**
     * Averages each channel by integer division, clamps it to 0..255 and packs it with alpha fixed
     * at 255; for example a red sum of 300 over a count of 2 gives 150.
     */
    public int toColor() {
        int r = (int) (this.sumRed / this.count);
        int g = (int) (this.sumGreen / this.count);
        int b = (int) (this.sumBlue / this.count);
        if (r < 0) {
            r = 0;
        } else if (r > 255) {
            r = 255;
        }

        if (g < 0) {
            g = 0;
        } else if (g > 255) {
            g = 255;
        }

        if (b < 0) {
            b = 0;
        } else if (b > 255) {
            b = 255;
        }

        return -16777216 | r << 16 | g << 8 | b;
    }

    /**
     * The alpha argument is accepted but not accumulated.
     */
    public void add(int a, int r, int g, int b) {
        this.sumRed += r;
        this.sumGreen += g;
        this.sumBlue += b;
        ++this.count;
    }

    @Override
    public int hashCode() {
        // Negated so that ascending order puts larger counts first; counts 5 and 3 give -5 and -3.
        return -this.count;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ColorBucket)) {
            return false;
        } else {
            return this.sameAs((ColorBucket) other);
        }
    }

    public boolean sameAs(ColorBucket other) {
        if (other == null) {
            return false;
        } else {
            return other == this ? true : this.hashCode() == other.hashCode();
        }
    }

    /**
     * Returns p's count minus this count, so a bucket of 7 compared with a bucket of 2 gives -5
     * and sorts ahead.
     */
    public int compareBuckets(ColorBucket p) {
        return this.hashCode() - p.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return this.compareBuckets((ColorBucket) o);
    }
}
