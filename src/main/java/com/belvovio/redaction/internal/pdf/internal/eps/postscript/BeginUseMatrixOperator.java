/*
 * Declares the beginusematrix operator as a CMapOperator whose only operand is a PsNumber, set
 * during construction.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class BeginUseMatrixOperator extends CMapOperator implements Serializable {

    private boolean initialized = false;

    /**
     * Instantiates a new begin use matrix operator.
     */
    public BeginUseMatrixOperator() {
        super();
        // The flag is false for every new instance, so the signature is assigned on each
        // construction.
        if (!initialized) {
            initSignature();
            initialized = true;
        }
    }

    @Override
    public String getName() {
        return "beginusematrix";
    }

    /**
     * Inits the signature.
     */
    private void initSignature() {
        paramTypes = new Class<?>[] { PsNumber.class };
    }
}
