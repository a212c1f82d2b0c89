package com.belvovio.redaction.internal.c.a.i.fileformats.tiff;

import org.apache.commons.imaging.common.RationalNumber;

/** Stands in for the imaging engine's TIFF rational value (a fraction, as EXIF stores it). */
public class d {
    private final RationalNumber value;

    public d(RationalNumber value) {
        this.value = value;
    }

    /** The rational nearest to the given number. */
    public static d cm(double value) {
        return new d(RationalNumber.valueOf(value));
    }

    /** The value of the fraction. */
    public float getValue() {
        return value.floatValue();
    }

    public final RationalNumber toRationalNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value.toDisplayString();
    }
}
