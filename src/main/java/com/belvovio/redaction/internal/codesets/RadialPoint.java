package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.support.HashUtils;
import com.belvovio.redaction.internal.codesets.internal.support.ValueStruct;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectHelper;

/**
 * Value type. copy, clone and cloneValue all return a new instance with the same fields.
 */
class RadialPoint extends ValueStruct {
    double offsetX;
    float offsetY;

    public RadialPoint() {
    }

    /**
     * The radius is stored in offsetX and the angle in offsetY.
     */
    public RadialPoint(double radius, float angle) {
        this.offsetX = radius;
        this.offsetY = angle;
    }

    /**
     * Overwrites both fields of dest, which must not be null.
     */
    public void copyTo(RadialPoint dest) {
        dest.offsetX = this.offsetX;
        dest.offsetY = this.offsetY;
    }

    public RadialPoint copy() {
        RadialPoint dest = new RadialPoint();
        this.copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Fields are compared with ==, so a point holding NaN never matches another instance, and 0.0
     * matches -0.0.
     */
    private boolean isSameAs(RadialPoint obj) {
        if (obj.offsetX != this.offsetX) {
            return false;
        }
        return obj.offsetY == this.offsetY;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        return HashUtils.hashOf(offsetX,
                offsetY);
    }

    /**
     * Returns a value that indicates whether this instance is equal to a
     * specified object.
     *
     * @param  obj An object to compare with this instance.
     * @return true if this instance equals the type and value of the
     *         specified  parameter; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument gives false, and the same reference gives true before any field is
        // compared.
        if (ObjectHelper.referenceEquals(null,
                obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this,
                obj)) {
            return true;
        }

        if (!(obj instanceof RadialPoint)) {
            return false;
        }

        return isSameAs((RadialPoint) obj);
    }

    @Override
    public Object cloneValue() {
        return this.copy();
    }
}
