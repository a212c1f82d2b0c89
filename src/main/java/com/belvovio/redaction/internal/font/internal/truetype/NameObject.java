/*
 * Wraps a name string as an object that is compared by its text, with a shared instance for
 * ".notdef".
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.core.ported.ms.lang.TypeUtils;

public class NameObject extends PdfObject {

    public NameObject(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    private static final NameObject NOTDEF = new NameObject(".notdef");

    public static NameObject getNotdef() {
        return NOTDEF;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another NameObject whose name matches under StringExtensions.equals.
        NameObject n = TypeUtils.<NameObject>as(obj, NameObject.class);
        return n != null ? StringExtensions.equals(name, n.name) : false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Lets base-class equality treat this object as a name without a cast.
     */
    @Override
    public NameObject asName() {
        return this;
    }
}
