/*
 * Keeps two int offsets that the toString comment treats as hundredths of a millimetre. Equality
 * compares both offsets, and the hash combines them. toBytes and fromBytes convert to and from an
 * 8-byte form with left in bytes 0 to 3 and top in bytes 4 to 7, so one reads back what the other
 * writes.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;

/// <summary>
/// Keeps vertical and horizontal offset
/// </summary>
final class Position {
    private int top, left;

    /// <summary>
    /// Creates new <see cref="Position"/> with specified top and left offset
    /// </summary>
    /// <param name="top">Top offset</param>
    /// <param name="left">Left offset</param>
    Position(int top, int left) {
        this.top = top;
        this.left = left;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Requires exactly the same runtime class, not just a compatible one.
        if (obj.getClass() != getClass()) {
            return false;
        }

        return (isEqualTo((Position) obj));
    }

    @Override
    public final int hashCode() {
        // Top is scaled by 397 before the XOR so swapped offsets rarely collide: top 1 and left 2
        // give 397 ^ 2 = 399.
        return (int) (top * 397 ^ left);
    }

    @Override
    public final String toString() {
        String bytes = StringUtil.bytesToString(this.toBytes());
        // Converts hundredths of a millimetre to points
        int tops1M = MathUtil.roundToInt(top * 0.028346456587314606);
        int tops2M = MathUtil.roundToInt(left * 0.028346456587314606);

        return (StringFormatter.format("Raw: {0}, (T:{1}hm ({3}pt), L:{2}hm ({4}pt))",
                new Object[] {
                bytes,
                top,
                left,
                tops1M,
                tops2M}));
    }

    static Position fromBytes(byte[] data) {
        // The array must hold at least 8 bytes, since top is read at offset 4.
        return (new Position(ObjectUtils.toInt32(data, 4), ObjectUtils.toInt32(data, 0)));
    }

    final byte[] toBytes() {
        byte[] result = new byte[8];
        System.arraycopy(ObjectUtils.getBytes(top), 0, result, 4, 4);
        System.arraycopy(ObjectUtils.getBytes(left), 0, result, 0, 4);
        return result;
    }

    private boolean isEqualTo(Position other) {
        return this.top == other.top && this.left == other.left;
    }

    final int getTop() {
        return top;
    }

    final int getLeft() {
        return left;
    }
}
