/*
 * Declares the composefont operator, expecting a PsName, any PsObject and a PsArray as operands;
 * the package-private constructor limits creation to this package.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class ComposeFontOperator extends PsOperator implements Serializable {

    /**
     * <p>Constructor for ComposeFontOperator.</p>
     */
    ComposeFontOperator() {
        paramTypes = new Class<?>[] { PsName.class, PsObject.class, PsArray.class };
    }

    @Override
    public String getName() {
        return "composefont";
    }
}
