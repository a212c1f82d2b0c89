// Stand-in for the shaded helper library: System.Convert for numbers.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Convert
{
    private Convert()
    {
    }

    /** Convert.ChangeType(value, type) between the numeric types, bool and string. */
    public static Object changeType(Object value, Type conversionType)
    {
        Class<?> target = conversionType.type;
        // A null value comes back as null for any target here; .NET's ChangeType throws
        // InvalidCastException when the target is a value type such as int.
        if (value == null || Type.box(target).isInstance(value))
            return value;
        if (target == String.class)
            return value.toString();
        BigDecimal number = toBigDecimal(value);
        if (target == double.class)
            return number.doubleValue();
        if (target == float.class)
            return number.floatValue();
        if (target == Decimal.class)
            return new Decimal(number);
        if (target == boolean.class)
            return number.signum() != 0;
        BigDecimal whole = number.setScale(0, RoundingMode.HALF_EVEN);
        // Out-of-range values wrap here instead of failing, since only the int range is checked
        // before the narrowing cast: 300 gives 44 and 200 gives -56. .NET's byte is unsigned, 0 to
        // 255, and it throws OverflowException for 300.
        if (target == byte.class)
            return (byte) whole.intValueExact();
        if (target == short.class)
            return whole.shortValueExact();
        if (target == int.class)
            return whole.intValueExact();
        if (target == long.class)
            return whole.longValueExact();
        throw new ClassCastException("Invalid cast from '" + ObjectExtensions.getType(value).getName() + "' to '"
                + conversionType.getName() + "'.");
    }

    /** Convert.ToInt32(value): fractions round to the even neighbour. */
    public static int toInt32(Object value)
    {
        // A string such as "1.5" is rounded here and gives 2, where .NET's ToInt32 parses strings
        // as whole numbers and throws FormatException.
        return toBigDecimal(value).setScale(0, RoundingMode.HALF_EVEN).intValueExact();
    }

    /** Convert.ToInt64(value): fractions round to the even neighbour. */
    public static long f(Object value)
    {
        return toBigDecimal(value).setScale(0, RoundingMode.HALF_EVEN).longValueExact();
    }

    private static BigDecimal toBigDecimal(Object value)
    {
        if (value instanceof Decimal)
            return ((Decimal) value).toBigDecimal();
        if (value instanceof Double || value instanceof Float)
            return BigDecimal.valueOf(((Number) value).doubleValue());
        if (value instanceof Number)
            return BigDecimal.valueOf(((Number) value).longValue());
        if (value instanceof Boolean)
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        return new BigDecimal(value.toString().trim());
    }
}
