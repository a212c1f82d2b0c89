package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.helpers.TypeChecks;
import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.StringUtils;

public class NameObject extends PdfObject {

    public NameObject(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Shared .notdef instance. Equality is by string, so a new NameObject(".notdef") equals it.
     */
    private static final NameObject NOTDEF = new NameObject(".notdef");

    public static NameObject getNotdef() {
        return NOTDEF;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only another NameObject can equal this, compared by name string.
     */
    @Override
    public boolean equals(Object obj) {
        NameObject n = TypeChecks.<NameObject>cast(obj, NameObject.class);
        return n != null ? StringUtils.sameString(name, n.name) : false;
    }

    @Override
    public int hashCode() {
        // Hashes by name, matching equals.
        return name.hashCode();
    }

    @Override
    public NameObject asName() {
        return this;
    }
}
