// Stand-in for the shaded helper library: System.Int64 parse helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class Int64
{
    private Int64()
    {
    }

    /** Int64.TryParse(s, out result[0]): false and 0 when s is not a number. */
    public static boolean tryParse(String s, long[] result)
    {
        result[0] = 0L;
        if (s == null)
            return false;
        try
        {
            result[0] = Long.parseLong(s.trim());
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }
}
