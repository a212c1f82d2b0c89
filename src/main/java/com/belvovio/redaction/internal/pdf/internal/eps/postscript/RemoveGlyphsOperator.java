package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * Operator taking two integers and a dictionary.
 */
class RemoveGlyphsOperator extends PsOperator implements Serializable {
    private boolean initialized = false;

    @SuppressWarnings("unchecked")
    public RemoveGlyphsOperator() {
        // Always true on construction, because initialized is reset to false by its initializer
        // first.
        if (!this.initialized) {
            this.initParamTypes();
            this.initialized = true;
        }
    }

    /// <summary>
    /// Initializes parameter types
    /// </summary>
    private void initParamTypes() {
        // Operand types in order: two integers, then a dictionary.
        paramTypes = new Class[]{
                PsInteger.class, PsInteger.class, PsDictionary.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "removeglyphs"</returns>
    @Override
    public String getName() {
        return "removeglyphs";
    }
}
