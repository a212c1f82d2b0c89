/*
 * Holds shape settings with fixed default values and an optional parent geometry, which is always
 * held as a copy. copy and cloneObject both build through the copy constructor.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.Copyable;

public final class ShapeSettings implements Copyable {

    private PresetGeometry2 parent;

    public PresetGeometry2 getParent() {
        return this.parent;
    }

    public void setParent(PresetGeometry2 value) {
        // Passing back the instance returned by getParent changes nothing. Any other non-null
        // value is replaced by its copy(), and null clears the parent.
        if (this.parent != value) {
            this.parent = null != value ? value.copy() : null;
        }
    }
    private int kind = 0;

    private double width = 91440.0;

    public double getWidth() {
        return width;
    }

    private double height = 45720.0;

    public double getHeight() {
        return height;
    }
    private double insetWidth = 91440.0;

    public double getInsetWidth() {
        return insetWidth;
    }
    private double insetHeight = 45720.0;

    public double getInsetHeight() {
        return insetHeight;
    }
    private int fillMode = 1;
    private int strokeMode = 1;
    private int alignment = 0;
    private int sides = 2;
    private int layout = 1;

    public ShapeSettings() {
    }

    public ShapeSettings copy() {
        return new ShapeSettings(
                this);
    }

    // Copies the parent from the source; the other fields keep their default values.
    public ShapeSettings(ShapeSettings source) {
        // A null parent in the source leaves this parent null, because the identity check sees two
        // nulls.
        setParent(source.getParent());
    }

    @Override
    public Object cloneObject() {
        return copy();
    }
}
