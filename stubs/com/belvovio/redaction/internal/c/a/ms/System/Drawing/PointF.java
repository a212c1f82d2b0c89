// Stands in for the shaded System.Drawing.PointF value type (float x, y).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.geom.Point2D;

public class PointF {

    private float x;
    private float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A null point gives (0, 0).
     */
    public static PointF fromPoint2D(Point2D point) {
        return point == null ? new PointF(0, 0) : new PointF((float) point.getX(), (float) point.getY());
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }
}
