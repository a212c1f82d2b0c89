/*
 * Provides a list-backed collection that subclasses inherit for counting, adding and iterating in
 * insertion order, rejecting null items on add.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseWebExtensionCollection<T> implements Iterable<T>
{
    public int getCount() {
        return this.items.size();
    }
	
    public void add(final T item) {
        // The null check runs before the list is touched, so a rejected item leaves the count
        // unchanged.
        if (item == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: item");
        }
        this.items.add(item);
    }
    
    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }
    
    private ArrayList<T> items = new ArrayList<>();
}
