/*
 * Base for literal numeric objects that give their value as both double and long.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

public abstract class PsNumber extends PsNamedObject {
    public PsNumber(String name) {
        super(name, true);
    }

    public abstract double getRealValue();

    public abstract long getLongValue();
}
