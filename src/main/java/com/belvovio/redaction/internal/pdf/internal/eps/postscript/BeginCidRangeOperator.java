/*
 * Declares the begincidrange operator as a CMapOperator with a single PsNumber operand, set when
 * an instance is constructed.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class BeginCidRangeOperator extends CMapOperator implements Serializable {

    private boolean initialized = false;

    /**
     * Instantiates a new begin cid range operator.
     */
    public BeginCidRangeOperator() {
        // The superclass no-argument constructor still runs first, implicitly, before this check.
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
        return "begincidrange";
    }
}
