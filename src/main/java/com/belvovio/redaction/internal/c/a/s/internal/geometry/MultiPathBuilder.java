package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ICloneable;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.runtime.Operators;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;
import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;

import java.util.Iterator;

/**
 * 
 * Multi path builder
 */
final class MultiPathBuilder implements ICloneable{
    /**
     * Each segment is one sub-path. All segments share the size, fill mode and flags given to the
     * constructor.
     */
    private final List<PathBuilder2> segments = new List<PathBuilder2>();
    private final double width;
    private final double height;
    private final int fillMode;
    private final boolean filled;
    private final boolean stroked;
    /**
     * The current segment receives drawing calls. When it is null or closed, the next call opens a
     * new segment.
     */
    private PathBuilder2 current;

    private double scaleX;

    final double getScaleX() {
        return scaleX;
    }

    final void setScaleX(double value) {
        scaleX = value;
    }

    private double scaleY;

    final double getScaleY() {
        return scaleY;
    }

    final void setScaleY(double value) {
        scaleY = value;
    }

    /**
         Initializes instance.
        
         @param width Path width.
         @param height Path height.
         @param fillMode Fill mode.
         @param filled Filled path flag.
         @param stroked Stroked path flag.
    */
    public MultiPathBuilder(double width, double height, int fillMode, boolean filled, boolean stroked) {
        this.width = width;
        this.height = height;
        this.fillMode = fillMode;
        this.filled = filled;
        this.stroked = stroked;
        // Both scale factors start at 1, which leaves the output of toPaths unscaled.
        setScaleX(1);
        setScaleY(1);
    }

    /**
         Creates arc to.
        
         @param rx Radius x.
         @param ry Radius y.
         @param startAngle Start angle.
         @param sweepAngle Spweep angle.
    */
    public final void arcTo(double rx, double ry, double startAngle, double sweepAngle) {
        currentPath().addArc(rx, ry, startAngle, sweepAngle);
    }

    /**
         Gets a collection of paths.
        
         @return Collection of paths.
    */
    final List<PathData> toPaths() {
        List<PathData> result = new List<PathData>();
        Iterator iterator = segments.getEnumerator();
        try {
            while (iterator.hasNext())
            {
                PathBuilder2 segment = (PathBuilder2) iterator.next();
                PathData path = segment.toPath();
                // Scaling runs only when a factor differs from 1 by more than 0.01. A factor of
                // 1.005 is ignored, while 1.02 is applied.
                if (MathUtils.abs(1 - getScaleX()) > 0.01 || MathUtils.abs(1 - getScaleY()) > 0.01) {
                    path.scale(getScaleX(), getScaleY(), true);
                    if (segment.isClosed()) {
                        path.close();
                    }
                }
                result.addItem(path);
            }
        } finally {
            // The enumerator is disposed even when toPath throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
         Copies path builder.
        
         @return Cloned object.
    */
    public final MultiPathBuilder copy() {
        // The copy keeps neither the scale factors nor the current segment. It starts at scale 1,
        // and its next drawing call opens a new segment.
        MultiPathBuilder copied = new MultiPathBuilder(this.width, this.height, this.fillMode, this.filled, this.stroked);
        Iterator iterator = this.segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                copied.addSegment(((PathBuilder2) iterator.next()).copy());
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return copied;
    }

    /**
         Creates cubic bezier by point.
        
         @param p1 Point 1.
         @param p2 Point 2.
         @param p3 Point 3.
    */
    public final void cubicBezTo(PointD p1, PointD p2, PointD p3) {
        currentPath().addCubic(p1.copy(), p2.copy(), p3.copy());
    }

    /**
         Begins path.
    */
    public final void beginPath() {
        // Always appends a new segment, even when the current one is open and empty.
        current = new PathBuilder2(width, height, fillMode, filled, stroked);
        addSegment(current);
    }

    /**
         Closes path.
    */
    public final void close() {
        currentPath().close();
    }

    /**
         Add a new line.
        
         @param x Point x.
         @param y Point y.
    */
    public final void lineTo(double x, double y) {
        currentPath().addLine(x, y);
    }

    /**
         Moves to the given x and y.
        
         @param x Point x.
         @param y Point y.
    */
    public final void moveTo(double x, double y) {
        // A move after drawing starts a new segment, so each sub-path begins with its own move. A
        // move on an empty segment reuses that segment.
        if (!currentPath().isEmpty()) {
            current = null;
        }
        currentPath().moveTo(x, y);
    }

    /**
         Creates quad bezier path.
        
         @param p1 Point 1.
         @param p2 Point 2.
    */
    public final void quadBezTo(PointD p1, PointD p2) {
        currentPath().addQuadratic(p1.copy(), p2.copy());
    }

    /**
         Adds segment to list of segments.
        
         @param segment he segment to add.
    */
    private void addSegment(PathBuilder2 segment) {
        this.segments.addItem(segment);
    }

    /**
         Gets current path.
        
         @return Current path.
    */
    private PathBuilder2 currentPath() {
        // Opens a segment on the first drawing call and after each close.
        if (current == null || current.isClosed()) {
            current = new PathBuilder2(this.width, this.height, this.fillMode, this.filled, this.stroked);
            addSegment(current);
        }
        return current;
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
