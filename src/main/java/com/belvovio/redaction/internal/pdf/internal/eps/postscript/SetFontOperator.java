package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// SetFont operator.
/// Sets the font dictionary to be used for all text and character operations.
/// Syntax: font setfont -
/// </summary>
class SetFontOperator extends PsOperator implements Serializable {
    SetFontOperator() {
        // Takes a single font dictionary operand.
        paramTypes = new Class[]{
                PsDictionary.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "setfont"</returns>
    @Override
    public String getName() {
        return "setfont";
    }
}
