// Stand-in for the shaded helper library: System.Int32 parse and format helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class Int32
{
    private Int32()
    {
    }

    /** Int32.ToString(). */
    public static String toString(int value)
    {
        return Integer.toString(value);
    }

    /** Int32.Parse: an optional sign and digits, surrounding blanks allowed. */
    public static int parse(String s)
    {
        // Bad or too large text throws NumberFormatException here, not .NET's FormatException or
        // OverflowException.
        return Integer.parseInt(s.trim());
    }

    /** Int32.TryParse(s, out result[0]): false and 0 when s is not a number. */
    public static boolean tryParse(String s, int[] result)
    {
        result[0] = 0;
        if (s == null)
            return false;
        try
        {
            result[0] = Integer.parseInt(s.trim());
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }
}
