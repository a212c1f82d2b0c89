package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// RemoveAll operator.
/// </summary>
class RemoveAllOperator extends PsOperator implements Serializable {
    /**
     * Field initializers run before the constructor body.
     */
    private boolean initialized = false;

    @SuppressWarnings("unchecked")
    public RemoveAllOperator() {
        // Always true on construction, so every instance sets its parameter types here exactly
        // once.
        if (!this.initialized) {
            this.initParamTypes();
            this.initialized = true;
        }
    }

    /// <summary>
    /// Initializes parameter types
    /// </summary>
    private void initParamTypes() {
        // Takes a single dictionary operand.
        paramTypes = new Class[]{
                PsDictionary.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "removeall"</returns>
    @Override
    public String getName() {
        return "removeall";
    }
}
