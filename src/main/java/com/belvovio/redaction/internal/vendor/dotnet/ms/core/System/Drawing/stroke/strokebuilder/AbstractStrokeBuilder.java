/*
 * Buffers a stroke outline as segments, each with a front list for the side drawn forward and a
 * back list for the opposite side. Forward calls append to the current segment's front and the
 * Back calls append to its back. closeOutline starts a new segment. flush replays each segment
 * front first, then back in reverse, into the GraphicsPath and clears the list. addCaps runs both
 * caps against the buffered segments before anything is flushed.
 */
package com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder;

import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.GraphicsPath;
import com.belvovio.redaction.internal.vendor.dotnet.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.linecap.LineCapFactory;
import com.belvovio.redaction.internal.vendor.dotnet.ms.core.System.Drawing.stroke.strokebuilder.linecap.LineCap;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStrokeBuilder implements StrokeBuilder {
    private final float halfWidth;
    protected final GraphicsPath path;
    protected final int startCap;
    protected final int endCap;
    protected final int lineJoin;
    protected final List<StrokeSegment> segments;

    protected AbstractStrokeBuilder(final float halfWidth, final GraphicsPath path, final int sc, final int ec, final int lj) {
        this.segments = new ArrayList<StrokeSegment>();
        this.halfWidth = halfWidth;
        this.path = path;
        this.startCap = sc;
        this.endCap = ec;
        this.lineJoin = lj;
    }

    @Override
    public void prependMoveTo(final float x, final float y) {
        // Prepends go to the first segment and throw IndexOutOfBoundsException when no segment
        // exists yet; the move goes to the head of the front list, so it is drawn first.
        this.firstSegment().prependFront(StrokeItem.ofMove(x, y));
    }

    @Override
    public void prependLineTo(final float x, final float y) {
        // Adding at the head of the back list makes this line the last item drawn, since back
        // lists are replayed in reverse.
        this.firstSegment().prependBack(StrokeItem.ofLine(x, y));
    }

    @Override
    public void moveTo(final float x, final float y) {
        this.currentSegment().appendFront(StrokeItem.ofMove(x, y));
    }

    @Override
    public void lineTo(final float x, final float y) {
        this.currentSegment().appendFront(StrokeItem.ofLine(x, y));
    }

    @Override
    public void quadTo(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y) {
        // p1 is the current point and is not stored; only the control and end points are kept.
        this.currentSegment().appendFront(StrokeItem.ofQuad(p2x, p2y, p3x, p3y));
    }

    @Override
    public void curveTo(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y, final float p4x, final float p4y) {
        this.currentSegment().appendFront(StrokeItem.ofCurve(p2x, p2y, p3x, p3y, p4x, p4y));
    }

    @Override
    public void lineToBack(final float x, final float y) {
        this.currentSegment().appendBack(StrokeItem.ofLine(x, y));
    }

    @Override
    public void quadToBack(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y) {
        // The back list is drawn in reverse, so the item must run toward p1: the control point
        // stays and p1 becomes the end point.
        this.currentSegment().appendBack(StrokeItem.ofQuad(p2x, p2y, p1x, p1y));
    }

    @Override
    public void curveToBack(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y, final float p4x, final float p4y) {
        // Same reversal for curves: stored as p3, p2, p1, so the backward replay goes from p4
        // through the controls in reverse order to p1.
        this.currentSegment().appendBack(StrokeItem.ofCurve(p3x, p3y, p2x, p2y, p1x, p1y));
    }

    @Override
    public void closeOutline() {
        this.addSegment();
    }

    @Override
    public void addCaps(final PointF p1, final PointF p2, final PointF p3, final PointF p4, final PointF p5, final PointF p6) {
        if (this.segments.isEmpty()) {
            return;
        }
        // Both caps are created and initialized before either clips the endpoints. Each flush
        // writes whatever segments exist at that moment and empties the list, so the clipped
        // outline, then what the start cap's drawPath leaves, then the end cap's, reach the path
        // in that order.
        final LineCap start = LineCapFactory.create(this.halfWidth, true, this.startCap, this.lineJoin, this, p1, p2, p3, p4, p5, p6);
        final LineCap end = LineCapFactory.create(this.halfWidth, false, this.endCap, this.lineJoin, this, p1, p2, p3, p4, p5, p6);
        start.initialize();
        end.initialize();
        start.clipEndpoints();
        end.clipEndpoints();
        this.flush();
        start.drawPath();
        this.flush();
        end.drawPath();
        this.flush();
    }

    @Override
    public StrokeSegment firstSegment() {
        return this.segments.get(0);
    }

    @Override
    public StrokeSegment lastSegment() {
        return this.segments.get(this.segments.size() - 1);
    }

    protected StrokeSegment currentSegment() {
        // The first segment is created on the first buffered call.
        if (this.segments.isEmpty()) {
            this.addSegment();
        }
        return this.segments.get(this.segments.size() - 1);
    }

    protected void addSegment() {
        this.segments.add(new StrokeSegment());
    }

    protected void flush() {
        boolean closed = false;
        for (final StrokeSegment seg : this.segments) {
            // Measured before drawing, because drawFront and drawBack remove the items; an empty
            // segment, such as one left by closeOutline, adds nothing and does not close the path.
            closed = (seg.getFront().size() > 0 || seg.getBack().size() > 0);
            this.drawFront(seg);
            this.drawBack(seg);
            if (closed) {
                this.path.close();
            }
        }
        this.segments.clear();
    }

    protected void drawFront(final StrokeSegment seg) {
        Iterator<StrokeItem> iter = seg.getFront().forwardIterator();
        while (iter.hasNext()) {
            final StrokeItem item = iter.next();
            item.drawTo(this.path);
            iter.remove();
        }
    }

    protected void drawBack(final StrokeSegment seg) {
        final Iterator<StrokeItem> iter = seg.getBack().reverseIterator();
        while (iter.hasNext()) {
            final StrokeItem item = iter.next();
            try {
                item.drawTo(this.path);
            }
            catch (IllegalPathStateException ex) {
                // the path has no current point yet: start it with a move, then draw the item
                final int type = item.getType();
                item.setType(2);
                item.drawTo(this.path);
                // The move goes to the item's first coordinate pair; restoring the type leaves the
                // item as it was before it is drawn and removed.
                item.setType(type);
                item.drawTo(this.path);
            }
            iter.remove();
        }
    }
}
