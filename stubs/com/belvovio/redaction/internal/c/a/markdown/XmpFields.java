package com.belvovio.redaction.internal.c.a.markdown;

/**
 * The fields of an XMP structure value (gd.dBK()), keyed by prefixed name.
 */
public final class XmpFields {
    private final gd owner;

    XmpFields(gd owner) {
        this.owner = owner;
    }

    public XmpKeys hGZ() {
        return new XmpKeys(owner.fields.keySet());
    }

    public Object V(String key) {
        return owner.fields.get(key);
    }

    public void e(String key, gd value) {
        owner.fields.put(key, value);
    }
}
