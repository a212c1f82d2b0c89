/*
 * Base for preset shapes. It lazily builds a per-instance store of named adjust values, seeded
 * through the subclass hook initAdjustValues. It also offers static arithmetic and angle helpers
 * that subclasses use to turn those values and the shape size into coordinates.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.u;
import com.belvovio.redaction.internal.c.a.s.ms.System.ar;
import com.belvovio.redaction.internal.c.a.s.ms.System.ay;

public abstract class PresetShapeBase {
    private AdjustValueStore adjustValues;

    /**
     * The first call creates the store and runs initAdjustValues once. Later calls return that
     * same store until resetAdjustValues clears it; the next call then reloads the defaults and
     * earlier changes are lost.
     */
    public final AdjustValues getAdjustValues() {
        if (null != this.adjustValues) {
            return this.adjustValues;
        }

        this.adjustValues = new AdjustValueStore();
        initAdjustValues(this.adjustValues);

        return this.adjustValues;
    }

    protected void initAdjustValues(AdjustValueWriter values) {
    }

    protected final void resetAdjustValues() {
        this.adjustValues = null;
    }

    /**
     * Argument order is (min, val, max); if min exceeds max, a val below min returns min because
     * that test runs first.
     */
    protected static double clamp(double min, double val, double max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    /**
     * Multiplies before dividing. An op3 of zero yields infinity or NaN under double arithmetic.
     */
    protected static double mulDiv(double op1, double op2, double op3) {
        return op1 * op2 / op3;
    }

    protected static double addThenSubtract(double op1, double op2, double op3) {
        return op1 + op2 - op3;
    }

    protected static double addThenDivide(double op1, double op2, double op3) {
        return (op1 + op2) / op3;
    }

    /**
     * Zero and NaN both select iffalse, because the comparison is false for each.
     */
    protected static double selectIfPositive(double test, double iftrue, double iffalse) {
        return test > 0.0 ? iftrue : iffalse;
    }

    // Result is in 60000ths of a degree
    protected static double toAngleUnits(double a, double b) {
        // The factor 60000*180/π turns a radian value into the stated unit; note the arguments
        // reach ar.aT as (b, a).
        double angle = ar.aT(b, a);
        angle = angle * 60000.0 * 180.0 / 3.141592653589793;
        return angle;
    }

    protected static double scaledSinAngle(double r, double x, double y) {
        double a = ar.aT(y, x);
        return r * ar.il(a);
    }

    // Angle a is given in 60000ths of a degree
    protected static double scaledSin(double r, double a) {
        // Dividing by 10800000, which is 180*60000, converts the angle to radians before ar.il is
        // applied.
        return r * ar.il(a * 3.141592653589793 / 10800000.0);
    }

    protected static double magnitude3(double x, double y, double z) {
        double lgth = x * x + y * y + z * z;
        return ar.ji(lgth);
    }

    protected static double scaledCosAngle(double r, double x, double y) {
        double a = ar.aT(y, x);
        return r * ar.ik(a);
    }

    protected static double scaledCos(double r, double a) {
        return r * ar.ik(a * 3.141592653589793 / 10800000.0);
    }

    protected static double scaledTan(double r, double a) {
        return r * ar.iY(a * 3.141592653589793 / 10800000.0);
    }

    /**
     * Serves both as the read view returned by getAdjustValues and as the writer handed to
     * initAdjustValues. getAdjust and setAdjustChecked throw AdjustValueException for unknown
     * names, while setAdjust adds names without checking.
     */
    private static class AdjustValueStore implements AdjustValues, AdjustValueWriter {
        private final u<String, Double> values;

        public AdjustValueStore() {
            this.values = new u<String, Double>();
        }

        @Override
        public final double getAdjust(String name) {
            checkAdjustExists(name);
            return this.values.V(name);
        }

        @Override
        public final void setAdjustChecked(String name, double value) {
            checkAdjustExists(name);
            this.values.e(name, value);
        }

        @Override
        public final void setAdjust(String name, double value) {
            this.values.q(name, value);
        }

        private void checkAdjustExists(String name) {
            if (!this.values.containsKey(name)) {
                throw new AdjustValueException(ay.bt("The shape has no adjust value with name '", name, "'."));
            }
        }
    }

    /**
     * Exposes only setAdjust, so initAdjustValues can register defaults but cannot read values or
     * use the checked setter.
     */
    protected static interface AdjustValueWriter {
        void setAdjust(String name, double value);
    }
}
