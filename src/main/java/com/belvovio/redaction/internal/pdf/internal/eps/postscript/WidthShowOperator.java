package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// WidthShow operator.
/// Syntax: cx cy char string widthshow -
/// </summary>
class WidthShowOperator extends ShowOperator implements Serializable {
    /**
     * Sets no parameter types and inherits index from ShowOperator.
     */
    public WidthShowOperator() {
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "widthshow"</returns>
    @Override
    public String getName() {
        return "widthshow";
    }
}
