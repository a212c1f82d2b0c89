/*
 * Keeps key/value pairs in a list in the order they were first added, beside a hash map from each
 * key to that pair's position in the list. Lookups go through the map to the list, and adds append
 * to both. Removals delete from the list and then renumber every remaining key, because later
 * positions shift down by one. The optional comparer only affects key matching in the map. Methods
 * that take a bare key reject null with ArgumentNullException.
 */
package com.belvovio.redaction.internal.support;

import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.HashDictionary;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.ICollection;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.IDictionary;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.IEqualityComparer;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.core.api.shared.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.api.shared.Collections.IEnumerator;
import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.shared.exceptions.KeyNotFoundException;
import com.belvovio.redaction.internal.core.api.shared.exceptions.NotImplementedException;
import com.belvovio.redaction.internal.core.api.shared.internal.diagnostics.Assert;
import com.belvovio.redaction.internal.core.api.shared.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.core.api.shared.ms.System.ArrayUtil;
import com.belvovio.redaction.internal.core.api.shared.ms.System.Strings;

import java.util.Iterator;

public class Dictionary<TKey, TValue> implements IDictionary {
    private Class<TKey> keyType;
    private Class<TValue> valueType;

    /**
     * Pairs in insertion order. Replacing the value of an existing key swaps the pair at the same
     * position.
     */
    private final GenericList<KeyValuePair<TKey, TValue>> entries;
    /**
     * Maps each key to its index in entries. It must hold the same number of keys as entries has
     * pairs, each pointing at its own pair.
     */
    private final HashDictionary<TKey, Integer> indexMap;

    public Dictionary(Class<TKey> keyType, Class<TValue> valueType) {
        this(keyType, valueType, null, null);
    }

