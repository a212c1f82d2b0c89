/*
 * Describes the "setcachedevice2" operator by its name and by its parameter list, which the
 * constructor declares as ten PsNumber operands.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

class SetCacheDevice2Operator extends PsOperator implements Serializable {
    SetCacheDevice2Operator() {
        // These are four more numbers than the six that SetCacheDeviceOperator declares.
        paramTypes = new Class[]{
                PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class, 
                PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "setcachedevice2"</returns>
    @Override
    public String getName() {
        return "setcachedevice2";
    }
}
