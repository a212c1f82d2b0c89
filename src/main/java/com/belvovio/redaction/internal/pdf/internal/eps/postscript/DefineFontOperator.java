/*
 * Declares the definefont operator, which takes any PsObject followed by a PsDictionary; the
 * signature is fixed in the public constructor.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * The Class DefineFontOperator.
 */
class DefineFontOperator extends PsOperator implements Serializable {

    /**
     * <p>Constructor for DefineFontOperator.</p>
     */
    public DefineFontOperator() {
        paramTypes = new Class<?>[] { PsObject.class, PsDictionary.class };
    }

    @Override
    public String getName() {
        return "definefont";
    }
}
