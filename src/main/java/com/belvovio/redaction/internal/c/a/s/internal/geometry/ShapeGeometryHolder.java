/*
 * Keeps one ShapeProperties2 geometry as a deep clone of whatever is set; the private copy
 * constructor reuses the setter, so cloning the holder clones the geometry again.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public final class ShapeGeometryHolder extends ShapeStyleElement {

    private ShapeProperties2 geometry;

    public final ShapeProperties2 getGeometry() {
        return this.geometry;
    }

    public final void setGeometry(ShapeProperties2 value) {
        // Only the identical instance is skipped; null clears the field.
        if (value == this.geometry) {
            return;
        }
        this.geometry = value != null ? value.deepClone() : null;
    }

    @Override
    public ShapeStyleBase cloneShape() {
        return new ShapeGeometryHolder(this);
    }

    private ShapeGeometryHolder(ShapeGeometryHolder shape) {
        super(shape);
        this.setGeometry(shape.getGeometry());
    }

    @Override
    public Object cloneObject() {
        return cloneShape();
    }    
}
