package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// Show operator.
/// Syntax: string show -
/// </summary>
class ShowOperator extends PsOperator implements Serializable {
    /// <summary>
    /// Index, -1 when not set
    /// </summary>
    protected int index = -1;

    /// <summary>
    /// Initializes a new instance of the
    /// <see cref="ShowOperator"/> class.
    /// </summary>
    public ShowOperator() {
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "show"</returns>
    @Override
    public String getName() {
        // Subclasses override this name and inherit index.
        return "show";
    }
}
