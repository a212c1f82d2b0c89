/*
 * A double-precision point whose coordinates are set only by construction or by copyTo. Equality
 * compares both coordinates exactly. copy, clone and duplicate each return a new point filled by
 * copyTo.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.redaction.internal.c.a.s.internal.runtime.ValueStruct;
import com.belvovio.redaction.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.redaction.internal.c.a.s.ms.System.StringHelper;

public class PointD extends ValueStruct {
    private double ry;
    private double rx;

    public final double getX() {
        return this.rx;
    }

    public final double getY() {
        return this.ry;
    }

    public PointD() {
        this.rx = 0.0;
        this.ry = 0.0;
    }

    /**
     * Rejects NaN in either coordinate, checking x first, which keeps NaN out of the == comparison
     * in equalsPoint.
     */
    public PointD(double x, double y) {
        if (DoubleHelper.isNaN(x)) {
            throw new ArgumentOutOfRangeException("x");
        } else if (DoubleHelper.isNaN(y)) {
            throw new ArgumentOutOfRangeException("y");
        } else {
            this.rx = x;
            this.ry = y;
        }
    }

    /**
     * Returns the vector from second to first; for example, (5,7) minus (2,3) gives (3,4).
     */
    public static Vector2D subtract(PointD first, PointD second) {
        return new Vector2D(first.getX() - second.getX(), first.getY() - second.getY());
    }

    @Override
    public String toString() {
        return StringHelper.format("X = {0:0.#} Y = {1:0.#}", new Object[]{this.rx, this.ry});
    }

    @Override
    public int hashCode() {
        // Every point returns the same constant, so equal points share a hash code as equals
        // requires.
        return 23454;
    }

    /**
     * Narrows each coordinate to float, so any precision beyond float is lost.
     */
    final PointF toPointF() {
        return new PointF((float)this.rx, (float)this.ry);
    }

    public void copyTo(PointD target) {
        target.rx = this.getX();
        target.ry = this.getY();
    }

    public PointD copy() {
        PointD point = new PointD();
        this.copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(PointD other) {
        return other.rx == this.rx && other.ry == this.ry;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else {
            // Objects of other types are unequal. Points match when both coordinates compare equal
            // with ==, so 0.0 and -0.0 count as the same.
            return !(obj instanceof PointD) ? false : this.equalsPoint((PointD)obj);
        }
    }

    @Override
    public Object duplicate() {
        return this.copy();
    }
}
