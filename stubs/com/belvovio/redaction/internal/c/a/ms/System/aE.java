// Stand-in for the shaded helper library: System.Math over java.lang.Math.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.math.RoundingMode;

public final class aE
{
    private aE()
    {
    }

    public static double floor(double x)
    {
        return Math.floor(x);
    }

    public static int min(int a, int b)
    {
        return Math.min(a, b);
    }

    /** Math.Round(double): halves go to the even neighbour. */
    public static double round(double x)
    {
        return Math.rint(x);
    }

    /** Math.Ceiling(double). */
    public static double bO(double x)
    {
        return Math.ceil(x);
    }

    /** Math.Ceiling(decimal). */
    public static v C(v d)
    {
        return new v(d.toBigDecimal().setScale(0, RoundingMode.CEILING));
    }
}
