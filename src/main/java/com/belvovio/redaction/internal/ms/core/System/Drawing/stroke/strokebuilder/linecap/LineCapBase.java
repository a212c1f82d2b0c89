/*
 * Places the base of a cap at the end of a stroke. Given the last stretch p1 to p2 of the center
 * line, computeCapPoints sets center to p2 and puts two corners half a width to either side of a
 * point set back toward p1. findCapIntersection then looks for where the line between those
 * corners crosses the outline items, so computeCapPoints must run first to set the corners it
 * reads.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItem;
import com.belvovio.redaction.internal.vendor.dotnet.ms.System.Drawing.PointF;

import java.util.Iterator;

public abstract class LineCapBase extends LineCapGeometry {
    protected PointF center;
    protected PointF leftCorner;
    protected PointF rightCorner;
    protected Intersection startIntersection;
    protected Intersection endIntersection;
    
    protected LineCapBase(final float halfWidth, final StrokeBuilder builder, final PointF p1, final PointF p2, final PointF p3, final PointF p4) {
        super(halfWidth, builder, p1, p2, p3, p4);
    }
    
    // corners of a cap base set back from p2 towards p1 by the height of an equilateral triangle of side 2 * halfWidth
    protected void computeCapPoints(final PointF p1, final PointF p2) {
        final float width = this.halfWidth * 2.0f;
        // Set-back distance, sqrt(3) * halfWidth; with halfWidth 1 it is about 1.732.
        final float baseLen = (float)Math.sqrt(3.0) * width / 2.0f;
        final float reverseY = Math.abs(p1.getY() - p2.getY());
        final float reverseX = Math.abs(p1.getX() - p2.getX());
        final float len = (float)Math.sqrt(reverseX * reverseX + reverseY * reverseY);
        final float sin = reverseY / len;
        final float cos = reverseX / len;
        final float sx = baseLen * sin;
        final float sy = baseLen * cos;
        final float end = p2.getX();
        final float eny = p2.getY();
        // The abs-based sine and cosine lose direction, so each comparison picks the sign that
        // moves the point from p2 toward p1; for p1 (0,0), p2 (10,0) and halfWidth 1 this gives
        // (8.268, 0).
        final float sax = (p1.getX() < p2.getX()) ? (end - sy) : (end + sy);
        final float say = (p1.getY() < p2.getY()) ? (eny - sx) : (eny + sx);
        final PointF v1 = new PointF(end - sax, eny - say);
        // v2 is perpendicular to v1 with length halfWidth; in the example v1 is (1.732, 0) and v2
        // is (0, 1).
        final PointF v2 = scaleTo((v1.getY() == 0.0f) ? new PointF(-v1.getY() / v1.getX(), 1.0f) : new PointF(1.0f, -v1.getX() / v1.getY()), this.halfWidth);
        final float px = Math.abs(v2.getX());
        final float py = Math.abs(v2.getY());
        // px and py are magnitudes, so these branches take their signs from v1's quadrant to keep
        // each corner offset perpendicular; the example takes the second branch, giving left
        // (8.268, 1) and right (8.268, -1).
        if (v1.getX() > 0.0f) {
            if (v1.getY() > 0.0f) {
                this.leftCorner = new PointF(sax - px, say + py);
                this.rightCorner = new PointF(sax + px, say - py);
            }
            else {
                this.leftCorner = new PointF(sax + px, say + py);
                this.rightCorner = new PointF(sax - px, say - py);
            }
        }
        else if (v1.getY() > 0.0f) {
            this.leftCorner = new PointF(sax - px, say - py);
            this.rightCorner = new PointF(sax + px, say + py);
        }
        else {
            this.leftCorner = new PointF(sax + px, say - py);
            this.rightCorner = new PointF(sax - px, say + py);
        }
        this.center = new PointF(end, eny);
    }
    
    protected Intersection findCapIntersection(final Iterator<StrokeItem> iter) {
        return this.findIntersection(this.leftCorner, this.rightCorner, iter);
    }
}
