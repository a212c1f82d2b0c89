/*
 * Wraps a double as a PostScript real number. It compares numerically against any PsNumber, but
 * equality matches only another PsReal holding the same double. A shared US-locale formatter
 * limited to three fraction digits is kept for output.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * The Class PsReal.
 */
public class PsReal extends PsNumber implements Serializable {

    /** The Constant NUMBER_FORMAT. */
    public static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.US);
    static {
        // With US grouping and at most three fraction digits, 1234.56789 formats as 1,234.568.
        NUMBER_FORMAT.setMaximumFractionDigits(3);
    }

    /** The value. */
    private double value;

    /**
     * Instantiates a new ps real.
     *
     * @param r the r
     */
    public PsReal(double r) {
        super("real");
        this.value = r;
    }

    /**
     * Gets the value.
     *
     * @return the value.
     */
    public double getValue() {
        return value;
    }

    @Override
    public double getRealValue() {
        return value;
    }

    @Override
    public long getLongValue() {
        // The cast truncates toward zero, so 3.7 gives 3 and -3.7 gives -3, while NaN gives 0.
        return (long) value;
    }

    @Override
    public int compareValue(PsObject o) {
        double result = getValue();
        double oResult = ((PsNumber) o).getRealValue();
        // NaN on either side makes both tests false and yields 0; for example, 2.5 against
        // PsInteger 3 gives -1.
        return (result > oResult) ? 1 : ((result < oResult) ? -1 : 0);
    }

    @Override
    public int hashCode() {
        long l = Double.doubleToLongBits(value);
        return (int) (l ^ (l >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsReal) {
            return value == ((PsReal) obj).getValue();
        }
        return false;
    }

    @Override
    public Object clone() {
        return new PsReal(value);
    }

    /**
     * To debug string.
     *
     * @return the string
     */
    @Override
    public String toDebugString() {
        return toString();
    }

    @Override
    public String toString() {
        // Uses Java's default double text, so 1.0 prints as 1.0 and not through NUMBER_FORMAT.
        return value + "";
    }

    @Override
    public int compareTo(Object obj) {
        return compareValue((PsObject) obj);
    }
}
