// Stand-in for the shaded helper library: System.Math over java.lang.Math.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.math.RoundingMode;

public final class MathExtensions
{
    private MathExtensions()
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
    public static double ceiling(double x)
    {
        return Math.ceil(x);
    }

    /** Math.Ceiling(decimal). */
    public static Decimal ceiling(Decimal d)
    {
        return new Decimal(d.toBigDecimal().setScale(0, RoundingMode.CEILING));
    }
}
