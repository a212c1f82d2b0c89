/*
 * Base for integer and name objects: subclasses must supply text and a hash, and asInteger and
 * asName report which kind an object is.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

public abstract class PdfObject {

    PdfObject() {
    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    /**
     * Null-aware equality, in which two nulls are equal.
     */
    public static boolean equalsNullable(PdfObject x, Object y) {
        return x != null ? x.equals(y) : (y == null);
    }

    public static boolean notEqualsNullable(PdfObject x, Object y) {
        return x != null ? !x.equals(y) : (y != null);
    }

    @Override
    public boolean equals(Object obj) {

        // Compares as integers when both sides are integers, otherwise as names when both are
        // names; mixed kinds are unequal.
        IntegerObject i1 = asInteger();
        IntegerObject i2 = TypeUtils.as(obj, IntegerObject.class);
        if (i2 != null && i1 != null) {
            return i1.getValue() == i2.getValue();
        }

        NameObject n1 = asName();
        NameObject n2 = TypeUtils.as(obj, NameObject.class);
        return n1 != null && n2 != null ? StringExtensions.equals(n1.getName(), n2.getName()) : false;
    }

    public IntegerObject asInteger() {
        return null;
    }

    public NameObject asName() {
        return null;
    }
}
