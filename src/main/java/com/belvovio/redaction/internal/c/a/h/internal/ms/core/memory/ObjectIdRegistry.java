/*
 * Keeps an id-to-weak-reference map behind one lock. register stores an object under the next free
 * id. resolve returns the object or null, removing entries whose object was collected. Cleared
 * entries are also swept during registration.
 */
package com.belvovio.redaction.internal.c.a.h.internal.ms.core.memory;

import com.belvovio.redaction.internal.shared.lib.runtime.internal.ms.System.ArgumentNullException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Hands out integer ids for objects, which are only held weakly
class ObjectIdRegistry {
    private static final HashMap<Integer, WeakReference<Object>> refs = new HashMap<>();
    private static final Object lock = new Object();
    private static int lastId = 0;
    private static BigInteger addCount = BigInteger.ZERO;
    private static long lastCleanup = 0;

    private static boolean needsCleanup() {
        // Sweeps at most once per 100 ms and only above 100 entries, so small maps are never
        // scanned.
        return refs.size() > 100 && (System.currentTimeMillis() - lastCleanup) > 100;
    }

    private static void purgeCleared() {
        ArrayList<Integer> Ids = new ArrayList<>();
        // Ids are gathered before removal because removing while iterating the entry set would
        // fail.
        for (Map.Entry<Integer, WeakReference<Object>> entry : refs.entrySet()) {
            if (entry.getValue().get() == null) {
                Ids.add(entry.getKey());
            }
        }
        for (Integer Id : Ids) {
            refs.remove(Id);
        }
        lastCleanup = System.currentTimeMillis();
    }

    private static Integer addReference(WeakReference<Object> ref) {
        // purgeCleared and nextId touch shared state without their own synchronization, so they
        // rely on this lock.
        synchronized (lock) {
            if (needsCleanup()) {
                purgeCleared();
            }
            Integer Id;
            // Skips ids still held after the counter wraps.
            do {
                Id = nextId();
            } while (refs.containsKey(Id));
            refs.put(Id, ref);
            addCount = addCount.add(BigInteger.ONE);
            return Id;
        }
    }

    private static int nextId() {
        // After Integer.MAX_VALUE the counter restarts at 0, so ids never go negative.
        if (lastId == Integer.MAX_VALUE) {
            lastId = 0;
        } else {
            ++lastId;
        }
        return lastId;
    }

    public static int register(Object data) {
        if (data == null)
            throw new ArgumentNullException("data");

        return addReference(new WeakReference<>(data));
    }

    public static Object resolve(int Id) {
        synchronized (lock) {
            WeakReference<Object> ref = refs.get(Id);
            if (ref == null)
                return null;
            Object obj = ref.get();
            if (obj == null)
                refs.remove(Id);
            return obj;
        }
    }
}
