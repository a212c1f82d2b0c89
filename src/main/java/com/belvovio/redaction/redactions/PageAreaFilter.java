/*
 * Holds a rectangle given by its top-left corner and size, and tests item bounds against it.
 * Getters return copies, so the stored area cannot be changed from outside.
 */
package com.belvovio.redaction.redactions;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Limits a redaction to an area of the page: only items whose bounds meet the area are redacted.
 */
public class PageAreaFilter extends RedactionFilter
{
    private final Rectangle area;

    /**
     * Initializes a new instance of the {@link PageAreaFilter} class.
     * @param topLeft The top left corner of the area.
     * @param size The size of the area.
     */
    public PageAreaFilter(Point topLeft, Dimension size)
    {
        this.area = new Rectangle(topLeft, size);
    }

    /**
     * Gets the area.
     */
    public final Rectangle getRectangle()
    {
        // Returns a new Rectangle each time; moving or resizing it leaves the filter's area
        // unchanged.
        return new Rectangle(area);
    }

    /**
     * Tells whether an item with the given bounds lies in the area, wholly or in part.
     * @param bounds The bounds of the item on its page.
     */
    public final boolean matchesArea(Rectangle bounds)
    {
        // intersects is false whenever either rectangle has zero width or height. The contains
        // check still accepts a zero-width or zero-height item that lies inside the area.
        return area.intersects(bounds) || area.contains(bounds);
    }
}
