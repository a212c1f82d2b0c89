/*
 * Holds three doubles with value equality. copy, clone and copyAsObject each make a new vector
 * through copyTo. equals and hashCode both work from the three components.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.internal.hashing.HashHelper;
import com.belvovio.redaction.internal.c.a.s.internal.values.ValueBase;
import com.belvovio.redaction.internal.c.a.s.ms.System.ObjectHelper;

public class Vector3D extends ValueBase {
    private double vecX = 0.0d;
    private double vecY = 0.0d;
    private double vecZ = 0.0d;

    public Vector3D() {
    }

    public Vector3D(double x, double y, double z) {
        this.vecX = x;
        this.vecY = y;
        this.vecZ = z;
    }

    public void copyTo(Vector3D target) {
        target.vecX = this.vecX;
        target.vecY = this.vecY;
        target.vecZ = this.vecZ;
    }

    public Vector3D copy() {
        Vector3D result = new Vector3D();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Because this uses ==, 0.0 and -0.0 match while a NaN component never does. A vector holding
     * NaN equals only itself, through the reference check in equals.
     */
    private boolean sameAs(Vector3D other) {
        return other.vecX == this.vecX && other.vecY == this.vecY && other.vecZ == this.vecZ;
    }

    @Override
    public int hashCode() {
        return HashHelper.combine(this.vecX, this.vecY, this.vecZ);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false, and any other Vector3D, subclasses included, is compared component by
        // component.
        return !ObjectHelper.referenceEquals((Object) null, obj) && (ObjectHelper.referenceEquals(this, obj) || (obj instanceof Vector3D && sameAs((Vector3D) obj)));
    }

    @Override
    public Object copyAsObject() {
        return copy();
    }
}
