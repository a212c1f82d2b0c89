// Stand-in for the shaded helper library: System.Array over a Java array (java.lang.reflect.Array).
package com.belvovio.redaction.internal.c.a.ms.System;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array
{
    private final Object array;

    private Array(Object array)
    {
        this.array = array;
    }

    /** A Java array seen as an Array (the C# "as Array" of a value holding one). */
    public static Array wrap(Object javaArray)
    {
        return new Array(javaArray);
    }

    /** An array as a collection, for new List(array) and AddRange(array). */
    public static <T> Iterable<T> asEnumerable(T[] array)
    {
        return Arrays.asList(array);
    }

    /** Boxes a char[]. */
    public static Character[] box(char[] chars)
    {
        Character[] boxed = new Character[chars.length];
        for (int i = 0; i < chars.length; i++)
            boxed[i] = chars[i];
        return boxed;
    }

    /** Array.CreateInstance(elementType, length). */
    public static Array createInstance(Type elementType, int length)
    {
        // A negative length throws NegativeArraySizeException here, where .NET throws
        // ArgumentOutOfRangeException.
        return new Array(java.lang.reflect.Array.newInstance(elementType.type, length));
    }

    /** The Java array behind an Array. */
    public static Object unwrap(Array array)
    {
        return array.array;
    }

    /** Array.SetValue(value, index). */
    public void setValue(Object value, int index)
    {
        // Out-of-range indexes and wrong value types raise Java's reflection exceptions, not
        // .NET's IndexOutOfRangeException or InvalidCastException.
        java.lang.reflect.Array.set(array, index, value);
    }

    /** GetEnumerator() as a Java iterator. */
    public Iterator<Object> getEnumerator()
    {
        return new Iterator<Object>()
        {
            private int index;

            @Override
            public boolean hasNext()
            {
                return index < java.lang.reflect.Array.getLength(array);
            }

            @Override
            public Object next()
            {
                if (!hasNext())
                    throw new NoSuchElementException();
                return java.lang.reflect.Array.get(array, index++);
            }
        };
    }
}
