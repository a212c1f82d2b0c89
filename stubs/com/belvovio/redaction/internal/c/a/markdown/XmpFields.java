package com.belvovio.redaction.internal.c.a.markdown;

/**
 * The fields of an XMP structure value (XmpValue.getFields()), keyed by prefixed name.
 */
public final class XmpFields {
    private final XmpValue owner;

    XmpFields(XmpValue owner) {
        this.owner = owner;
    }

    public XmpKeys getKeys() {
        return new XmpKeys(owner.fields.keySet());
    }

    public Object get(String key) {
        return owner.fields.get(key);
    }

    public void set(String key, XmpValue value) {
        owner.fields.put(key, value);
    }
}
