/*
 * Wraps a HashMap behind a reader-writer lock so many threads can read at once while writes run
 * alone. Every operation takes the matching lock and releases it in a finally block, so an
 * exception from the map still frees the lock. Iteration walks a copy taken under the read lock,
 * so later puts and removes never disturb it and it never sees them.
 */
package com.belvovio.redaction.internal.c.a.i.internal.collections;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.imaging.internal.threading.ReaderWriterLock;
import com.belvovio.redaction.internal.imaging.internal.util.NonSerialized;
import com.belvovio.redaction.internal.imaging.system.ThreadSafe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@ThreadSafe
public class LockedMap<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {

    private final HashMap<TKey, TValue> map;

    @NonSerialized
    private final ReaderWriterLock lock;

    public LockedMap() {
        this.map = new HashMap<TKey, TValue>();
        this.lock = new ReaderWriterLock();
    }

    /**
     * Returns null both for a missing key and for one mapped to null; containsKey tells the two
     * apart.
     */
    public final TValue get(TKey key) {
        this.lock.enterReadLock();
        try {
            return this.map.get(key);
        } finally {
            this.lock.exitReadLock();
        }
    }

    public final boolean containsKey(TKey key) {
        this.lock.enterReadLock();
        try {
            return this.map.containsKey(key);
        } finally {
            this.lock.exitReadLock();
        }
    }

    public final void put(TKey key, TValue value) {
        this.lock.enterWriteLock();
        try {
            this.map.put(key, value);
        } finally {
            this.lock.exitWriteLock();
        }
    }

    public final boolean remove(TKey key) {
        this.lock.enterWriteLock();
        try {
            // Reports true only when a non-null value was removed, so removing a key mapped to
            // null returns false.
            return this.map.remove(key) != null;
        } finally {
            this.lock.exitWriteLock();
        }
    }

    public TValue find(TKey key) {
        this.lock.enterReadLock();
        try {
            return this.map.get(key);
        } finally {
            this.lock.exitReadLock();
        }
    }

    public final boolean tryPut(TKey key, TValue value) {
        try {
            this.put(key, value);
            return true;
        } catch (ArgumentException ex) {
            return false;
        }
    }

    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
        this.lock.enterReadLock();
        try {
            // Copying under the lock keeps the snapshot consistent; the lock is released before
            // the caller starts iterating.
            return new HashMap<TKey, TValue>(this.map).entrySet().iterator();
        } finally {
            this.lock.exitReadLock();
        }
    }
}
