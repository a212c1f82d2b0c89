package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// MakeFont operator.
/// Syntax: font matrix makefont font
/// </summary>
class MakeFontOperator extends PsOperator implements Serializable {
    MakeFontOperator() {
        // Operand types in syntax order: font, then matrix.
        paramTypes = new Class[]{
                PsDictionary.class, PsArray.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "makefont"</returns>
    @Override
    public String getName() {
        return "makefont";
    }
}
