// Stand-in for the shaded helper library: C# operators (as, is, typeof, numeric and unboxing casts).
package com.belvovio.redaction.internal.c.a.ms.lang;

import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.System.Array;
import com.belvovio.redaction.internal.c.a.ms.System.Decimal;

import java.math.BigDecimal;

public final class Operators
{
    private Operators()
    {
    }

    /** C# {@code o as T}: o cast to T, or null when o is not a T. A Java array is seen as an Array. */
    @SuppressWarnings("unchecked")
    public static <T> T as(Object o, Class<T> type)
    {
        if (o == null)
            return null;
        if (type == Array.class && o.getClass().isArray())
            return type.cast(Array.wrap(o));
        Class<?> target = Type.box(type);
        return target.isInstance(o) ? (T) o : null;
    }

    /** C# {@code o is T}. */
    public static boolean isInstance(Object o, Class<?> type)
    {
        if (o == null)
            return false;
        if (type == Array.class && o.getClass().isArray())
            return true;
        return Type.box(type).isInstance(o);
    }

    /** C# {@code typeof(T)}: one Type object per class, so results compare with ==. */
    public static Type typeOf(Class<?> cls)
    {
        return Type.of(cls);
    }

    /** C# {@code (int) value} from the given source TypeCode (6 Byte, 9 Int32, 14 Double...). */
    public static int castToInt(Object value, int sourceTypeCode)
    {
        Number number = (Number) value;
        switch (sourceTypeCode)
        {
            case 6: // Byte is unsigned
                return number.intValue() & 0xFF;
            default:
                return number instanceof Double || number instanceof Float
                        ? (int) number.doubleValue()
                        : number.intValue();
        }
    }

    /** C# {@code (decimal) value} from the given source TypeCode. */
    public static Decimal castToDecimal(Object value, int sourceTypeCode)
    {
        Number number = (Number) value;
        if (number instanceof Double || number instanceof Float)
            return new Decimal(BigDecimal.valueOf(number.doubleValue()));
        return new Decimal(BigDecimal.valueOf(sourceTypeCode == 6 ? number.intValue() & 0xFF : number.longValue()));
    }

    /** C# unboxing cast {@code (T) o}: throws when o is not a T. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o, Class<T> type)
    {
        return (T) Type.box(type).cast(o);
    }
}
