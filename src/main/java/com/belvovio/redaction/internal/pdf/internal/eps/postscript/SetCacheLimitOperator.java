package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// SetCacheLimit operator.
/// Syntax: num setcachelimit -
/// </summary>
class SetCacheLimitOperator extends PsOperator implements Serializable {
    SetCacheLimitOperator() {
        // Takes a single numeric operand.
        paramTypes = new Class[]{
                PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "setcachelimit"</returns>
    @Override
    public String getName() {
        return "setcachelimit";
    }
}
