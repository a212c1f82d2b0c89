/*
 * Holds a height that is range-checked on every assignment, so each instance, clones included,
 * carries a value from 25000 to 400000.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;

/**
 * @internal
 */
public final class HeightValue extends CopyableGeometry {
    private double height;

    /**
     * Gets the height.
     *
     * @return Value.
     */
    public final double getHeight() {
        return this.height;
    }

    /**
     * Sets the height.
     *
     */
    public final void setHeight(double value) {
        // Both bounds are inclusive: 24999 throws and 25000 is accepted.
        if (value < 25000 || value > 400000)
            throw new ArgumentOutOfRangeException("value");
        this.height = value;
    }

    public HeightValue(double height) {
        setHeight(height);
    }

    @Override
    public CopyableGeometry cloneGeometry() {
        // The clone goes through the constructor and setter, so it is validated again.
        return new HeightValue(this.height);
    }

    @Override
    public Object clone() {
        return cloneGeometry();
    }
}
