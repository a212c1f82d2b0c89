// Stand-in for the shaded helper library: System.Environment.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class Environment
{
    private Environment()
    {
    }

    /** Environment.NewLine. */
    public static String getNewLine()
    {
        return System.lineSeparator();
    }
}
