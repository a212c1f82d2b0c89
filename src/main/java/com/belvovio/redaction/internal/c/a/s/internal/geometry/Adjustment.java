/*
 * Holds one double adjustment value and one boolean flag, both set only through the constructor
 * and read through getters; cloning builds a new instance with the same pair.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class Adjustment extends ShapeBase {
    private double adjValue = 0.0d;
    private boolean adjFlag = false;

    public final double getAdjValue() {
        return this.adjValue;
    }

    public final boolean isAdjFlag() {
        return this.adjFlag;
    }

    @Override
    public CloneableShape cloneShape() {
        Adjustment shape = new Adjustment(getAdjValue(), isAdjFlag());
        // Without this step the clone would carry only the value and flag, not the state held by
        // the base class.
        copyBaseTo(shape);
        return shape;
    }

    @Override
    public Object cloneObject() {
        return cloneShape();
    }

    public Adjustment(double adjValue, boolean adjFlag) {
        super(0);
        this.adjValue = adjValue;
        this.adjFlag = adjFlag;
    }

    public Adjustment() {
        super(0);
    }
}
