/*
 * Adds a level field, 4 by default, and passes the name and literal flag through unchanged.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

public abstract class PsNamedObject extends PsObject2 implements Serializable {
    protected int level = 4;

    public PsNamedObject(String name, boolean literal) {
        super(name, literal);
    }
}
