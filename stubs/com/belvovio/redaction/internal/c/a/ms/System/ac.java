// Stand-in for the shaded helper library: System.Object helpers (GetType).
package com.belvovio.redaction.internal.c.a.ms.System;

public final class ac
{
    private ac()
    {
    }

    /** o.GetType(). */
    public static at dG(Object o)
    {
        return at.of(o.getClass());
    }
}
