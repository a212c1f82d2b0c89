package com.belvovio.redaction.internal.c.a.markdown;

/**
 * Stands in for the PDF engine's numeric array (here the six numbers of a matrix operand).
 */
public final class NumberArray {
    private final double[] values;

    public NumberArray(double[] values) {
        this.values = values.clone();
    }

    public double[] values() {
        return values.clone();
    }
}
