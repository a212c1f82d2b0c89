/*
 * Wraps a GenericList of ShapePath items and exposes its size, an array form, appends and
 * enumeration. Every enumeration route, including the raw Iterator from iterator(), ends in
 * items.getGenericEnumerator(), so all of them traverse the same list in the same way.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import java.util.Iterator;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.IEnumerator;

final class PointCollection implements IGenericEnumerable<ShapePath> {
    private final GenericList<ShapePath> items = new GenericList<ShapePath>();

    public int count() {
        return items.size();
    }

    public ShapePath[] toArray() {
        return items.toArray(new ShapePath[0]);
    }

    /**
     * add checks for neither null nor duplicates; whatever GenericList.addItem accepts is stored.
     */
    public void add(ShapePath shapePoint) {
        items.addItem(shapePoint);
    }

    @Override
    public IGenericEnumerator<ShapePath> getEnumerator() {
        return items.getGenericEnumerator();
    }

    @Override
    public IEnumerator getObjectEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
