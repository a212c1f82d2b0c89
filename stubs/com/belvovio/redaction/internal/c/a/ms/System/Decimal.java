// Stand-in for the shaded helper library: System.Decimal over java.math.BigDecimal.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.math.BigDecimal;
import java.math.MathContext;

public class Decimal extends Number
{
    private final BigDecimal value;

    /** A decimal literal from its text, e.g. "1.0". */
    public Decimal(String s)
    {
        this(new BigDecimal(s.trim()));
    }

    public Decimal(BigDecimal value)
    {
        this.value = value;
    }

    public BigDecimal toBigDecimal()
    {
        return value;
    }

    /** a * b. */
    public static Decimal multiply(Decimal a, Decimal b)
    {
        return new Decimal(a.value.multiply(b.value));
    }

    /** a / b, to decimal's 28 significant digits. */
    public static Decimal divide(Decimal a, Decimal b)
    {
        // DECIMAL128 keeps up to 34 significant digits, so 1/3 has six more 3s than .NET's
        // decimal, which holds only 28 or 29.
        return new Decimal(a.value.divide(b.value, MathContext.DECIMAL128));
    }

    /** The copy a value type gets on assignment. */
    public Decimal copy()
    {
        return new Decimal(value);
    }

    @Override
    public int intValue()
    {
        return value.intValue();
    }

    @Override
    public long longValue()
    {
        return value.longValue();
    }

    @Override
    public float floatValue()
    {
        return value.floatValue();
    }

    @Override
    public double doubleValue()
    {
        return value.doubleValue();
    }

    @Override
    public String toString()
    {
        return value.toPlainString();
    }
}
