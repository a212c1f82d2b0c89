package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// SelectFont operator.
/// Syntax: key scale selectfont -
/// </summary>
class SelectFontOperator extends PsOperator implements Serializable {
    SelectFontOperator() {
        // The key must be a name. The second operand accepts any object, so its type is not
        // narrowed here.
        paramTypes = new Class[]{
                PsName.class, PsObject.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "selectfont"</returns>
    @Override
    public String getName() {
        return "selectfont";
    }
}
