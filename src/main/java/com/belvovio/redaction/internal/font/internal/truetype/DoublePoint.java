/*
 * Holds a point with start and current coordinates, and the constructor sets both pairs to the
 * same x and y.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

class DoublePoint implements PointShape {

    public DoublePoint(double x, double y) {
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }

    private double startX;

    private double currentX;

    private double currentY;

    private double startY;
}
