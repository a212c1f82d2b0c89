// Stand-in for the shaded helper library: System.Type over java.lang.Class, one instance per class.
package com.belvovio.redaction.internal.c.a.ms.System;

import com.belvovio.redaction.internal.c.a.ms.System.Reflection.AmbiguousMatchException;
import com.belvovio.redaction.internal.c.a.ms.System.Reflection.MethodInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Type
{
    private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<Class<?>, Type>();

    final Class<?> type;

    private Type(Class<?> type)
    {
        this.type = type;
    }

    /**
     * The Type object of a class. A boxed primitive has the type of its primitive, as a boxed
     * value type has in .NET, so typeof(int) == value.GetType() for an Integer.
     */
    public static Type of(Class<?> cls)
    {
        Class<?> key = cls;
        for (Class<?> primitive : new Class<?>[] { boolean.class, byte.class, char.class, short.class,
                int.class, long.class, float.class, double.class })
        {
            if (cls == box(primitive))
                key = primitive;
        }
        return TYPES.computeIfAbsent(key, Type::new);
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
        // Java's simple name, so int gives "int" where .NET's typeof(int).Name is "Int32".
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
    public Type getElementType()
    {
        return type.isArray() ? of(type.getComponentType()) : null;
    }

    /** Type.GetMethod(name): the public method of that name; throws AmbiguousMatchException when overloads share it. */
    public MethodInfo getMethod(String name)
    {
        return single(name, 28);
    }

    /**
     * Type.GetMethod(name, bindingFlags): IgnoreCase 1, DeclaredOnly 2, Instance 4, Static 8,
     * Public 16, NonPublic 32; throws AmbiguousMatchException when overloads share the name.
     */
    public MethodInfo getMethod(String name, int bindingFlags)
    {
        return single(name, bindingFlags);
    }

    /** Type.GetMethods(bindingFlags). */
    public MethodInfo[] getMethods(int bindingFlags)
    {
        return methods(null, bindingFlags).toArray(new MethodInfo[0]);
    }

    private MethodInfo single(String name, int bindingFlags)
    {
        List<MethodInfo> found = methods(name, bindingFlags);
        if (found.size() > 1)
            throw new AmbiguousMatchException();
        return found.isEmpty() ? null : found.get(0);
    }

    private List<MethodInfo> methods(String name, int bindingFlags)
    {
        List<MethodInfo> found = new ArrayList<MethodInfo>();
        boolean declaredOnly = (bindingFlags & 2) != 0;
        // getMethods yields only public methods, so NonPublic without DeclaredOnly finds none,
        // where .NET returns the type's non-public instance methods; it also yields public static
        // methods of superclasses, which .NET leaves out unless FlattenHierarchy is given.
        for (Method method : declaredOnly ? type.getDeclaredMethods() : type.getMethods())
        {
            int modifiers = method.getModifiers();
            boolean isStatic = Modifier.isStatic(modifiers);
            boolean isPublic = Modifier.isPublic(modifiers);
            if (method.isBridge() || method.isSynthetic()
                    || (isStatic ? (bindingFlags & 8) == 0 : (bindingFlags & 4) == 0)
                    || (isPublic ? (bindingFlags & 16) == 0 : (bindingFlags & 32) == 0))
                continue;
            if (name != null && !((bindingFlags & 1) != 0 ? method.getName().equalsIgnoreCase(name)
                    : method.getName().equals(name)))
                continue;
            found.add(new MethodInfo(method));
        }
        return found;
    }

    @Override
    public String toString()
    {
        return type.getName();
    }
}
