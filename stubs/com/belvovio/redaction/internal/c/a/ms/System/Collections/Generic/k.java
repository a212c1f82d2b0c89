// Stand-in for the shaded helper library: .NET-style KeyValuePair<K,V>.
package com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic;

public class k<K, V>
{
    private final K key;
    private final V value;

    /** default(KeyValuePair): null key and value. */
    public k()
    {
        this(null, null);
    }

    public k(K key, V value)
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
    public k<K, V> cDt()
    {
        return new k<K, V>(key, value);
    }
}
