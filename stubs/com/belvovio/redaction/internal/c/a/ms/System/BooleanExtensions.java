// Stand-in for the shaded helper library: System.Boolean parse and format helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class BooleanExtensions
{
    private BooleanExtensions()
    {
    }

    /** Boolean.Parse: "true" or "false" in any case, surrounding blanks allowed. */
    public static boolean parse(String s)
    {
        String text = s.trim();
        if (text.equalsIgnoreCase("true"))
            return true;
        if (text.equalsIgnoreCase("false"))
            return false;
        // Bad input throws IllegalArgumentException here, not .NET's FormatException.
        throw new IllegalArgumentException("String '" + s + "' was not recognized as a valid Boolean.");
    }

    /** Boolean.ToString(): "True" or "False". */
    public static String toString(boolean b)
    {
        return b ? "True" : "False";
    }
}
