package com.belvovio.redaction.internal.codesets;

/**
 * A value-type state holding a matrix, a translation and an angle.
 */
class TransformState extends com.belvovio.redaction.internal.c.a.s.internal.runtime.ValueType {
    public Matrix matrix = new Matrix();

    public float tx;

    public float ty;

    public float angle;

    public TransformState() {
    }

    /**
     * Replaces the x coordinate of each rectangle with the given value minus that coordinate.
     *
     * @param rs the list of rectangles to mirror
     * @param x the value to mirror against
     */
    public static void mirrorX(com.belvovio.redaction.internal.codesets.Collections.Generic.IndexedList<BoundsRect> rs, float x) {
        // Each element is read as a copy and written back, so the change is stored in the list.
        // Only x changes. For example, with x = 100, an x of 30 becomes 70.
        for (int i = 0; i < rs.size(); i++) {
            BoundsRect r = rs.get(i).copy();
            r.x = x - r.x;
            rs.set(i, r.copy());
        }
    }

    /**
     * Scales the given rectangles by the specified scale values.
     *
     * @param rs the list of rectangles to scale
     * @param xScale the horizontal scale multiplier
     * @param yScale the vertical scale multiplier
     */
    public static void scale(com.belvovio.redaction.internal.codesets.Collections.Generic.IndexedList<BoundsRect> rs, float xScale, float yScale) {
        // Only x and y are multiplied: with xScale 2, an x of 15 becomes 30. The list is updated
        // in place through the same copy-and-set step.
        for (int i = 0; i < rs.size(); i++) {
            BoundsRect r = rs.get(i).copy();
            r.x *= xScale;
            r.y *= yScale;
            rs.set(i, r.copy());
        }
    }

    /**
     * Copies the state to the given object.
     *
     * @param to the object to copy the state into
     */
    public void copyTo(TransformState to) {
        to.matrix.copyFrom(matrix);
        // The translation and angle are written into the target.
        to.tx = tx;
        to.ty = ty;
        to.angle = angle;
    }

    /**
     * Clones the object.
     *
     * @return the cloned object
     */
    public TransformState copy() {
        // A fresh state is filled through copyTo, so copy, clone and duplicate all give the same
        // result.
        TransformState result = new TransformState();
        copyTo(result);
        return result;
    }

    /**
     * Clones the object.
     *
     * @return the cloned object
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines whether the current object is equal to the specified object.
     *
     * @param obj the object to compare for equality
     * @return <c>true</c> if the objects are equal; otherwise, <c>false</c>
     */
    private boolean sameAs(TransformState obj) {
        // Floats are compared with ==, so 0.0 and -0.0 count as equal and NaN never does.
        return com.belvovio.redaction.internal.c.a.s.ms.System.ObjectHelper.areEqual(obj.matrix, matrix) && obj.tx == tx && obj.ty == ty && obj.angle == angle;
    }

    /**
     * Returns the hash code of the object.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // This hashes the same four fields that sameAs compares, keeping it consistent with
        // equals.
        return com.belvovio.redaction.internal.c.a.s.internal.hashing.HashHelper.hashOf(matrix, tx, ty, angle);
    }

    /**
     * Determines whether the current object is equal to the specified object.
     *
     * @param obj the object to compare for equality
     * @return <c>true</c> if the objects are equal; otherwise, <c>false</c>
     */
    @Override
    public boolean equals(Object obj) {
        // Null is never equal and the same reference always is. Any object that is not a
        // TransformState is unequal.
        if (com.belvovio.redaction.internal.c.a.s.ms.System.ObjectHelper.referenceEquals(null, obj))
            return false;
        if (com.belvovio.redaction.internal.c.a.s.ms.System.ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof TransformState))
            return false;
        return sameAs((TransformState) obj);
    }

    /**
     * Creates a copy of the object.
     *
     * @return the cloned object
     */
    @Override
    public Object duplicate() {
        return copy();
    }

}
