/*
 * Immutable width value that is range-checked once in the constructor; copies are created through
 * the same constructor and checked again.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;

/**
 * @internal
 */
public class WidthValue implements Copyable {
    /**
     * Gets the width.
     */
    final private double width;

    final public double getWidth() {
        return this.width;
    }

    /**
     * Initializes a new instance of the {@code WidthValue} class.
     *
     * @param value The value.
     */
    public WidthValue(double value) {
        // Bounds are inclusive: -51206400 and 51206400 are accepted, and anything beyond throws
        // with the range in the message.
        if (-51206400d > value || 51206400d < value)
            throw new ArgumentOutOfRangeException("value",
                    "Value should be between -51206400 and 51206400.");

        this.width = value;
    }

    public WidthValue copy() {
        return new WidthValue(this.width);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
