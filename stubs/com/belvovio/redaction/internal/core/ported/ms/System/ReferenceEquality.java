// Stands in for the ported System helper ReferenceEquality; its callers take the type of an object from it.
package com.belvovio.redaction.internal.core.ported.ms.System;

import com.belvovio.redaction.internal.c.a.ms.System.at;

public final class ReferenceEquality {

    private ReferenceEquality() {
    }

    /**
     * GetType: the System.Type stand-in, whose name is the simple class name.
     */
    public static at typeOf(Object value) {
        return at.of(value.getClass());
    }
}
