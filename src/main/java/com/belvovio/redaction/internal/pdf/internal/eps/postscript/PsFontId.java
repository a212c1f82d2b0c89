/*
 * Wraps an integer font id as a literal object named "fontid". Equality, hashing and cloning use
 * only the id, and it prints as the id between double dashes, e.g. --7--.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public class PsFontId extends PsObject2 implements Serializable {
    int fontId;

    public PsFontId(int id) {
        super("fontid", true);
        this.fontId = id;
    }

    public int getFontId() {
        return this.fontId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so equal ids hash alike.
        return this.fontId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof PsFontId && ((PsFontId)obj).fontId == this.fontId;
    }

    @Override
    public Object clone() {
        return new PsFontId(this.fontId);
    }

    @Override
    public String toDebugString() {
        return this.toString();
    }

    @Override
    public String toString() {
        return "--" + this.fontId + "--";
    }
}
