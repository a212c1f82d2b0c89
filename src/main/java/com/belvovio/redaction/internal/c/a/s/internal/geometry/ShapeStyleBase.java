package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

/**
 * Base class for shape styles that hold paint properties.
 */
public abstract class ShapeStyleBase implements Copyable {
    private ShapeProperties paint;
    
    /**
     * Gets the paint properties.
     * 
     * @return The paint properties.
     */
    public ShapeProperties getPaint() {
        return paint;
    }
    
    /**
     * Sets the paint properties; a copy of the given value is stored.
     * 
     * @param value The paint properties.
     */
    public void setPaint(ShapeProperties value) {
        // Passing the instance already held returns early, so it is not replaced by a copy of
        // itself.
        if (value == paint) {
            return;
        }
        // A null value clears the paint; any other value is copied, so later edits to the argument
        // do not reach this style.
        paint = (null != value) ? value.copy() : null;
    }
    
    public abstract ShapeStyleBase copyStyle();

    
    /**
     * Initializes a new instance of the {@link ShapeStyleBase} class (default).
     */
    protected ShapeStyleBase() {
        
    }
    
    /**
     * Initializes a new instance of the {@link ShapeStyleBase} class (copy).
     * 
     * @param sourceStyle The source style.
     */
    protected ShapeStyleBase(ShapeStyleBase sourceStyle) {
        // Goes through setPaint so the new style gets its own copy of the source's paint.
        setPaint(sourceStyle.getPaint());
    }
    
    @Override
    public Object cloneObject() {
        return copyStyle();
    }
}
