// Stand-in for the shaded helper library: System.Char helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class o
{
    private o()
    {
    }

    /** Char.IsControl. */
    public static boolean X(char c)
    {
        return Character.isISOControl(c);
    }
}
