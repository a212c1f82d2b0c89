/*
 * Pairs an AdjustValues definition with an extent and checks each value on every write. copy gives
 * the new frame the result of definition.copy() along with the same extent.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public final class ShapeFrame implements Copyable {
    private AdjustValues definition;
    private double extent;

    public AdjustValues getDefinition() {
        return definition;
    }

    public void setDefinition(AdjustValues value) {
        // A null definition is rejected with ArgumentNullException.
        if (null == value) {
            throw new ArgumentNullException("value");
        }
        definition = value;
    }

    public double getExtent() {
        return extent;
    }

    public void setExtent(double value) {
        // An extent that fails AdjustmentValidator.isInRange is rejected with
        // ArgumentOutOfRangeException, and the field keeps its previous value.
        if (!AdjustmentValidator.isInRange(value)) {
            throw new ArgumentOutOfRangeException("value");
        }
        extent = value;
    }

    /**
     * Goes through the setters, so a constructed frame already meets both checks.
     */
    public ShapeFrame(AdjustValues definition, double extent) {
        setDefinition(definition);
        setExtent(extent);
    }

    public ShapeFrame copy() {
        return new ShapeFrame(this.getDefinition().copy(), this.getExtent());
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
