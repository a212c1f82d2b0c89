/*
 * Immutable holder pairing an integer key and index with one value of any type.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

public class IndexedValue {

    private final int key;
    private final int index;
    private final Object value;

    public IndexedValue(int key, int index, Object value) {
        this.key = key;
        this.index = index;
        this.value = value;
    }

    public final int getKey() {
        return this.key;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch fails with ClassCastException where
     * the result is used.
     */
    public final <R> R getValue() {
        return (R) value;
    }
}
