/*
 * Holds one buffered piece of outline as two item lists: front, replayed forward, and back,
 * replayed in reverse. Prepend adds at the head of a list and append adds at the tail.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

public class StrokeSegment {
    private StrokeItemList front;
    private StrokeItemList back;
    
    public StrokeSegment() {
        this.front = new LinkedStrokeItemList();
        this.back = new LinkedStrokeItemList();
    }
    
    public StrokeSegment copy() {
        // Copies both lists deeply, so trimming the copy leaves this segment's items in place.
        final StrokeSegment copy = new StrokeSegment();
        copy.front = this.front.copy();
        copy.back = this.back.copy();
        return copy;
    }
    
    public StrokeItemList getFront() {
        return this.front;
    }
    
    public StrokeItemList getBack() {
        return this.back;
    }
    
    public void prependFront(final StrokeItem item) {
        this.front.addFirst(item);
    }
    
    public void appendFront(final StrokeItem item) {
        this.front.addLast(item);
    }
    
    public void prependBack(final StrokeItem item) {
        this.back.addFirst(item);
    }
    
    public void appendBack(final StrokeItem item) {
        this.back.addLast(item);
    }
}