    /**
     * When dictionary is given, new containers are built from its list and its index map, and
     * comparer is applied to the new map.
     */
    public Dictionary(Class<TKey> keyType, Class<TValue> valueType, Dictionary<TKey, TValue> dictionary, IEqualityComparer<TKey> comparer) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.entries = dictionary != null ? new GenericList<KeyValuePair<TKey, TValue>>(dictionary.entries) : new GenericList<KeyValuePair<TKey, TValue>>();
        this.indexMap = dictionary != null ? new HashDictionary<TKey, Integer>(dictionary.indexMap, comparer) : new HashDictionary<TKey, Integer>(comparer);
    }

    @Override
    public final void addEntry(Object key, Object value) {
        // A duplicate key throws instead of overwriting. The new pair's index is size - 1 after
        // the append, so the third entry added gets index 2.
        checkKey(key);
        if (containsKey((TKey) key)) {
            throw new ArgumentException("An element with the same key already exists");
        }
        entries.addItem(new KeyValuePair<TKey, TValue>((TKey)key, (TValue)value));
        indexMap.addEntry((TKey)key, entries.size() - 1);
    }

    public final void addPair(KeyValuePair<TKey, TValue> entry) {
        addEntry(entry.getKey(), entry.getValue());
    }

    @Override
    public final Object getValueOf(Object key) {
        checkKey(key);
        // The one-element array is the out parameter for tryGetValue; the 0 is only a placeholder.
        Integer[] out = new Integer[]{0};
        boolean contains = indexMap.tryGetValue((TKey) key, out);
        int index = out[0];
        if (contains) {
            return entries.get(index).getValue();
        } else {
            throw new KeyNotFoundException(Strings.format("The '{0}' was not found", new Object[]{key}));
        }
    }

    @Override
    public final void putValue(Object key, Object value) {
        checkKey(key);
        Integer[] out = new Integer[]{0};
        boolean found = indexMap.tryGetValue((TKey) key, out);
        int slot = out[0];
        if (found) {
            // An existing key keeps its position, so insertion order and the index map stay
            // unchanged.
            entries.set(slot, new KeyValuePair<TKey, TValue>((TKey)key, (TValue)value));
        } else {
            entries.addItem(new KeyValuePair<TKey, TValue>((TKey)key, (TValue)value));
            indexMap.addEntry((TKey)key, entries.size() - 1);
        }
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        checkKey(key);
        
        Integer[] out = new Integer[]{0};
        boolean containsKey = indexMap.tryGetValue((TKey) key, out);
        int index = out[0];
        if (containsKey) {
            value[0] = entries.get(index).getValue();
            return true;
        } else {
            // On a miss, value[0] is still written, with the default for valueType as given by
            // NumericHelper.
            value[0] = NumericHelper.defaultValue(valueType);
            return false;
        }
    }

    public final boolean containsPair(KeyValuePair<TKey, TValue> entry) {
        // Searches the stored pairs in the list rather than going through the index map.
        return entries.containsEntry(entry.copyPair());
    }

    @Override
    public final boolean containsKey(Object key) {
        checkKey(key);
        return indexMap.containsKey(key);
    }

    @Override
    public final void clear() { entries.clear(); indexMap.clear(); }

    public final boolean removePair(KeyValuePair<TKey, TValue> e) {
        Integer[] out = new Integer[]{0};
        // Removes only when the key is present and its stored value equals e's value by
        // Objects.equals. A matching key with a different value leaves the dictionary as it is.
        boolean res = indexMap.tryGetValue(e.getKey(), out) && java.util.Objects.equals(entries.get(out[0]).getValue(), e.getValue());
        int index = out[0];
        if (res) {
            entries.removeAt(index);
            indexMap.removeKey(e.getKey());
            // Needed because removeAt shifts later pairs down. Removing a from [a, b, c] leaves b
            // and c mapped to 1 and 2 until this renumbers them to 0 and 1.
            rebuildIndex();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeKey(Object key) {
        checkKey(key);
        Integer[] out = new Integer[]{0};
        boolean found = indexMap.tryGetValue((TKey) key, out);
        int index = out[0];
        if (found) {
            entries.removeAt(index);
            indexMap.removeKey((TKey)key);
            rebuildIndex();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final ICollection<TKey> getKeys() {
        // Keys are read from the index map, not from the entries list.
        return indexMap.keyCollection();
    }

    @Override
    public final ICollection<TValue> getValues() {
        // Values come out in insertion order because they are read from the list.
        TValue[] values = (TValue[])new Object[entries.size()];
        for (int i = 0; i < entries.size(); ++i) {
            values[i] = entries.get(i).getValue();
        }
        return ArrayUtil.toCollection(values);
    }

    // Re-assigns every key's index to its entry's current position.
    private void rebuildIndex() {
        // The sizes match only after the key has left both containers, which is why callers remove
        // it from both before calling this.
        Assert.isTrue(entries.size() == indexMap.size());
        for (int i = 0; i < entries.size(); ++i) {
            indexMap.putValue(entries.get(i).getKey(), i);
        }
    }

    private static <TKey> void checkKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("Key cannot be null");
        }
    }

    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> entryEnumerator() { return entries.getEnumerator(); }

    public final void copyEntriesTo(KeyValuePair<TKey, TValue>[] array, int i) { throw new NotImplementedException(); }

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public boolean removeEntry(Object key) {
        // Despite the parameter name, the argument must be a KeyValuePair. It is removed only when
        // both its key and its value match.
        return removePair((KeyValuePair<TKey, TValue>)key);
    }

    @Override
    public void copyTo(Object[] array, int i) {
        copyEntriesTo((KeyValuePair<TKey, TValue>[])array, i);
    }

    @Override
    public boolean containsEntry(Object o) {
        return containsPair((KeyValuePair<TKey, TValue>)o);
    }

    @Override
    public void addItem(Object o) {
        addPair((KeyValuePair<TKey, TValue>)o);
    }

    @Override
    public IEnumerator entryEnumeratorBase() {
        return entryEnumerator();
    }

    @Override
    public Iterator iterator() {
        return entryEnumerator();
    }

}
