// Stand-in for the shaded helper library: .NET-style List<T> over java.util.ArrayList.
package com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class l<T> extends ArrayList<T>
{
    /** new List&lt;T&gt;(). */
    public l()
    {
    }

    /** new List&lt;T&gt;(collection): a copy of the items. */
    public l(Iterable<? extends T> items)
    {
        b(items);
    }

    /** List.Add. */
    public void addItem(T item)
    {
        add(item);
    }

    /** List.AddRange. */
    public void b(Iterable<? extends T> items)
    {
        for (T item : items)
            add(item);
    }

    /** Indexer get: list[index]. */
    public T oH(int index)
    {
        return get(index);
    }

    /** Indexer set: list[index] = value. */
    public void m(int index, T value)
    {
        set(index, value);
    }

    /** List.Contains. */
    public boolean dl(T item)
    {
        return contains(item);
    }

    /** GetEnumerator() as a Java iterator. */
    public Iterator<T> cDu()
    {
        return iterator();
    }

    /**
     * The list as a java.util.List: the list itself, so what a caller adds or sets through it
     * reaches the list.
     */
    public static <T> List<T> i(l<T> list)
    {
        return list;
    }

    /** A List&lt;T&gt; holding the items of a java.util.List (null stays null). */
    public static <T> l<T> s(List<T> list)
    {
        return list == null ? null : new l<T>(list);
    }
}
