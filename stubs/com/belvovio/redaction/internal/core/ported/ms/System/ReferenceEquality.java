// Stands in for the ported System helper ReferenceEquality; its callers take the type of an object from it.
package com.belvovio.redaction.internal.core.ported.ms.System;

import com.belvovio.redaction.internal.c.a.ms.System.Type;

public final class ReferenceEquality {

    private ReferenceEquality() {
    }

    /**
     * GetType: the System.Type stand-in, whose name is the simple class name.
     */
    public static Type typeOf(Object value) {
        return Type.of(value.getClass());
    }
}
