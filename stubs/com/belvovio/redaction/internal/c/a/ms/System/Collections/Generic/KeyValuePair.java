// Stand-in for the shaded helper library: .NET-style KeyValuePair<K,V>.
package com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic;

public class KeyValuePair<K, V>
{
    private final K key;
    private final V value;

    /** default(KeyValuePair): null key and value. */
    public KeyValuePair()
    {
        this(null, null);
    }

    public KeyValuePair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public K getKey()
    {
        return key;
    }

    public V getValue()
    {
        return value;
    }

    /** The copy a value type gets on assignment. */
    public KeyValuePair<K, V> copy()
    {
        return new KeyValuePair<K, V>(key, value);
    }
}
