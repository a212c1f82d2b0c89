// Stands in for the engine-core System.Drawing.Rectangle value type (IntRectangle), over int x, y, width, height.
package com.belvovio.redaction.internal.engine.core.ms.System.Drawing;

import java.awt.Rectangle;

public class IntRectangle {

    private int x;
    private int y;
    private int width;
    private int height;

    public IntRectangle() {
    }

    private IntRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * A null rectangle gives an empty one.
     */
    public static IntRectangle fromRectangle(Rectangle rectangle) {
        return rectangle == null ? new IntRectangle() : new IntRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public static Rectangle toRectangle(IntRectangle rectangle) {
        return rectangle == null ? null : new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public IntRectangle copy() {
        return new IntRectangle(x, y, width, height);
    }
}
