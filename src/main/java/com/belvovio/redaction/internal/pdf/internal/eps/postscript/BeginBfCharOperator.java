/*
 * Declares the beginbfchar operator as a CMapOperator that takes a single PsNumber operand,
 * recorded by the constructor after the superclass constructor runs.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class BeginBfCharOperator extends CMapOperator implements Serializable {

    private boolean initialized = false;

    /**
     * Instantiates a new begin bf char operator.
     */
    public BeginBfCharOperator() {
        super();
        // The field is always false at this point, so the signature is set on each new instance.
        if (!initialized) {
            initSignature();
            initialized = true;
        }
    }

    /**
     * Inits the signature.
     */
    private void initSignature() {
        paramTypes = new Class<?>[] { PsNumber.class };
    }

    @Override
    public String getName() {
        return "beginbfchar";
    }
}
