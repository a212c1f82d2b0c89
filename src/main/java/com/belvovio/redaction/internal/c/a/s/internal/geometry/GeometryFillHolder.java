/*
 * Holds a name and a fill template. Setting a fill stores value.copy() rather than the argument,
 * and copy() builds a new holder through that same setter.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentNullException;

/**
 * Stores geometry fill data.
 * 
 */
public final class GeometryFillHolder implements Copyable {

    private String name;
    private ShapeTemplate2 fill;

    /**
     * Gets name.
     * 
     * @return Field value.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets fill.
     * 
     * @return Field value.
     */
    public ShapeTemplate2 getFill() {
        return fill;
    }

    /**
     * Sets fill.
     * 
     * @param value Field value.
     */
    public void setFill(ShapeTemplate2 value) {
        // The reference check skips copying when the current object is passed back, and null
        // clears the fill.
        if (fill != value)
            fill = ((null != value) ? value.copy() : null);
    }


    public GeometryFillHolder copy() {
        return new GeometryFillHolder(this);
    }

    /**
     * Only copy() calls this; a null source throws ArgumentNullException naming src.
     */
    private GeometryFillHolder(GeometryFillHolder src)
    {
        if (null == src)
            throw new ArgumentNullException("src");

        // Going through setFill gives the new holder a copy of the fill; the name is assigned as
        // is.
        setFill(src.getFill());
        name = src.getName();
    }

    @Override
    public Object copy5() {
        return copy();
    }
}
