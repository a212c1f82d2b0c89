/*
 * Keeps an ordered list of ItemEntry objects for a FontRegistry parent and passes add, clear,
 * size, copyTo and enumeration straight to that list. iterator and asCollection both return the
 * list's enumerator, so the collection can be used in for-each loops. Entries are not checked for
 * null or duplicates.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.IGenericEnumerator;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.ms.System.Array;

import java.util.Iterator;

public class ItemCollection extends ParentedObject<FontRegistry> implements IItemCollection
{
    private final List<ItemEntry> items;

    ItemCollection(FontRegistry parent) {
        super(parent);
        items = new List();
    }

    /**
     * Adds an item to the collection.
     */
    @Override
    public final void add(ItemEntry folder) {
        items.addItem(folder);
    }

    /**
     * Removes all items from the collection.
     */
    public final void clear() {
        items.clear();
    }

    /**
     * Returns an enumerator that iterates through a collection.
     */
    @Override
    public final IGenericEnumerator<ItemEntry> getItemEnumerator() {
        return items.getEnumerator();
    }

    /**
     * Gets the number of elements in the collection.
     */
    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself serves as the lock object; no locking is done inside it.
        return this;
    }

    @Override
    public final void copyTo(Array array, int index) {
        // Copies the entries into the array starting at index, with bounds handled by the list's
        // copyTo.
        items.copyTo(array, index);
    }

    @Override
    public com.belvovio.redaction.internal.codesets.Collections.IEnumerator asCollection() {
        return getItemEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getItemEnumerator();
    }
}
