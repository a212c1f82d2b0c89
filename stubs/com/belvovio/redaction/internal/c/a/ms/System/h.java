// Stand-in for the shaded helper library: System.Array over a Java array (java.lang.reflect.Array).
package com.belvovio.redaction.internal.c.a.ms.System;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class h
{
    private final Object array;

    private h(Object array)
    {
        this.array = array;
    }

    /** A Java array seen as an Array (the C# "as Array" of a value holding one). */
    public static h wrap(Object javaArray)
    {
        return new h(javaArray);
    }

    /** An array as a collection, for new List(array) and AddRange(array). */
    public static <T> Iterable<T> r(T[] array)
    {
        return Arrays.asList(array);
    }

    /** An array of boxed chars as a collection. */
    public static <T> Iterable<T> b(T[] array)
    {
        return Arrays.asList(array);
    }

    /** Boxes a char[]. */
    public static Character[] dr(char[] chars)
    {
        Character[] boxed = new Character[chars.length];
        for (int i = 0; i < chars.length; i++)
            boxed[i] = chars[i];
        return boxed;
    }

    /** Array.CreateInstance(elementType, length). */
    public static h a(at elementType, int length)
    {
        return new h(Array.newInstance(elementType.type, length));
    }

    /** The Java array behind an Array. */
    public static Object a(h array)
    {
        return array.array;
    }

    /** Array.SetValue(value, index). */
    public void d(Object value, int index)
    {
        Array.set(array, index, value);
    }

    /** GetEnumerator() as a Java iterator. */
    public Iterator<Object> cCU()
    {
        return new Iterator<Object>()
        {
            private int index;

            @Override
            public boolean hasNext()
            {
                return index < Array.getLength(array);
            }

            @Override
            public Object next()
            {
                if (!hasNext())
                    throw new NoSuchElementException();
                return Array.get(array, index++);
            }
        };
    }
}
