package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * Shares show's handling and sets no parameter types of its own.
 */
class GlyphShowOperator extends ShowOperator implements Serializable {
    /**
     * Starts at -1 and is separate from the inherited index.
     */
    int index3 = -1;

    public GlyphShowOperator() {
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "glyphshow"</returns>
    @Override
    public String getName() {
        return "glyphshow";
    }
}
