/*
 * Builds a vector path on top of a wrapped core Path and supports whole-path queries and
 * operations such as bounds, hit tests, flattening, reversing, splitting and widening. The add
 * methods append lines, arcs, ellipses, polygons, rectangles, cardinal curves and other paths. A
 * shared startFigure flag decides whether the next open shape starts a new subpath or joins the
 * last point; closing operations set it back to true and consumeStartFigure reads and clears it.
 * Point and type arrays are read through a GraphicsPath2 view of the current core, and setPathData
 * rebuilds the core from such arrays. widen and flatten replace the wrapped core with a new Path.
 */
package com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.shaded.drawing.ms.System.ArgumentException;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Disposable;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.InvalidOperationException;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.NotImplementedException;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.redaction.internal.shaded.drawing.ms.lang.Ref2;
import com.belvovio.redaction.internal.shaded.drawing.ms.core.System.Drawing.Drawing2D.FlatteningIterator;
import com.belvovio.redaction.internal.shaded.drawing.ms.core.System.Drawing.Drawing2D.GeometryMath;
import com.belvovio.redaction.internal.shaded.drawing.ms.core.System.Drawing.Drawing2D.Path;
import com.belvovio.redaction.internal.shaded.drawing.ms.core.System.Drawing.Drawing2D.PathPoint;
import com.belvovio.redaction.internal.shaded.drawing.ms.core.System.Drawing.Drawing2D.ShapeAdapter;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.FloatRectangle;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.IntRectangle;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.Pen;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.Point2;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.Region;
import com.belvovio.redaction.internal.shaded.drawing.ms.System.Drawing.ShapeWrapper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath extends ShapeWrapper implements Disposable {
    /**
     * Fill mode given at construction, carried over by copyAll.
     */
    private int fillMode = 0;
    /**
     * True while the next open-figure append must begin a new subpath; cleared by
     * consumeStartFigure and set again by any add or close method that ends a figure.
     */
    private boolean startFigure = true;

    /**
     * Returns whatever shape is currently wrapped; flatten and widen swap in a new Path, so a Path
     * fetched before those calls no longer reflects this object.
     */
    public Path getCore() {
        return (Path) getShape();
    }

    /**
     * Wraps the given core directly without copying it; used by copyAll and as the base of every
     * public constructor.
     */
    private GraphicsPath(Path core) {
        super(core);
    }

    public GraphicsPath() {
        this(0);
    }

    /**
     * Only modes 0 and 1 change the core's winding rule; any other value leaves the new Path's own
     * rule in place but is still stored in fillMode.
     */
    public GraphicsPath(int fillMode) {
        this(new Path());

        if (fillMode == 0 || fillMode == 1)
            getCore().setWindingRule(Path.normalizeWindingRule(fillMode));

        this.fillMode = fillMode;
    }

    public GraphicsPath(Point2[] points, byte[] types) {
        this(points, types, 0);
    }

    public GraphicsPath(PointF[] points, byte[] types) {
        this(points, types, 0);
    }

    /**
     * Unlike the int constructor, fillMode is passed to normalizeWindingRule without a range
     * check; setPathData then decodes the point and type arrays and may overwrite types[0].
     */
    GraphicsPath(PathPoint[] pts, byte[] types, int fillMode) {
        this(new Path());
        getCore().setWindingRule(Path.normalizeWindingRule(fillMode));
        setPathData(pts, types);
    }

    public GraphicsPath(Point2[] points, byte[] types, int fillMode) {
        this(PathPoint.fromPoint2Array(points), types, fillMode);
    }

    public GraphicsPath(PointF[] points, byte[] types, int fillMode) {
        this(PathPoint.fromPointFArray(points), types, fillMode);
    }

    @Override
    public Object copyAll() {
        // The core is copied through its own copyAll, and both flags are carried over so the copy
        // continues figures the same way.
        GraphicsPath copy = new GraphicsPath((Path) getCore().copyAll());
        copy.fillMode = this.fillMode;
        copy.startFigure = this.startFigure;
        return copy;
    }

    /**
     * Only 0 and 1 are accepted; other values throw InvalidEnumArgumentException before the core
     * is touched.
     */
    public void setFillMode(int value) {
        if (value >= 0 && value <= 1) {
            getCore().setWindingRule(Path.normalizeWindingRule(value));
        } else {
            throw new InvalidEnumArgumentException("value");
        }
    }

    /**
     * A new view is built over the current core on each call, so it always sees the latest shape.
     */
    public GraphicsPath2 getPathView() {
        return new GraphicsPath2(getCore());
    }

    /**
     * An empty path throws ArgumentException here instead of returning an empty array.
     */
    public PointF[] getPoints() {
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathView().getPoints();
    }

    public byte[] getTypes() {
        if (getPathView().getTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathView().getTypes();
    }

    /**
     * The count is found by building the full points array through a fresh view, so every call
     * costs time in proportion to the path size.
     */
    public int getPointCount() {
        return getPathView().getPoints().length;
    }

    /**
     * A sweep of 360 or more degrees becomes a full ellipse, and the start angle is ignored in
     * that case. Otherwise both ends are converted by ellipseAngle into angles for the stretched
     * bounding box. The extent is their difference, so the arc ends where startAngle + sweepAngle
     * points from the centre. Both are negated before they reach Arc2D, whose positive angles run
     * counterclockwise.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        RectangularShape shape = null;
        if (sweepAngle >= 360f) {
            shape = new Ellipse2D.Float(x, y, width, height);
        } else {
            double aspect = width / height;
            double ratio = aspect * aspect;
            double angle0 = ellipseAngle(ratio, startAngle);
            double angle1 = ellipseAngle(ratio, startAngle + sweepAngle);
            double angleDiff = angle1 - angle0;
            shape = new Arc2D.Double(x, y, width, height, -angle0, -angleDiff, Arc2D.OPEN);
        }
        // consumeStartFigure clears the flag, so only the first shape after a figure break starts
        // a new subpath; later arcs join the current point.
        getCore().append(shape, !consumeStartFigure());
    }

    /**
     * Maps an angle measured from the centre to the matching angle on an ellipse whose squared
     * width-to-height ratio is ratio. The acos term equals atan(sqrt(ratio) * |tan angle|) and
     * gives a first-quadrant value that the switch then moves into the correct quadrant. Example:
     * ratio 4, angle 45 gives tan 1 and acos(1 / sqrt(5)) = 63.43. Angle 135 lands in quadrant 1,
     * giving 180 - 63.43 = 116.57.
     */
    static double ellipseAngle(double ratio, double relativeAngle) {
        double relAng = Math.tan(Math.toRadians(relativeAngle));
        relAng = Math.acos(1 / Math.sqrt(ratio * (relAng * relAng) + 1));
        relAng = Math.toDegrees(relAng);

        // The quadrant comes from the truncated absolute angle, so 400 falls in quadrant (400 /
        // 90) & 3 = 0.
        switch (Math.abs((int) relativeAngle) / 90 & 3) {
            case 1:
                relAng = 180 - relAng;
                break;
            case 2:
                relAng += 180;
                break;
            case 3:
                relAng = 360 - relAng;
                break;
        }

        // The sign is restored and whole turns are added back; with ratio 4, 400 yields 59.2 + 360
        // = 419.2 and -45 yields -63.43.
        if (relativeAngle < 0) relAng = -relAng;
        return relAng + ((int) relativeAngle / 360) * 360;
    }

    /**
     * The ellipse is always appended as its own figure, never connected. startFigure is then set
     * so the next open shape does not join the ellipse's outline.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        getCore().append(ellipse, false);
        startFigure = true;
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        // Connects to the current point unless a new figure is pending; the flag is cleared either
        // way.
        getCore().append(line, !consumeStartFigure());
    }

    public void addLine(PointF p1, PointF p2) {
        addLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Starts a new subpath when a figure break is pending or the path is closed. Otherwise it
     * continues from the last point and adds a joining line only when pts[0] differs from it,
     * which avoids a zero-length segment. The flag is consumed first, so isClosed is not evaluated
     * when a break was pending.
     */
    private void addPolyline(PathPoint[] pts) {
        if (pts == null) throw new ArgumentException2("Value of 'points' cannot be null");
        if (pts.length == 0) throw new ArgumentException("Value of 'points' cannot be empty");

        if (consumeStartFigure() || getCore().isClosed()) {
            getCore().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
        } else {
            if (pts[0].getX().floatValue() != getLastPoint().getX() || pts[0].getY().floatValue() != getLastPoint().getY()) {
                getCore().lineTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
            }
        }

        for (int i = 1; i < pts.length; i++) {
            getCore().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }
    }

    public void addPolyline(PointF[] points) {
        addPolyline(PathPoint.fromPointFArray(points));
    }

    /**
     * At least three points are required; the polygon always starts its own subpath with moveTo
     * and is closed at the end.
     */
    private void addPolygon(PathPoint[] pts) {
        if (pts == null) throw new ArgumentException2("points");
        if (pts.length < 3) throw new ArgumentException("Invalid parameter used.");

        getCore().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        for (int i = 1; i < pts.length; i++) {
            // Check also to avoid last point same to first
            if (pts.length > 3 && i == pts.length - 1 && pts[i].equalsPoint(pts[0])) {
                break;
            }
            getCore().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }

        getCore().closePath();
        // A closed polygon ends the figure, so the next open shape must start fresh.
        startFigure = true;
    }

    public void addPolygon(PointF[] points) {
        addPolygon(PathPoint.fromPointFArray(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        // The negated test also rejects NaN sizes; a rejected rectangle adds nothing and leaves
        // startFigure unchanged.
        if (!(width > 0 && height > 0)) return;

        // The corners go (x, y), (x + width, y), (x + width, y + height), (x, y + height), and
        // closePath adds the fourth edge.
        getCore().moveTo(x, y);
        getCore().lineTo(x + width, y);
        getCore().lineTo(x + width, y + height);
        getCore().lineTo(x, y + height);
        getCore().closePath();
        startFigure = true;
    }

    public void addRectangle(FloatRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addPath(GraphicsPath path, boolean connect) {
        if (path == null) {
            throw new ArgumentException2("Value of 'addingPath' cannot be null");
        }
        // A request to connect is dropped when a new figure is pending or when either path is
        // closed. When the flag is true it is cleared and the isClosed checks are skipped.
        if (consumeStartFigure() || getCore().isClosed() || path.getCore().isClosed()) {
            connect = false;
        }

        getCore().append(path.getCore(), connect);
    }

    public PointF getLastPoint() {
        return getCore().getLastPoint();
    }

    public FloatRectangle getBounds() {
        return getBounds(null, null);
    }

    /**
     * The core writes the result into the Ref2 out-parameter and returns false on failure, which
     * becomes an ArgumentException.
     */
    private FloatRectangle computeBounds(Matrix matrix, Pen pen) {
        Ref2<FloatRectangle> ref = new Ref2<>(new FloatRectangle());
        if (getCore().computeBounds(ref, matrix, pen)) {
            return ref.value;
        } else {
            throw new ArgumentException();
        }
    }

    /**
     * The untransformed bounds are compared with those of Region.infinite. A path that reaches or
     * passes them on any edge or size gets a copy of the infinite bounds, and matrix and pen are
     * not applied. All other paths get bounds computed with the matrix and the pen width.
     */
    public FloatRectangle getBounds(Matrix matrix, Pen pen) {
        FloatRectangle infiniteBounds = new FloatRectangle(Region.infinite.getBounds());
        FloatRectangle pathBounds = new FloatRectangle(getCore().getBounds2D());

        boolean pathTooBig = pathBounds.getX() <= infiniteBounds.getX() ||
                pathBounds.getY() <= infiniteBounds.getY() ||
                pathBounds.getWidth() >= infiniteBounds.getWidth() ||
                pathBounds.getHeight() >= infiniteBounds.getHeight();

        return pathTooBig ? infiniteBounds.copy() : computeBounds(matrix, pen);
    }

    public void transform(Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentException2("matrix");
        }

        // Applies the matrix's AffineTransform to the core's points in place.
        getCore().transform(matrix.getTransform());
    }

    public boolean isVisible(Point2 point) {
        return isVisible(point.getX(), point.getY(), null);
    }

    public boolean isVisible(int x, int y, Graphics graphics) {
        return isVisible((float) x, (float) y, (Graphics) null);
    }

    public boolean isVisible(float x, float y, Graphics graphics) {
        // Coordinates are rounded to the nearest integer before the containment test, so (2.4,
        // 3.6) is tested as (2, 4).
        return getCore().contains(Math.round(x), Math.round(y));
    }

    public void reverse() {
        getCore().reverse();
    }

    public void addCurve(PointF[] points) {
        // 0.5 is the default tension.
        addCurve(points, 0.5f);
    }

    private void addCurve(PathPoint[] pts, float tension) {
        if (pts == null) throw new ArgumentException2("Value of 'points' cannot be null");
        // The whole array is used, so n points give n - 1 segments starting at offset 0.
        addCurve(pts, 0, pts.length - 1, tension);
    }

    public void addCurve(PointF[] points, float tension) {
        addCurve(PathPoint.fromPointFArray(points), tension);
    }

    /**
     * Packs the points offset through offset + segments into values, with one neighbour point on
     * each side, because each Bezier control point depends on the points before and after it. That
     * needs (segments + 1) * 2 floats for the drawn points plus 4 for the two neighbours.
     */
    private void addCurve(PathPoint[] pts, int offset, int segments, float tension) {
        if (pts == null) throw new ArgumentException2("Value of 'points' cannot be null");
        if (pts.length < 2) throw new ArgumentException("Value of 'points' is not valid");
        if (segments <= 0) throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        if (offset < 0) throw new ArgumentException("Value of 'offset' is not valid");
        if (offset + segments >= pts.length)
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");

        float[] values = new float[(segments + 1) * 2 + 4];

        int index = values.length;
        int idx = offset + segments + 1;

        // When the last drawn point is the array's last point, it has no following neighbour and
        // is written twice.
        if (idx == pts.length) {
            idx--;
            values[--index] = pts[idx].getY().floatValue();
            values[--index] = pts[idx].getX().floatValue();
        }

        // Pairs are copied backwards from the end, which also picks up pts[offset - 1] as the
        // leading neighbour when offset is above 0.
        for (; index > 0 && idx >= 0; idx--) {
            values[--index] = pts[idx].getY().floatValue();
            values[--index] = pts[idx].getX().floatValue();
        }

        // Space left at the front means offset was 0, so pts[0] is duplicated as its own
        // neighbour. Example: three points, offset 0, two segments gives values p0, p0, p1, p2,
        // p2. Five points, offset 1, two segments gives p0 through p4, so the curve passes through
        // p1 to p3.
        if (index > 0) {
            values[1] = pts[0].getY().floatValue();
            values[0] = pts[0].getX().floatValue();
        }

        // The curve joins the current point only if no figure break is pending and the path is not
        // closed.
        appendCurve(values, !consumeStartFigure() && !getCore().isClosed(), tension);
    }

    public void addCurve(Point2[] points, int offset, int segments, float tension) {
        addCurve(PathPoint.fromPoint2Array(points), offset, segments, tension);
    }

    public void addCurve(PointF[] points, int offset, int segments, float tension) {
        addCurve(PathPoint.fromPointFArray(points), offset, segments, tension);
    }

    // Appends the x/y pairs in values as cubic Bezier segments, with control points
    // taken from the neighbouring points scaled by tension / 3.
    private void appendCurve(float[] values, boolean connect, float tension) {
        // Only the pairs between the first and last neighbours are drawn. For each segment from
        // P_k to P_k+1, the control points are P_k + t/3 * (P_k+1 - P_k-1) and P_k+1 - t/3 *
        // (P_k+2 - P_k). The default tension 0.5 gives a factor of 1/6.
        float auxTension = tension / 3.0f;

        if (connect) {
            // A line to the curve's start is added only when it differs from the current point, so
            // no zero-length segment is recorded.
            if (values[2] != getLastPoint().getX() || values[3] != getLastPoint().getY()) {
                getCore().lineTo(values[2], values[3]);
            }
        } else {
            getCore().moveTo(values[2], values[3]);
        }

        float dx = (values[4] - values[0]);
        float dy = (values[5] - values[1]);

        float x1 = values[2] + auxTension * dx;
        float y1 = values[3] + auxTension * dy;

        // i runs over 2, 4, ..., 2 * segments, producing exactly one curveTo per segment, since
        // values.length is 2 * segments + 6.
        for (int i = 2; i < values.length - 4; i += 2) {
            dx = (values[i + 4] - values[i]);
            dy = (values[i + 5] - values[i + 1]);

            float x2 = values[i + 2] - auxTension * dx;
            float y2 = values[i + 3] - auxTension * dy;

            getCore().curveTo(x1, y1, x2, y2, values[i + 2], values[i + 3]);
            x1 = values[i + 2] + auxTension * dx;
            y1 = values[i + 3] + auxTension * dy;
        }
    }

    /**
     * An empty path is left untouched and keeps its flag.
     */
    public void closeOpenSubpaths() {
        if (getPointCount() < 1) return;

        Path path = getCore();
        path.closeOpenSubpaths();

        // The current subpath is closed explicitly if the core still reports it as open after
        // closing the others.
        if (!path.isClosed()) {
            path.closePath();
        }

        startFigure = true;
    }

    public void closeFigure() {
        // closePath is only issued when the path has at least one type, but the figure break is
        // recorded either way.
        if (new GraphicsPath2(getCore()).getTypes().length > 0) {
            getCore().closePath();
        }

        startFigure = true;
    }

    public void flatten() {
        // 0.25 is the default flatness.
        flatten(null, 0.25f);
    }

    public void flatten(Matrix matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) transform = matrix.getTransform();

        // With no curves there is nothing to flatten, so only the optional transform is applied,
        // in place.
        if (!hasCurves()) {
            if (transform != null) getCore().transform(transform);
            return;
        }

        // The core's iterator applies the transform and splits curves into line segments within
        // flatness; the core is then replaced by a Path built from them.
        FlatteningIterator iterator = (FlatteningIterator) getCore().getPathIterator(transform, flatness);
        replaceWithFlattened(iterator);
    }

    /**
     * Builds a fresh Path from the iterator, appended unconnected, and swaps it in as the wrapped
     * shape.
     */
    private void replaceWithFlattened(FlatteningIterator iterator) {
        Path path = new Path();
        path.append(iterator, false);
        setShape(path);
    }

    public void markEnd() {
        getCore().markEnd();
    }

    /**
     * Returns the pending figure break and clears it, so each break is used by at most one append.
     */
    private boolean consumeStartFigure() {
        boolean startFigure = this.startFigure;
        this.startFigure = false;
        return startFigure;
    }

    public boolean hasCurves() {
        return getCore().hasCurves();
    }

    /**
     * An unclosed core counts as open. Otherwise a type byte of exactly 0, a figure start, whose
     * previous point lacks the 0x80 close bit shows that a figure ended unclosed. Types 0, 1,
     * 0x81, 0, 1, 0x81 have no open figure.
     */
    public boolean hasOpenFigures() {
        if (!getCore().isClosed()) {
            return true;
        }

        final byte[] types = getTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0 && (types[i - 1] & 128) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty path has no marker; a closed core counts as having one without scanning the types.
     */
    public boolean hasCloseMarker() {
        if (getPointCount() == 0) {
            return false;
        }

        if (getCore().isClosed()) {
            return true;
        }

        final byte[] types = getTypes();
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only closed paths are examined. Each figure ends at a type with the 0x80 bit, and each run
     * of three consecutive points inside it is tested with isNearLine at tolerance 0.499. Any run
     * that bends beyond that counts as a kink. A figure of points 0 to 3 checks (0, 1, 2) and (1,
     * 2, 3), and figures under three points are skipped.
     */
    boolean hasKinks() {
        if (!getCore().isClosed()) {
            return false;
        }

        final byte[] types = getTypes();
        final PointF[] points = getPoints();

        int start = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                if (i - start >= 2) {
                    for (int j = start; j + 2 <= i; j++) {
                        if (!GeometryMath.isNearLine(points[j], points[j + 1], points[j + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                start = i + 1;
            }
        }
        return false;
    }

    public void widen(Pen pen) {
        widen(pen, null);
    }

    public void widen(Pen pen, Matrix matrix) {
        // 10 / 15, about 0.667, is the default flatness for widening.
        widen(pen, matrix, 10.0f / 15.0f);
    }

    public GraphicsPath[] splitFigures(boolean cloneParent) {
        // Paths with fewer than two point pairs are returned as a single copy.
        if (getCore().getPointPairCount() < 2) {
            return new GraphicsPath[] { (GraphicsPath) copyAll() };
        }

        final byte[] types = getTypes();

        final int[] figureStarts = new int[types.length];
        int figureStartCount = 0;
        // Figure starts are the indices whose type byte is exactly 0.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                figureStarts[figureStartCount++] = i;
            }
        }

        if (figureStartCount == 1) {
            return new GraphicsPath[] { (GraphicsPath) copyAll() };
        }

        PointF[] points = getPoints();
        List<GraphicsPath> list = new ArrayList<>();
        for (int s = 0; s < figureStartCount; s++) {
            // A figure runs from its start to the next start, or to the end for the last one;
            // types 0, 1, 1, 0, 1 give figures of sizes 3 and 2.
            int figureSize = (s == figureStartCount - 1 ? types.length : figureStarts[s + 1]) - figureStarts[s];
            byte[] figureTypes = new byte[figureSize];
            PointF[] figurePoints = new PointF[figureSize];
            for (int j = 0; j < figurePoints.length; j++) {
                // Points are copied so the new figure paths share no PointF objects with this
                // path.
                figurePoints[j] = points[figureStarts[s] + j].copy();
                figureTypes[j] = types[figureStarts[s] + j];
            }

            GraphicsPath p = new GraphicsPath(figurePoints, figureTypes);

            if (cloneParent) {
                throw new NotImplementedException();
            }

            list.add(p);
        }

        return list.toArray(new GraphicsPath[list.size()]);
    }

    /**
     * Widens a copy, leaving path untouched. With a matrix, the copy is flattened in transformed
     * space so flatness is measured after the transform. It is then mapped back with the inverse,
     * outlined by the pen in the original space, and the outline is transformed forward again.
     * Without a matrix it is flattened and outlined directly.
     */
    private static GraphicsPath widenSegment(GraphicsPath path, Pen pen, Matrix matrix, float flatness) {
        GraphicsPath copy = (GraphicsPath) path.copyAll();
        GraphicsPath result = new GraphicsPath();

        if (matrix != null) {
            copy.transform(matrix);
            copy.flatten(null, flatness);
            Matrix matrix2 = matrix.duplicate();
            matrix2.invert();
            copy.transform(matrix2);
            result.setShape(ShapeAdapter.toPath(pen.createOutline(ShapeAdapter.of(copy.getCore()))));
            result.transform(matrix);
        } else {
            copy.flatten(null, flatness);
            result.setShape(ShapeAdapter.toPath(pen.createOutline(ShapeAdapter.of(copy.getCore()))));
        }

        return result;
    }

    public void widen(Pen pen, Matrix matrix, float flatness) {
        // A null pen throws, an empty path is left as is, and a path with a single point throws
        // InvalidOperationException.
        if (pen == null) throw new ArgumentException2("pen");
        if (getPointCount() == 0) return;
        if (getPointCount() <= 1) throw new InvalidOperationException("Path count must be greater than 1");

        // Custom caps are only looked up when some figure is open and there are at least two point
        // pairs; otherwise both sides are null.
        boolean arrowsOrCaps = hasOpenFigures() && getCore().getPointPairCount() >= 2;
        CustomLineCap[] leftRight = arrowsOrCaps ? pen.getCustomCaps() : new CustomLineCap[]{null, null};
        boolean hasCustomCaps = leftRight[0] != null || leftRight[1] != null;

        GraphicsPath path = (GraphicsPath) copyAll();

        // Each side with a custom cap passes the working path through buildCapPaths, and the
        // second returned path becomes the new working path.
        if (leftRight[0] != null) {
            GraphicsPath[] widenedCaps = CustomLineCap.buildCapPaths(path, pen.getEffectiveWidth(), leftRight[0], true);
            path = widenedCaps[1];
        }
        if (leftRight[1] != null) {
            GraphicsPath[] widenedCaps = CustomLineCap.buildCapPaths(path, pen.getEffectiveWidth(), leftRight[1], false);
            path = widenedCaps[1];
        }

        // Each figure is widened separately, so the outlines of separate figures are built
        // independently.
        GraphicsPath[] parts = path.splitFigures(false);

        GraphicsPath widened = new GraphicsPath();
        for (GraphicsPath graphicsPath : parts) {
            GraphicsPath widenedPart = widenSegment(graphicsPath, pen, matrix, flatness);
            GraphicsPath realSegment = graphicsPath;

            // Each widened outline is closed so it can be filled as an area.
            widenedPart.closeOpenSubpaths();
            if (!realSegment.getCore().isClosed())
                widenedPart.getTypes()[widenedPart.getPointCount() - 1] &= ~0x80;

            widened.addPath(widenedPart, false);
        }

        // Caps are outlined with a copy of the pen whose line join and caps are reset to 0 and
        // whose dash cap is kept.
        Pen simplePen = (Pen) pen.copyAll();
        simplePen.setLineJoin(0);
        simplePen.setCaps(0, 0, simplePen.getDashCap());

        GraphicsPath result = new GraphicsPath();
        Matrix[] capTransforms = new Matrix[]{new Matrix(), new Matrix()};
        // drawCapsDeferred fills capTransforms with the placement of each cap on the original
        // core.
        if (hasCustomCaps) {
            CustomLineCap.drawCapsDeferred(simplePen, ShapeAdapter.of(getCore()), leftRight[0], leftRight[1], capTransforms);
        }

        GraphicsPath cap = null;
        float numMultiplier = 1.0f;
        if (hasCustomCaps) {
            for (int side = 0; side < 2; side++) {
                if (leftRight[side] != null) {
                    // For each side, endCap is used if present, otherwise startCap. An endCap is
                    // placed and then widened as a stroke, while a startCap is only placed with
                    // its transform.
                    if (leftRight[side].endCap != null) {
                        cap = leftRight[side].endCap;
                    } else if (leftRight[side].startCap != null) {
                        cap = leftRight[side].startCap;
                    }
                    if (side == 0) {
                        if (leftRight[side].endCap != null) {
                            cap.transform(capTransforms[0]);
                            cap = widenSegment(cap, simplePen, matrix, flatness);
                        } else {
                            capTransforms[0].scale(numMultiplier, numMultiplier);
                            cap.transform(capTransforms[0]);
                        }
                        // The left cap goes before the widened body.
                        result.addPath(cap, false);
                        result.addPath(widened, false);
                    } else {
                        if (leftRight[side].endCap != null) {
                            cap.transform(capTransforms[1]);
                            cap = widenSegment(cap, simplePen, matrix, flatness);
                        } else {
                            capTransforms[1].scale(numMultiplier, numMultiplier);
                            cap.transform(capTransforms[1]);
                        }
                        // The right cap goes after the body, and the body is added first only if
                        // the left side did not already add it.
                        if (result.getPointCount() <= 0) {
                            result.addPath(widened, false);
                        }
                        result.addPath(cap, false);
                    }
                }
            }
        }

        // Without custom caps, result is still empty here and the widened body alone becomes the
        // path.
        if (result.getPointCount() <= 0) {
            result.addPath(widened, true);
        }

        // The core is replaced by the widened result, and the fill mode is set to 1.
        setShape(result.getCore());
        setFillMode(1);
    }

    void setPathData(PointF[] points, byte[] types) {
        setPathData(PathPoint.fromPointFArray(points), types);
    }

    /**
     * Both arrays must be non-null and of equal length; the core is cleared before decoding.
     */
    private void setPathData(PathPoint[] pts, byte[] types) {
        if (pts == null) throw new ArgumentException2("Value of 'pts' cannot be null");
        if (types == null) throw new ArgumentNullException("Value of 'types' cannot be null");
        if (pts.length != types.length) throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");

        getCore().reset();

        // A first type whose low three bits are not 0 is rewritten to 0 in the caller's array, so
        // the path always begins with moveTo.
        if (types.length > 0 && (types[0] & 0xFF & 7) != 0) {
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++) {
            // The low three bits give the point kind: 0 moves, 1 draws a line and 3 starts a
            // Bezier. Other kinds add no point, but their flag bits below still apply.
            switch (types[i] & 0xFF & 7) {
                case 0: {
                    getCore().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                }
                case 1: {
                    getCore().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                }
                case 3: {
                    // An incomplete Bezier triple clears the whole path
                    if (i + 2 < pts.length && (types[i + 1] & 0xFF & 7) == 3 &&
                            (types[i + 2] & 0xFF & 7) == 3) {
                        float x0 = pts[i].getX().floatValue();
                        float y0 = pts[i].getY().floatValue();
                        float x1 = pts[++i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        float x2 = pts[++i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();
                        getCore().curveTo(x0, y0, x1, y1, x2, y2);
                    } else {
                        setPathData(new PointF[0], new byte[0]);
                        return;
                    }
                    break;
                }
            }
            // Both the 0x80 bit and the 4 bit close the current subpath at this point.
            if ((types[i] & 0xFF & 0x80) != 0) {
                getCore().closePath();
            }
            if ((types[i] & 0xFF & 4) != 0) {
                getCore().closePath();
            }
            if (i == pts.length - 1
                    && pts.length == types.length - 1
            ) {
                if ((types[i + 1] & 0xFF & 0x80) != 0) {
                    getCore().closePath();
                }
                if ((types[i + 1] & 0xFF & 4) != 0) {
                    getCore().closePath();
                }
            }
            // The 0x20 bit adds an end marker to the core after this point.
            if ((types[i] & 0xFF & 0x20) != 0) {
                markEnd();
            }
        }
    }
}
