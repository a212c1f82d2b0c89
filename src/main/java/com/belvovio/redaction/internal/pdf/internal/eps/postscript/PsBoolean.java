/*
 * A mutable PostScript boolean named "boolean". Equality and hashing use only the value, so
 * instances with different names still compare equal.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public class PsBoolean extends PsNamedObject implements Serializable {
    protected boolean value;

    public PsBoolean(boolean value) {
        super("boolean", true);
        this.value = value;
    }

    public boolean getValue() {
        return this.value;
    }

    public void setValue(boolean val) {
        this.value = val;
    }

    @Override
    public Object clone() {
        // The copy keeps this object's current name, which may differ from "boolean" after
        // setName.
        PsBoolean b = new PsBoolean(this.value);
        b.setName(this.name);
        return b;
    }

    @Override
    public int hashCode() {
        // These are the same constants Boolean.hashCode uses: 1231 for true, 1237 for false.
        return this.value ? 1231 : 1237;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsBoolean) {
            return this.value == ((PsBoolean)obj).getValue();
        }
        return false;
    }

    @Override
    public String toDebugString() {
        return this.toString();
    }

    @Override
    public String toString() {
        return this.value ? "true" : "false";
    }
}
