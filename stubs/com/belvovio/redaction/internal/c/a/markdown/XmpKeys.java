package com.belvovio.redaction.internal.c.a.markdown;

import java.util.Collection;

/**
 * The field names of an XMP structure value (XmpFields.getKeys()).
 */
public final class XmpKeys {
    private final Collection<String> keys;

    XmpKeys(Collection<String> keys) {
        this.keys = keys;
    }

    public int size() {
        return keys.size();
    }

    /** Copies the names into the array from the given index on. */
    public void copyTo(String[] array, int index) {
        for (String key : keys) {
            array[index++] = key;
        }
    }
}
