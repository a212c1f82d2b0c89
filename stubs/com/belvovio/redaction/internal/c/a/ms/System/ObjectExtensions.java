// Stand-in for the shaded helper library: System.Object helpers (GetType).
package com.belvovio.redaction.internal.c.a.ms.System;

public final class ObjectExtensions
{
    private ObjectExtensions()
    {
    }

    /** o.GetType(). */
    public static Type getType(Object o)
    {
        return Type.of(o.getClass());
    }
}
