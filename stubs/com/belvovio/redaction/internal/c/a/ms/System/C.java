// Stand-in for the shaded helper library: System.Environment.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class C
{
    private C()
    {
    }

    /** Environment.NewLine. */
    public static String cIA()
    {
        return System.lineSeparator();
    }
}
