package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// StringWidth operator.
/// Syntax: string stringwidth wx wy
/// </summary>
class StringWidthOperator extends PsOperator implements Serializable {
    StringWidthOperator() {
        // Takes a single string operand.
        paramTypes = new Class[]{
                PsString.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "stringwidth"</returns>
    @Override
    public String getName() {
        return "stringwidth";
    }
}
