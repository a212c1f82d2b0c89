/*
 * Wraps a long as an object with value equality, a matching hash and a shared zero instance.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

public class IntegerObject extends PdfObject {

    public IntegerObject(long value) {
        this.value = value;
    }

    private long value;

    public long getValue() {
        return value;
    }

    private static final IntegerObject ZERO = new IntegerObject(0L);

    public static IntegerObject getZero() {
        return ZERO;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another IntegerObject with the same value; any other type, including a
        // name, gives false.
        IntegerObject i = TypeUtils.<IntegerObject>as(obj, IntegerObject.class);
        return i != null ? value == i.value : false;
    }

    /**
     * Two nulls count as equal, and a null is never equal to a non-null.
     */
    public static boolean equalsNullableInteger(IntegerObject x, Object y) {
        return x != null ? x.equals(y) : (y == null);
    }

    public static boolean notEqualsNullableInteger(IntegerObject x, Object y) {
        return x != null ? !x.equals(y) : (y != null);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    /**
     * Overrides the base hook so that base-class equality recognises this object as an integer.
     */
    @Override
    public IntegerObject asInteger() {
        return this;
    }
}
