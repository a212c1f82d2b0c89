// Stand-in for the shaded helper library: .NET-style List<T> over java.util.ArrayList.
package com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GenericList<T> extends ArrayList<T>
{
    /** new List&lt;T&gt;(). */
    public GenericList()
    {
    }

    /** new List&lt;T&gt;(collection): a copy of the items. */
    public GenericList(Iterable<? extends T> items)
    {
        addRange(items);
    }

    /** List.Add. */
    public void addItem(T item)
    {
        add(item);
    }

    /** List.AddRange. */
    public void addRange(Iterable<? extends T> items)
    {
        for (T item : items)
            add(item);
    }

    /** Indexer get: list[index]. */
    public T getItem(int index)
    {
        // An index out of range throws IndexOutOfBoundsException here, where .NET throws
        // ArgumentOutOfRangeException.
        return get(index);
    }

    /** Indexer set: list[index] = value. */
    public void setItem(int index, T value)
    {
        set(index, value);
    }

    /** List.Contains. */
    public boolean containsItem(T item)
    {
        return contains(item);
    }

    /** GetEnumerator() as a Java iterator. */
    public Iterator<T> getEnumerator()
    {
        return iterator();
    }

    /**
     * The list as a java.util.List: the list itself, so what a caller adds or sets through it
     * reaches the list.
     */
    public static <T> List<T> toJavaList(GenericList<T> list)
    {
        return list;
    }

    /** A List&lt;T&gt; holding the items of a java.util.List (null stays null). */
    public static <T> GenericList<T> fromJavaList(List<T> list)
    {
        return list == null ? null : new GenericList<T>(list);
    }
}
