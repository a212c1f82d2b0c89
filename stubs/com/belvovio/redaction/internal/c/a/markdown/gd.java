package com.belvovio.redaction.internal.c.a.markdown;

import java.util.LinkedHashMap;

/**
 * Stands in for the PDF engine's XMP value node: a simple text value, an array (rdf:Seq, rdf:Bag,
 * rdf:Alt) whose items are written in place, or a structure of named fields. XmpPacket reads and
 * writes these nodes.
 */
public class gd {
    String text;
    gd[] items;
    LinkedHashMap<String, gd> fields;

    public gd(String value) {
        text = value;
    }

    public static gd uh(String value) {
        return new gd(value);
    }

    public boolean isArray() {
        return items != null;
    }

    /** The items of an array, as the live array: a slot written here is written back by cZ.b. */
    public gd[] dBE() {
        return items;
    }

    public boolean dBz() {
        return fields != null;
    }

    public XmpFields dBK() {
        return new XmpFields(this);
    }

    @Override
    public String toString() {
        return text;
    }
}
