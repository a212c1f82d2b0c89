/*
 * Collection interface that hands out its items through a cursor; the default getEnumerator and
 * iterator both return getCursor's result, so one getCursor implementation serves both.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.itemcollection;

import com.belvovio.redaction.internal.c.a.pd.internal.core.DisposableIterator;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.redaction.internal.c.a.pd.internal.collections.ItemCursor;

import java.util.Iterator;

public interface ItemCollection extends DisposableIterator, Enumerable {
    ItemCursor getCursor();

    @Override
    default Enumerator getEnumerator() {
        return getCursor();
    }

    /**
     * This compiles only because ItemCursor is an Iterator as well as an Enumerator.
     */
    @Override
    default Iterator iterator() {
        return getCursor();
    }
}
