/*
 * Mutable pair of double coordinates; the empty constructor leaves both at 0.
 */
package com.belvovio.redaction.internal.document;

final class DoublePoint
{
    public double x, y;

    public DoublePoint()
    {
    }

    public DoublePoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
}
