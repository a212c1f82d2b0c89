// Stand-in for the shaded helper library: System.Type over java.lang.Class, one instance per class.
package com.belvovio.redaction.internal.c.a.ms.System;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class at
{
    private static final Map<Class<?>, at> TYPES = new ConcurrentHashMap<Class<?>, at>();

    final Class<?> type;

    private at(Class<?> type)
    {
        this.type = type;
    }

    /**
     * The Type object of a class. A boxed primitive has the type of its primitive, as a boxed
     * value type has in .NET, so typeof(int) == value.GetType() for an Integer.
     */
    public static at of(Class<?> cls)
    {
        Class<?> key = cls;
        for (Class<?> primitive : new Class<?>[] { boolean.class, byte.class, char.class, short.class,
                int.class, long.class, float.class, double.class })
        {
            if (cls == box(primitive))
                key = primitive;
        }
        return TYPES.computeIfAbsent(key, at::new);
    }

    /** The class whose instances a value of this class is: the wrapper of a primitive. */
    public static Class<?> box(Class<?> cls)
    {
        if (!cls.isPrimitive())
            return cls;
        if (cls == boolean.class) return Boolean.class;
        if (cls == byte.class) return Byte.class;
        if (cls == char.class) return Character.class;
        if (cls == short.class) return Short.class;
        if (cls == int.class) return Integer.class;
        if (cls == long.class) return Long.class;
        if (cls == float.class) return Float.class;
        if (cls == double.class) return Double.class;
        return Void.class;
    }

    /** Type.Name. */
    public String getName()
    {
        return type.getSimpleName();
    }

    /** Type.IsArray. */
    public boolean isArray()
    {
        return type.isArray();
    }

    /** Type.IsEnum. */
    public boolean isEnum()
    {
        return type.isEnum();
    }

    /** Type.IsPrimitive: the numeric, char and boolean types. */
    public boolean isPrimitive()
    {
        return type.isPrimitive() && type != void.class;
    }

    /** Type.GetElementType(). */
    public at cJT()
    {
        return type.isArray() ? of(type.getComponentType()) : null;
    }

    @Override
    public String toString()
    {
        return type.getName();
    }
}
