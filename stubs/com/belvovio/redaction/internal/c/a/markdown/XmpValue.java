package com.belvovio.redaction.internal.c.a.markdown;

import java.util.LinkedHashMap;

/**
 * Stands in for the PDF engine's XMP value node: a simple text value, an array (rdf:Seq, rdf:Bag,
 * rdf:Alt) whose items are written in place, or a structure of named fields. XmpPacket reads and
 * writes these nodes.
 */
public class XmpValue {
    String text;
    XmpValue[] items;
    LinkedHashMap<String, XmpValue> fields;

    public XmpValue(String value) {
        text = value;
    }

    public static XmpValue fromString(String value) {
        return new XmpValue(value);
    }

    public boolean isArray() {
        return items != null;
    }

    /** The items of an array, as the live array: a slot written here is written back by XmpMetadata.set. */
    public XmpValue[] getArray() {
        return items;
    }

    public boolean isStructure() {
        return fields != null;
    }

    public XmpFields getFields() {
        return new XmpFields(this);
    }

    @Override
    public String toString() {
        return text;
    }
}
