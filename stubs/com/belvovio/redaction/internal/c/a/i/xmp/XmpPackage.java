package com.belvovio.redaction.internal.c.a.i.xmp;

import org.w3c.dom.Node;

import java.util.Map;

/** Stands in for the imaging engine's XMP package: the properties of one namespace prefix. */
public class XmpPackage {
    private final Map<String, Node> properties;

    XmpPackage(Map<String, Node> properties) {
        this.properties = properties;
    }

    /** The "prefix:name" keys. */
    public Iterable<String> getKeys() {
        return properties.keySet();
    }

    /** The value of a key (its text), or null. */
    public Object get(String key) {
        Node node = properties.get(key);
        return node == null ? null : com.belvovio.redaction.internal.c.a.i.xmp.types.XmpValue.fromString(XmpDocument.read(node));
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    /** Sets the value of an existing key to the value's text. */
    public void set(String key, Object value) {
        Node node = properties.get(key);
        if (node != null) {
            XmpDocument.write(node, value == null ? "" : value.toString());
        }
    }
}
