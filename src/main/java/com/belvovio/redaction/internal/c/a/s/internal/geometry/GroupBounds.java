/*
 * Holds one Bounds rectangle for a group, either copied from a given Bounds or merged from the
 * items' bounds, and maps coordinates to fractions of its width and height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

class GroupBounds {
    private Bounds bounds = new Bounds();

    public Bounds getBounds() {
        return bounds;
    }

    public GroupBounds(Bounds b) {
        // copyTo fills the field's own Bounds object rather than keeping b itself.
        b.copyTo(this.bounds);
    }

    public GroupBounds(ShapeGroup2[] items) {
        if (items.length == 0) {
            this.bounds = new Bounds();
        } else {

            // The extremes start at opposite ends of the double range, so the first item always
            // replaces them.
            double l = Double.MAX_VALUE;
            double r = -Double.MAX_VALUE;
            double t = Double.MAX_VALUE;
            double b = -Double.MAX_VALUE;

            for (int i = 0; i < items.length; i += 1) {
                final ShapeGroup2 item = items[i];
                final Bounds bounds = item.getBounds().copy();
                if (bounds.getLeft() < l) {
                    l = bounds.getLeft();
                }
                if (bounds.getRight() > r) {
                    r = bounds.getRight();
                }
                // Left and right come from every item, but top and bottom come only from items
                // whose geometry has handles; if none has any, t stays Double.MAX_VALUE and b
                // stays -Double.MAX_VALUE.
                if (item.getDefinition().getGeometry().getHandleCount() > 0) {
                    if (bounds.getTop() < t) {
                        t = bounds.getTop();
                    }
                    if (bounds.getBottom() > b) {
                        b = bounds.getBottom();
                    }
                }
            }
            this.bounds = new Bounds(l, t, r, b);
        }
    }

    public double toRelativeX(double x) {
        // Measured from the right edge: with right 100 and width 100, x 25 gives 0.75, returned as
        // 0.25. A result of exactly 1.0 is nudged just below 1, so about 1e-10 is returned instead
        // of 0.
        double result = (bounds.getRight() - x) / bounds.getWidth();
        if (result == 1.0) {
            result -= 0.0000000001;
        }
        return 1 - result;
    }

    public double toRelativeY(double y) {
        double result = (bounds.getBottom() - y) / bounds.getHeight();
        if (result == 1.0) {
            result -= 0.0000000001;
        }
        return 1 - result;
    }
}
