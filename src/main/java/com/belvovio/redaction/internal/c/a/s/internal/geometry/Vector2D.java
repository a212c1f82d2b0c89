/*
 * Represents a two-component double vector that is checked for NaN at construction. Its static
 * arithmetic returns new instances. The unit, perpendicular and angle operations throw
 * ZeroVectorException when a length is below 1e-06. Equality compares both components exactly, and
 * the hash combines both.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.codesets.exceptions.ZeroVectorException;
import com.belvovio.redaction.internal.codesets.internal.base.ObjectBase;
import com.belvovio.redaction.internal.support.HashUtils;
import com.belvovio.redaction.internal.codesets.ms.System.DoubleFunctions;
import com.belvovio.redaction.internal.codesets.ms.System.MathFunctions;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectFunctions;

public class Vector2D extends ObjectBase {

    private double x;

    private double y;

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getLength() {
        return MathFunctions.sqrt(x * x + y * y);
    }

    /**
     * Only NaN is rejected; infinite components pass. Every static helper below that builds a
     * Vector2D goes through this check, so dividing a zero vector by 0 throws
     * ArgumentOutOfRangeException.
     */
    public Vector2D(double dx, double dy) {
        if (DoubleFunctions.isNaN(dx)) {
            throw new ArgumentOutOfRangeException("dx");
        }

        if (DoubleFunctions.isNaN(dy)) {
            throw new ArgumentOutOfRangeException("dy");
        }

        x = dx;
        y = dy;
    }

    public Vector2D() {
        x = 0;
        y = 0;
    }

    /**
     * For (1,0) and (1,1) the cosine 0.70711 rounds to 0.707. Rounding also turns a slight
     * overshoot such as 1.0000000000000002 into 1, inside the domain of acos.
     */
    public final double angleTo(Vector2D vector) {
        if (getLength() < 1e-06 || vector.getLength() < 1e-06) {
            throw new ZeroVectorException();
        }

        // cosine is rounded to 3 digits before taking the arc cosine
        return MathFunctions.acos(MathFunctions.round((getX() * vector.getX() + getY() * vector.getY()) / (getLength() * vector.getLength()), 3));
    }

    /**
     * (3,4) has length 5, so the result is (0.6, 0.8).
     */
    public final Vector2D normalize() {
        if (getLength() < 1e-06) {
            throw new ZeroVectorException();
        }

        return divide(this, getLength());
    }

    /**
     * Rotates the unit vector by swapping components and negating the new x: (3,4) gives (-0.8,
     * 0.6). A zero vector throws through normalize.
     */
    public final Vector2D perpendicular() {
        Vector2D normalV = normalize().copy();
        return new Vector2D(-normalV.getY(), normalV.getX());
    }

    public static Vector2D add(Vector2D v1, Vector2D v2) {
        return new Vector2D(v1.x + v2.x, v1.y + v2.y);
    }

    public static PointD addToPoint(PointD p, Vector2D v) {
        return new PointD(p.getX() + v.x, p.getY() + v.y);
    }

    public static Vector2D scale(Vector2D vector, double scale) {
        return new Vector2D(vector.x * scale, vector.y * scale);
    }

    public static Vector2D divide(Vector2D vector, double scale) {
        return new Vector2D(vector.x / scale, vector.y / scale);
    }

    public static Vector2D negate(Vector2D vector) {
        return new Vector2D(-vector.x, -vector.y);
    }

    /**
     * Overwrites the target's fields directly, so a vector can be changed in place through this
     * method.
     */
    public void copyTo(Vector2D target) {
        target.x = x;
        target.y = y;
    }

    public Vector2D copy() {
        Vector2D temp = new Vector2D();
        copyTo(temp);
        return temp;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Exact comparison with no tolerance, so values reached by different rounding paths may
     * compare unequal.
     */
    private boolean isEqualTo(Vector2D other) {
        return other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        return HashUtils.hashOf(x, y);
    }

    @Override
    public boolean equals(Object obj) {

        if (ObjectFunctions.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectFunctions.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Vector2D)) {
            return false;
        }

        return isEqualTo((Vector2D) obj);
    }

    @Override
    public Object duplicate() {
        return copy();
    }
}
