/*
 * StrokeItemList backed by a LinkedList, with deep copies and iterators in both directions.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import java.util.Iterator;
import java.util.LinkedList;

public class LinkedStrokeItemList implements StrokeItemList {
    private LinkedList<StrokeItem> items;
    
    public LinkedStrokeItemList() {
        this.items = new LinkedList<StrokeItem>();
    }
    
    @Override
    public void addFirst(final StrokeItem item) {
        this.items.addFirst(item);
    }
    
    @Override
    public void addLast(final StrokeItem item) {
        this.items.addLast(item);
    }
    
    @Override
    public StrokeItemList copy() {
        // Each item is rebuilt through the StrokeItem copy constructor, which copies the
        // coordinate array, so changes to a copy do not reach the original.
        final LinkedStrokeItemList copy = new LinkedStrokeItemList();
        for (final StrokeItem item : this.items) {
            copy.items.add(new StrokeItem(item));
        }
        return copy;
    }
    
    @Override
    public Iterator<StrokeItem> forwardIterator() {
        // Both iterators support remove, which the trimming loops and the draw-and-remove loops
        // rely on.
        return this.items.listIterator();
    }
    
    @Override
    public Iterator<StrokeItem> reverseIterator() {
        return this.items.descendingIterator();
    }
    
    @Override
    public int size() {
        return this.items.size();
    }
}
