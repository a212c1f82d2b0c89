// Helper of the stand-ins for the shaded helper library: .NET-style text of floating-point numbers.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.math.BigDecimal;

final class NumberText
{
    private NumberText()
    {
    }

    /**
     * Turns Java's shortest text of a float or double into .NET's: no ".0" on whole numbers,
     * exponents as E+15 / E-05, plain digits in between.
     */
    static String format(String javaText)
    {
        if (javaText.equals("NaN"))
            return "NaN";
        if (javaText.endsWith("Infinity"))
            return javaText.startsWith("-") ? "-Infinity" : "Infinity";
        BigDecimal value = new BigDecimal(javaText);
        if (value.signum() == 0)
            return javaText.startsWith("-") ? "-0" : "0";
        int exponent = value.precision() - value.scale() - 1;
        if (exponent >= -5 && exponent < 15)
            return value.stripTrailingZeros().toPlainString();
        BigDecimal mantissa = value.movePointLeft(exponent).stripTrailingZeros();
        return mantissa.toPlainString() + "E" + (exponent < 0 ? "-" : "+")
                + String.format("%02d", Math.abs(exponent));
    }
}
