// Stand-in for the shaded helper library: System.Double parse and format helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class DoubleExtensions
{
    private DoubleExtensions()
    {
    }

    /** Double.Parse. */
    public static double parse(String s)
    {
        // Java's parser accepts "1d" and rejects "1,000", the reverse of .NET's default
        // Double.Parse.
        return Double.parseDouble(s.trim());
    }

    /** Double.ToString(): "2" rather than "2.0". */
    public static String toString(double d)
    {
        return NumberText.format(Double.toString(d));
    }
}
