package com.belvovio.redaction.internal.imaging;

import java.awt.Rectangle;

/** Stands in for the imaging engine's rectangle. */
public class IntRectangle {
    private final Rectangle rectangle;

    public IntRectangle(int x, int y, int width, int height) {
        rectangle = new Rectangle(x, y, width, height);
    }

    public IntRectangle(Point location, Size size) {
        this(location.x, location.y, size.width, size.height);
    }

    public final Rectangle toRectangle() {
        return new Rectangle(rectangle);
    }
}
