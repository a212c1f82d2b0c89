// Stands in for the ported System helper ReferenceEquality; its callers take the type of an object from it.
package com.belvovio.redaction.internal.core.ported.ms.System;

public final class ReferenceEquality {

    private ReferenceEquality() {
    }

    /**
     * GetType.
     */
    public static Class<?> typeOf(Object value) {
        return value.getClass();
    }
}
