package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/// <summary>
/// SetCacheDevice operator.
/// Syntax: wx wy llx lly urx ury setcachedevice -
/// wx wy = character width
/// llx lly urx ury = bounding box of the character.
/// </summary>
class SetCacheDeviceOperator extends PsOperator implements Serializable {
    SetCacheDeviceOperator() {
        // Six numbers in syntax order: the width pair, then the bounding box corners.
        paramTypes = new Class[]{
                PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class, PsNumber.class
        };
    }

    /// <summary>
    /// Returns the name of the operator.
    /// </summary>
    /// <returns>String value "setcachedevice"</returns>
    @Override
    public String getName() {
        return "setcachedevice";
    }
}
