/*
 * A raw list of PdfObject items that notifies observers. Each add, through add or addItem, appends
 * the item and then tells every add observer; clear empties the list and then tells every clear
 * observer. The observer lists are package-visible and are filled by other code. An item of
 * another type fails the cast in add.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObservableObjectList extends ArrayList {

    ObservableObjectList() {
    }

    List<ObjectObserver> addObservers = new ArrayList<ObjectObserver>();

    List<Object> pendingItems = new ArrayList<Object>();

    public boolean addItem(PdfObject item) {
        // Observers are notified after the append, so they see the item already in the list.
        boolean added = super.add(item);
        notifyAdded(item);
        return added;
    }

    List<FormatDetector> clearObservers = new ArrayList<FormatDetector>();

    @Override
    public void clear() {
        super.clear();

        notifyCleared();
    }

    public boolean containsItem(PdfObject item) {
        // Matches by each stored item's equals, not by reference.
        for (Iterator iterator = this.iterator(); iterator.hasNext();) {
            PdfObject obj = (PdfObject) iterator.next();
            if (obj.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public PdfObject getItem(int index) {
        return (PdfObject) super.get(index);
    }

    private void notifyAdded(PdfObject item) {
        if (addObservers == null || addObservers.size() == 0) {
            return;
        }

        for (ObjectObserver observer : addObservers) {
            // A new event object is created for each observer.
            observer.onItemAdded(this, new ObjectEventArgs(item));
        }
    }

    private void notifyCleared() {
        if (clearObservers == null || clearObservers.size() == 0) {
            return;
        }

        for (FormatDetector observer : clearObservers) {
            observer.onCleared(this);
        }
    }

    @Override
    public boolean add(Object item) {
        return addItem((PdfObject) item);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
