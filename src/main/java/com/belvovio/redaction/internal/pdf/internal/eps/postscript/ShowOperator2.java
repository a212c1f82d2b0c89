/*
 * Declares the cshow operator, whose operands are a PsArray followed by a PsString.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class ShowOperator2 extends PsOperator implements Serializable {

    ShowOperator2() {
        paramTypes = new Class<?>[] { PsArray.class, PsString.class };
    }

    @Override
    public String getName() {
        return "cshow";
    }
}
