/*
 * Ordered item list that can be walked both ways; callers remove items through its iterators.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import java.util.Iterator;

public interface StrokeItemList {
    void addFirst(final StrokeItem p0);
    
    void addLast(final StrokeItem p0);
    
    StrokeItemList copy();
    
    Iterator<StrokeItem> forwardIterator();
    
    Iterator<StrokeItem> reverseIterator();
    
    int size();
}
