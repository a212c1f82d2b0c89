package com.belvovio.redaction.internal.c.a.i.fileformats.tiff;

import org.apache.commons.imaging.common.RationalNumber;

/** Stands in for the imaging engine's TIFF rational value (a fraction, as EXIF stores it). */
public class TiffRational {
    private final RationalNumber value;

    public TiffRational(RationalNumber value) {
        this.value = value;
    }

    /** The rational nearest to the given number. */
    public static TiffRational valueOf(double value) {
        return new TiffRational(RationalNumber.valueOf(value));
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
