package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * Derives from OperatorBase, not PsOperator like the other font operators.
 */
class UseFontOperator extends OperatorBase implements Serializable {
    private boolean initialized = false;

    @SuppressWarnings("unchecked")
    public UseFontOperator() {
        // Always true here, since initialized was just set false by its initializer.
        if (!this.initialized) {
            this.initParamTypes();
            this.initialized = true;
        }
    }

    /// <summary>
    /// Initializes parameter types
    /// </summary>
    private void initParamTypes() {
        // Takes a single numeric operand.
        paramTypes = new Class[]{
                PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "usefont"</returns>
    @Override
    public String getName() {
        return "usefont";
    }
}
