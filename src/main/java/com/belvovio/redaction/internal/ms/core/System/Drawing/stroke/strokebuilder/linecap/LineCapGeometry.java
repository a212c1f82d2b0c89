/*
 * Shared geometry for line caps. The constructor keeps copies of the builder's first and last
 * segments and of four points. findIntersection finds the first outline edge crossing a given
 * segment, and trimFront and trimBack drop that many items from either end of a list. scaleTo and
 * intersectSegments are pure vector helpers.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.stroke.strokebuilder.linecap;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeBuilder;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItem;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeItemList;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.StrokeSegment;
import com.belvovio.redaction.internal.vendor.dotnet.ms.System.Drawing.PointF;

import java.util.Iterator;

public abstract class LineCapGeometry implements LineCap {
    protected float halfWidth;
    protected StrokeBuilder builder;
    protected StrokeSegment frontCopy;
    protected StrokeSegment backCopy;
    protected PointF point1;
    protected PointF point2;
    protected PointF point3;
    protected PointF point4;
    
    protected LineCapGeometry(final float halfWidth, final StrokeBuilder builder, final PointF p1, final PointF p2, final PointF p3, final PointF p4) {
        this.halfWidth = halfWidth;
        this.builder = builder;
        // StrokeSegment.copy deep-copies the item lists, so trimming these copies leaves the
        // builder's segments alone; an AbstractStrokeBuilder with no segments throws here.
        this.frontCopy = builder.firstSegment().copy();
        this.backCopy = builder.lastSegment().copy();
        this.point1 = p1.copy();
        this.point2 = p2.copy();
        this.point3 = p3.copy();
        this.point4 = p4.copy();
    }
    
    // walks the items until one of their edges crosses the segment sp-ep; the index counts the items before that edge
    protected Intersection findIntersection(final PointF sp, final PointF ep, final Iterator<StrokeItem> iter) {
        int shift = 0;
        PointF point = null;
        PointF lastPoint = null;
        // Close items, which have no end point, still add to shift; the first item that has an end
        // point only sets lastPoint.
        while (null == point && iter.hasNext()) {
            ++shift;
            final PointF endPoint = iter.next().getEndPoint();
            if (null == endPoint) {
                continue;
            }
            if (null != lastPoint) {
                point = intersectSegments(sp, ep, lastPoint, endPoint);
            }
            lastPoint = endPoint;
        }
        // For end points A, B, C where edge B to C crosses, shift is 3 and the index is 2; with no
        // crossing, point is null and the index counts every item read.
        return new Intersection(point, (null == point) ? shift : (shift - 1));
    }
    
    protected void trimFront(final StrokeItemList list, final int shift) {
        final Iterator<StrokeItem> iter = list.forwardIterator();
        this.skipItems(iter, shift);
    }
    
    protected void trimBack(final StrokeItemList list, final int shift) {
        final Iterator<StrokeItem> iter = list.reverseIterator();
        this.skipItems(iter, shift);
    }
    
    private void skipItems(final Iterator<StrokeItem> iter, final int shift) {
        // A shift beyond the list size empties the list, and a shift of zero or less removes
        // nothing.
        for (int i = 0; iter.hasNext() && i < shift; ++i) {
            iter.next();
            iter.remove();
        }
    }
    
    public static PointF scaleTo(final PointF v, final float newLen) {
        final float len = (float)Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        // A zero-length v yields NaN coordinates.
        final float factor = newLen / len;
        return new PointF(v.getX() * factor, v.getY() * factor);
    }
    
    public static PointF intersectSegments(final PointF p1, final PointF p2, final PointF p3, final PointF p4) {
        // t1 is the position along p1-p2 and t2 the position along p3-p4; for p1 (0,0), p2 (2,0),
        // p3 (1,-1) and p4 (1,1), d is -4, n1 and n2 are -2, both t values are 0.5 and the result
        // is (1, 0).
        final float d = (p1.getX() - p2.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p4.getX() - p3.getX());
        final float n1 = (p1.getX() - p3.getX()) * (p4.getY() - p3.getY()) - (p1.getY() - p3.getY()) * (p4.getX() - p3.getX());
        final float n2 = (p1.getX() - p2.getX()) * (p1.getY() - p3.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - p3.getX());
        // d is the cross product of the two directions; the threshold is absolute, so
        // near-parallel or very short segments give no point.
        if (Math.abs(d) < 1.0E-4) {
            return null;
        }
        final float t1 = n1 / d;
        final float t2 = n2 / d;
        if (0.0f <= t1 && t1 <= 1.0f && 0.0f <= t2 && t2 <= 1.0f) {
            return new PointF(p1.getX() + t1 * (p2.getX() - p1.getX()), p1.getY() + t1 * (p2.getY() - p1.getY()));
        }
        return null;
    }
    
    protected void swapPoints(final PointF p1, final PointF p2) {
        // p1 is overwritten first, so its old values are kept here; both caller objects change in
        // place.
        final PointF tmp = new PointF(p1.getX(), p1.getY());
        p1.setX(p2.getX());
        p1.setY(p2.getY());
        p2.setX(tmp.getX());
        p2.setY(tmp.getY());
    }
    
    protected static class Intersection {
        private PointF point;
        private int index;
        
        public Intersection(final PointF point, final int index) {
            this.point = point;
            this.index = index;
        }
        
        public PointF getPoint() {
            return this.point;
        }
        
        public int getIndex() {
            return this.index;
        }
    }
}
