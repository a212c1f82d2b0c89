package com.belvovio.redaction.internal.c.a.i.xmp.types;

/** Stands in for the imaging engine's XMP text value. */
public class XmpValue {
    private final String text;

    private XmpValue(String text) {
        this.text = text;
    }

    /** A text value. */
    public static XmpValue fromString(String value) {
        return new XmpValue(value);
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
