package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// SetCharWidth operator.
/// Syntax: wx wy setcharwidth -
/// Sets the width vector of the character (in the font coordinate system).
/// </summary>
class SetCharWidthOperator extends PsOperator implements Serializable {
    SetCharWidthOperator() {
        // Two numbers, wx then wy.
        paramTypes = new Class[]{
                PsNumber.class, PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "setcharwidth"</returns>
    @Override
    public String getName() {
        return "setcharwidth";
    }
}
