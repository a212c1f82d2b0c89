package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// ScaleFont operator.
/// Takes a font and creates a variant of it scaled by the scale factor.
/// Syntax: font scale scalefont scaledfont
/// </summary>
class ScaleFontOperator extends PsOperator implements Serializable {
    ScaleFontOperator() {
        // Operand types in syntax order: the font dictionary, then a numeric scale.
        paramTypes = new Class[]{
                PsDictionary.class, PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "scalefont"</returns>
    @Override
    public String getName() {
        return "scalefont";
    }
}
