package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

/**
 * Holds one index and value pair. Both fields are primitives, so a copy shares no state with its
 * source.
 */
public final class AdjustmentEntry implements Copyable {
    private int index;
    private double value;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     Initializes a new instance with the specified index and value.
     */
    public AdjustmentEntry(int index, double value) {
        setIndex(index);
        setValue(value);
    }

    /**
     Returns a copy of this instance.
     */
    public AdjustmentEntry copy() {
        return new AdjustmentEntry(index, value);
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
