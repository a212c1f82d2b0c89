// Stand-in for the shaded helper library: System.Char helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class Char
{
    private Char()
    {
    }

    /** Char.IsControl. */
    public static boolean isControl(char c)
    {
        return Character.isISOControl(c);
    }
}
