package com.belvovio.redaction.internal.c.a.i.xmp.types;

/** Stands in for the imaging engine's XMP text value. */
public class c {
    private final String text;

    private c(String text) {
        this.text = text;
    }

    /** A text value. */
    public static c nL(String value) {
        return new c(value);
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
