package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// Removes the entry for key from the system font dictionary.
/// key undefinefont -
/// </summary>
class UndefineFontOperator extends PsOperator implements Serializable {
    /// <summary>
    /// Initializes a new instance of the
    /// <see cref="UndefineFontOperator"/> class.
    /// </summary>
    @SuppressWarnings("unchecked")
    public UndefineFontOperator() {
        // Takes a single name operand, the font key.
        this.paramTypes = new Class[]{ PsName.class };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>
    /// String value "undefinefont"
    /// </returns>
    @Override
    public String getName() {
        return "undefinefont";
    }
}
