/*
 * The PostScript null as a literal object named "null". All instances are equal and share the
 * class hash, and it prints as --null-- unless renamed.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public class PsNull extends PsObject2 implements Serializable {
    public PsNull() {
        super("null", true);
    }

    @Override
    public Object clone() {
        return new PsNull();
    }

    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PsNull) {
            return true;
        }
        return false;
    }

    @Override
    public String toDebugString() {
        return this.toString();
    }

    @Override
    public String toString() {
        return "--" + this.name + "--";
    }
}
