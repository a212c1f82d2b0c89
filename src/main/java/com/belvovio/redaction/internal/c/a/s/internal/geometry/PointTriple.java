/*
 * Holds three doubles set by the constructor, which no shown method changes; copy and hZx return a
 * new PointTriple with the same values, and zero returns one with all three at 0.0.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.fW;

public final class PointTriple implements fW {
    private double first;
    private double second;
    private double third;

    public PointTriple(double first, double second, double third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final PointTriple copy() {
        return new PointTriple(this.first, this.second, this.third);
    }

    public static PointTriple zero() {
        return new PointTriple(0.0, 0.0, 0.0);
    }

    @Override
    public Object hZx() {
        return this.copy();
    }
}
