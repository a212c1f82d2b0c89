/*
 * Holds an ordered list of ShapeInfo entries belonging to one SheetData, supporting indexed reads,
 * appends and enumeration. The enumerator, the generic enumerator and the Java iterator all come
 * from the same list enumerator.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Enumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;

import java.util.Iterator;

class ShapeCollection implements GenericEnumerable<ShapeInfo> {
    private GenericList<ShapeInfo> items;
    private SheetData owner;

    ShapeCollection(SheetData owner) {
        this.items = new GenericList<ShapeInfo>();
        this.owner = owner;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final ShapeInfo getItem(int index) {
        return this.items.getItem(index);
    }

    /**
     * The index comes from indexOf after the append rather than from the list size, so the result
     * depends on how indexOf matches items already in the list.
     */
    final int addAndGetIndex(ShapeInfo item) {
        this.items.addItem(item);
        return this.items.indexOf(item);
    }

    @Override
    public final GenericEnumerator<ShapeInfo> getGenericEnumerator() {
        return this.items.listEnumerator();
    }

    @Override
    public Enumerator getEnumerator() {
        return this.getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
