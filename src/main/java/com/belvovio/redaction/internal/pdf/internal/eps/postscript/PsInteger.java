package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * The Class PsInteger.
 */
public class PsInteger extends PsNumber implements Serializable {

    /** The value. */
    private int value;

    /**
     * Instantiates a new ps integer.
     *
     * @param i the i
     */
    public PsInteger(int i) {
        super("integer");
        this.value = i;
    }

    /**
     * Gets the value.
     *
     * @return the value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the real value.
     *
     * @return the real value.
     */
    @Override
    public double getRealValue() {
        return value;
    }

    public int getIntValue() {
        return getValue();
    }

    @Override
    public long getLongValue() {
        return getValue();
    }

    @Override
    public int compareValue(PsObject o) {
        // Both sides are compared as long first, and when those are equal the real values decide.
        // For example, 3 against 3.7 compares 3 to 3 and then 3.0 to 3.7, yielding -1. A
        // non-PsNumber operand throws ClassCastException.
        long result = getValue();
        long oResult = ((PsNumber) o).getLongValue();
        if (result == oResult) {
            double rResult = getRealValue();
            double oRResult = ((PsNumber) o).getRealValue();
            return (rResult > oRResult) ? 1 : ((rResult < oRResult) ? -1 : 0);
        }
        return (result > oResult) ? 1 : ((result < oResult) ? -1 : 0);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another PsInteger can be equal. PsInteger(3) and PsReal(3.0) are not equal,
        // although compareValue returns 0 for them.
        if (obj instanceof PsInteger) {
            return value == ((PsInteger) obj).getValue();
        }
        return false;
    }

    @Override
    public Object clone() {
        return new PsInteger(value);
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
        return value + "";
    }

    @Override
    public int compareTo(Object obj) {
        return compareValue((PsObject) obj);
    }
}
