/*
 * Keeps a list of ShapeFrame objects that rejects null, with count, indexed get, add and clear.
 * The same contents are exposed through the GenericEnumerable, Enumerator and Java Iterator views.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.engine.common.Collections.Enumerator;
import com.belvovio.redaction.internal.core.engine.common.Collections.Generic.GenericEnumerable;
import com.belvovio.redaction.internal.core.engine.common.Collections.Generic.GenericEnumerator;
import com.belvovio.redaction.internal.core.engine.common.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.engine.common.exceptions.ArgumentNullException;

import java.util.Iterator;

public class PathList implements GenericEnumerable<ShapeFrame> {
    private final GenericList<ShapeFrame> items;

    public PathList() {
        this.items = new GenericList<>();
    }

    public int count() {
        return this.items.size();
    }

    /**
     * Null is rejected here, and add is the only way items enter the list, so it never holds a
     * null frame.
     */
    public void add(ShapeFrame value) {
        if (null == value) {
            throw new ArgumentNullException("value");
        }

        this.items.addItem(value);
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Index handling, including indices out of range, is left to GenericList.getItem.
     */
    public ShapeFrame get(int index) {
        return this.items.getItem(index);
    }

    @Override
    public GenericEnumerator<ShapeFrame> getTypedEnumerator() {
        return this.items.createEnumerator();
    }

    @Override
    public Enumerator getEnumerator() {
        return this.getTypedEnumerator();
    }

    /**
     * iterator and getEnumerator both return getTypedEnumerator, so for-each loops and enumerator
     * callers all walk the list through the same createEnumerator call.
     */
    @Override
    public Iterator iterator() {
        return this.getTypedEnumerator();
    }
}
