// Stand-in for the shaded helper library: System.Single (float) parse and format helpers.
package com.belvovio.redaction.internal.c.a.ms.System;

public final class Single
{
    private Single()
    {
    }

    /** Single.TryParse(s, out result[0]). */
    public static boolean tryParse(String s, float[] result)
    {
        result[0] = 0f;
        if (s == null)
            return false;
        try
        {
            // Java also accepts forms like "1f" or hex "0x1p0", which .NET rejects.
            result[0] = Float.parseFloat(s.trim());
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /** Single.ToString(): "2" rather than "2.0". */
    public static String toString(float value)
    {
        return NumberText.format(Float.toString(value));
    }
}
