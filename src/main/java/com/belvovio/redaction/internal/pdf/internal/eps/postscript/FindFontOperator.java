/*
 * Declares the findfont operator, whose only operand is a PsName, and sets that signature in its
 * public constructor.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * The Class FindFontOperator.
 */
class FindFontOperator extends PsOperator implements Serializable {

    /**
     * <p>Constructor for FindFontOperator.</p>
     */
    public FindFontOperator() {
        paramTypes = new Class<?>[] { PsName.class };
    }

    @Override
    public String getName() {
        return "findfont";
    }
}
