/*
 * Declares the addglyph operator and the four operand classes it expects, recorded when an
 * instance is built.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class AddGlyphOperator extends PsOperator implements Serializable {

    private boolean initialized = false;

    /**
     * Instantiates a new add glyph operator.
     */
    public AddGlyphOperator() {
        super();
        // The field starts false on every new instance, so initSignature runs once per
        // construction.
        if (!initialized) {
            initSignature();
            initialized = true;
        }
    }

    /**
     * Inits the signature.
     */
    private void initSignature() {
        paramTypes = new Class<?>[] { PsOperand.class, PsString.class,
                                      PsInteger.class, PsDictionary.class, };
    }

    @Override
    public String getName() {
        return "addglyph";
    }
}
