// Stand-in for the shaded helper library: .NET-style Dictionary<K,V> over java.util.LinkedHashMap.
package com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.redaction.internal.c.a.ms.System.ArgumentException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class Dictionary<K, V>
{
    /**
     * Null keys are accepted here, unlike .NET, which throws ArgumentNullException.
     */
    private final Map<K, V> map = new LinkedHashMap<K, V>();

    /** Dictionary.Add: the key must be new. */
    public void add(K key, V value)
    {
        if (map.containsKey(key))
            throw new ArgumentException("An item with the same key has already been added. Key: " + key);
        map.put(key, value);
    }

    /** Indexer set: dict[key] = value, adding or replacing. */
    public void setItem(K key, V value)
    {
        map.put(key, value);
    }

    /** Indexer get: dict[key]; the key must be present. */
    public V getItem(K key)
    {
        // A missing key throws NoSuchElementException, not .NET's KeyNotFoundException.
        if (!map.containsKey(key))
            throw new NoSuchElementException("The given key '" + key + "' was not present in the dictionary.");
        return map.get(key);
    }

    /** Dictionary.ContainsKey. */
    public boolean containsKey(K key)
    {
        return map.containsKey(key);
    }

    /** Dictionary.Remove(key). */
    public boolean remove(K key)
    {
        boolean present = map.containsKey(key);
        map.remove(key);
        return present;
    }

    /** Dictionary.Values. */
    public Iterable<V> getValues()
    {
        return map.values();
    }
}
