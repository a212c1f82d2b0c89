// Stand-in for the shaded helper library: C# operators (as, is, typeof, numeric and unboxing casts).
package com.belvovio.redaction.internal.c.a.ms.lang;

import com.belvovio.redaction.internal.c.a.ms.System.at;
import com.belvovio.redaction.internal.c.a.ms.System.h;
import com.belvovio.redaction.internal.c.a.ms.System.v;

import java.math.BigDecimal;

public final class c
{
    private c()
    {
    }

    /** C# {@code o as T}: o cast to T, or null when o is not a T. A Java array is seen as an h. */
    @SuppressWarnings("unchecked")
    public static <T> T f(Object o, Class<T> type)
    {
        if (o == null)
            return null;
        if (type == h.class && o.getClass().isArray())
            return type.cast(h.wrap(o));
        Class<?> target = at.box(type);
        return target.isInstance(o) ? (T) o : null;
    }

    /** C# {@code o is T}. */
    public static boolean i(Object o, Class<?> type)
    {
        if (o == null)
            return false;
        if (type == h.class && o.getClass().isArray())
            return true;
        return at.box(type).isInstance(o);
    }

    /** C# {@code typeof(T)}: one Type object per class, so results compare with ==. */
    public static at S(Class<?> cls)
    {
        return at.of(cls);
    }

    /** C# {@code (int) value} from the given source TypeCode (6 Byte, 9 Int32, 14 Double...). */
    public static int Q(Object value, int sourceTypeCode)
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
    public static v V(Object value, int sourceTypeCode)
    {
        Number number = (Number) value;
        if (number instanceof Double || number instanceof Float)
            return new v(BigDecimal.valueOf(number.doubleValue()));
        return new v(BigDecimal.valueOf(sourceTypeCode == 6 ? number.intValue() & 0xFF : number.longValue()));
    }

    /** C# unboxing cast {@code (T) o}: throws when o is not a T. */
    @SuppressWarnings("unchecked")
    public static <T> T j(Object o, Class<T> type)
    {
        return (T) at.box(type).cast(o);
    }
}
