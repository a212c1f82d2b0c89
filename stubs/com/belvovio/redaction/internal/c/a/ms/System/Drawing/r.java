// Stands in for the shaded System.Drawing.PointF value type (float x, y).
package com.belvovio.redaction.internal.c.a.ms.System.Drawing;

import java.awt.geom.Point2D;

public class r {

    private float x;
    private float y;

    public r(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A null point gives (0, 0).
     */
    public static r a(Point2D point) {
        return point == null ? new r(0, 0) : new r((float) point.getX(), (float) point.getY());
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }
}
