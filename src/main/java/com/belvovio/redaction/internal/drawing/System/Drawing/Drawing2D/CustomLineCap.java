package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.common.net.ms.System.Drawing.Color2;
import com.belvovio.redaction.internal.common.net.ms.System.Drawing.FloatRectangle;
import com.belvovio.redaction.internal.common.net.ms.System.Drawing.Graphics;
import com.belvovio.redaction.internal.common.net.ms.System.Drawing.Pen;
import com.belvovio.redaction.internal.common.net.ms.System.Drawing.PointF;
import com.belvovio.redaction.internal.common.net.ms.System.ICloneable;
import com.belvovio.redaction.internal.common.net.ms.System.IDisposable;
import com.belvovio.redaction.internal.common.net.ms.System.NotSupportedException;
import com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.GeometryMath;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * A cap defined by a fill path (startCap) or a stroke path (endCap). When both are set, drawing
 * uses the stroke path, while line shortening in buildCapPaths uses the fill path.
 */
public class CustomLineCap implements ICloneable, IDisposable {
    /**
     * Path stroked with the pen to draw the cap
     */
    protected GraphicsPath endCap;
    /**
     * Join style
     */
    protected int strokeJoin;
    /**
     * Ratio of cap's width to the pen's width
     */
    protected float widthScale;
    /**
     * Path filled with the pen's brush to draw the cap
     */
    protected GraphicsPath startCap;
    /**
     * Base cap of the custom line cap
     */
    protected int capType;
    /**
     * Base cap size inset
     */
    protected float baseInset;
    /**
     * Start cap style of the custom line cap
     */
    protected int startCapStyle;
    /**
     * End cap style of the custom line cap
     */
    protected int endCapStyle;
    /**
     * Kind of this cap, used when cloning (1 is an adjustable arrow cap).
     */
    protected int type;
    /**
     * Indicates whether this instance has been disposed.
     */
    private boolean disposed = false;

    /**
     * Leaves every field at its Java default, so widthScale stays 0 until resetState or
     * copyProperties sets it.
     */
    CustomLineCap() {
    }

    /**
     * Gets the amount that the line cap is inset from the start of the line.
     *
     * @return The inset value of the line cap.
     */
    public float getBaseInset() {
        return baseInset;
    }

    /**
     * Gets the size of a custom line cap relative to the width of the pen used to draw the line.
     *
     * @return The size of the cap relative to the width of a line drawn with the pen used to create the cap.
     */
    public float getWidthScale() {
        return widthScale;
    }

    /**
     * Clones this instance.
     *
     * @return Result of cloning this instance.
     */
    @Override
    public Object clone() {
        // Two copies are made: tryClone makes a plain CustomLineCap, and cloneByType then builds
        // the final object of the right kind from that intermediate copy.
        com.belvovio.redaction.internal.common.net.ms.lang.Ref2<CustomLineCap> result = new com.belvovio.redaction.internal.common.net.ms.lang.Ref2<CustomLineCap>(null);
        if (!tryClone(result)) {
            throw new com.belvovio.redaction.internal.common.net.ms.System.ArgumentException();
        }
        return cloneByType(result.value);
    }

    /**
     * Releases all resources used by this object.
     */
    @Override
    public void dispose() {
        disposeResources(true);
    }

    /**
     * Releases the cap paths of this CustomLineCap once.
     *
     * @param disposing not used; the cap paths are always released
     */
    protected void disposeResources(boolean disposing) {
        // The flag makes a second dispose a no-op, so the cap paths are released only once.
        if (!disposed) {
            releaseCaps();
            disposed = true;
        }
    }

    /**
     * Function that resets the current state of current custom line cap back to a clean-state
     */
    protected void resetState() {
        endCapStyle = 0;
        startCapStyle = 0;
        capType = 0;
        strokeJoin = 0;
        baseInset = 0.0F;
        // The width ratio resets to 1, the neutral scale, not 0. The type field is not reset.
        widthScale = 1.0F;
        startCap = null;
        endCap = null;
    }

    /**
     * Function that copies the various values of given <paramref name="cap" /> to currently referenced custom line cap <paramref name="copy" />
     *
     * @param cap  Source cap from which values will be copied
     * @param copy Target custom line cap
     * @return True if both caps were given and the values were copied
     */
    protected static boolean copyProperties(CustomLineCap cap, CustomLineCap copy) {
        // Nothing is copied and false is returned when either cap is null.
        if (cap != null && copy != null) {
            copy.capType = cap.capType;
            copy.startCapStyle = cap.startCapStyle;
            copy.endCapStyle = cap.endCapStyle;
            copy.strokeJoin = cap.strokeJoin;
            copy.baseInset = cap.baseInset;
            copy.widthScale = cap.widthScale;
            copy.type = cap.type;
            // The paths are cloned so source and copy each own their paths; disposing one leaves
            // the other's paths intact.
            copy.startCap = cap.startCap != null ? (GraphicsPath) cap.startCap.clone() : null;
            copy.endCap = cap.endCap != null ? (GraphicsPath) cap.endCap.clone() : null;
            return true;
        }
        return false;
    }

    /**
     * Gets the path that is filled to draw the cap.
     *
     * @return Fill path of the cap
     */
    public GraphicsPath getStartCap() {
        return startCap;
    }

    /**
     * Gets the path that is stroked to draw the cap.
     *
     * @return Stroke path of the cap
     */
    protected GraphicsPath getEndCap() {
        return endCap;
    }

    /**
     * This function prepares and compute offsets of line cap
     *
     * @param path         Path of the line
     * @param cap          Path of the cap
     * @param penWidth     Width of the line
     * @param intersection Predicate flag, indicating if tip of line intersects with line path
     * @param contains     Predicate flag, indicating if line cap is contained in a segment
     * @return offsets of the line cap if any
     */
    private static float[] computeOffsets(GraphicsPath path, GraphicsPath cap, float penWidth, com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean> intersection, com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean> contains) {
        float[] offsets = new float[]{0.0F, 0.0F};
        // Returns {0, 0} for a missing path or cap, a path with fewer than two points, or an empty
        // cap.
        if (path == null || cap == null || path.getPointCount() < 2 || cap.getPointCount() < 1) {
            return offsets;
        }
        GraphicsPath workingCap = (GraphicsPath) path.clone();
        PointF[] pathPoints = workingCap.getPathPoints();
        PointF lastPoint = pathPoints[pathPoints.length - 1];
        PointF beforeEnd = pathPoints[pathPoints.length - 2];
        // The cap is turned by -90 degrees plus the direction of the last segment, so that it
        // lines up with the line's end before being moved onto the last point.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.rotate2(-90.0F);
        float rotationAngle = (float) Math.toDegrees(GeometryMath.getAngle(beforeEnd, lastPoint));
        rotateMatrix.rotate2(rotationAngle);
        GraphicsPath rotatedCapPath = (GraphicsPath) cap.clone();
        rotatedCapPath.transform(rotateMatrix);
        Matrix translateMatrix = new Matrix();
        translateMatrix.translate2(lastPoint.getX(), lastPoint.getY());
        rotatedCapPath.transform(translateMatrix);
        int minIntersectionIndex = -1;
        int maxIntersectionIndex = -1;
        int i = pathPoints.length - 1;
        boolean allContained = true;
        while (i > 0) {
            GraphicsPath capPathCopy = (GraphicsPath) rotatedCapPath.clone();
            // Caps are widened by the pen only from width 1.5 upward, so thin pens test the bare
            // cap outline.
            if (penWidth >= 1.5F) {
                Pen growPen = new Pen(Color2.getBlack(), penWidth);
                capPathCopy.widen(growPen);
            }
            double segmentAngle = GeometryMath.getAngle(pathPoints[i - 1], pathPoints[i]);
            // Both the cap and the segment are rotated by the same angle so the segment lies
            // horizontal. Its stroke can then be tested as an axis-aligned rectangle one pen width
            // high.
            Matrix alignMatrix = new Matrix();
            alignMatrix.rotate2(-(float) Math.toDegrees(segmentAngle));
            capPathCopy.transform(alignMatrix);
            GraphicsPath segmentPath = new GraphicsPath();
            segmentPath.addLine(pathPoints[i - 1], pathPoints[i]);
            segmentPath.closeFigure();
            segmentPath.transform(alignMatrix);
            FloatRectangle segmentBounds;
            // Picks the left end as the rectangle origin so the width is never negative, whichever
            // way the segment ran.
            if (segmentPath.getPathPoints()[1].getX() >= segmentPath.getPathPoints()[0].getX()) {
                segmentBounds = new FloatRectangle(
                        segmentPath.getPathPoints()[0].getX(),
                        segmentPath.getPathPoints()[0].getY() - penWidth / 2.0F,
                        segmentPath.getPathPoints()[1].getX() - segmentPath.getPathPoints()[0].getX(),
                        penWidth);
            } else {
                segmentBounds = new FloatRectangle(
                        segmentPath.getPathPoints()[1].getX(),
                        segmentPath.getPathPoints()[1].getY() - penWidth / 2.0F,
                        segmentPath.getPathPoints()[0].getX() - segmentPath.getPathPoints()[1].getX(),
                        penWidth);
            }
            // The cheap bounds test runs first; the exact shape test runs only when the bounds
            // overlap.
            if (capPathCopy.getPathBounds().intersectsWith(segmentBounds)) {
                if (capPathCopy.intersects(segmentBounds.getX(), segmentBounds.getY(), segmentBounds.getWidth(), segmentBounds.getHeight())) {
                    if (minIntersectionIndex == -1 || minIntersectionIndex > i) {
                        minIntersectionIndex = i;
                    }
                    if (maxIntersectionIndex == -1 || maxIntersectionIndex < i) {
                        maxIntersectionIndex = i;
                    }
                }
            }
            // contains stays true only if every segment rectangle lies inside the cap's bounds.
            if (!capPathCopy.getBounds().contains(segmentBounds.getX(), segmentBounds.getY(), segmentBounds.getWidth(), segmentBounds.getHeight())) {
                allContained = false;
            }
            i--;
        }
        contains.value = allContained;

        GraphicsPath flattened = (GraphicsPath) rotatedCapPath.clone();
        flattened.flatten();
        PointF[] flattenedPoints = flattened.getPathPoints();
        // True when the first pass found no segment touching the cap. The second pass then
        // supplies the end index instead.
        boolean betweenIntersections = minIntersectionIndex == -1 && maxIntersectionIndex == -1;
        int minIntersIndex = -1;
        int maxIntersIndex = -1;
        int j = pathPoints.length - 1;
        while (j > 0) {
            int k = flattenedPoints.length - 1;
            while (k > 0) {
                // Any non-null line intersection records the segment index. The intersection flag
                // is set only when the point lies on both the cap edge and the path segment.
                PointF intersectPoint = GeometryMath.getIntersection(flattenedPoints[k], flattenedPoints[k - 1], pathPoints[j], pathPoints[j - 1]);
                if (intersectPoint != null) {
                    if (GeometryMath.isOnSegment(flattenedPoints[k], flattenedPoints[k - 1], intersectPoint) &&
                            GeometryMath.isOnSegment(pathPoints[j], pathPoints[j - 1], intersectPoint)) {
                        // Only ever set to true here, so the caller must start it at false.
                        intersection.value = true;
                    }
                    if (minIntersIndex == -1 || minIntersIndex > j) {
                        minIntersIndex = j;
                    }
                    if (maxIntersIndex == -1 || maxIntersIndex < j) {
                        maxIntersIndex = j;
                    }
                }
                k--;
            }
            j--;
        }
        // Neither pass found contact, so the cap is treated as not overlapping the line.
        if (betweenIntersections && (minIntersIndex == -1 && maxIntersIndex == -1)) {
            return offsets;
        }
        float maxOffset = 0.0F;
        float minOffset = -1.0F;
        int endIndex = maxIntersectionIndex;
        if (betweenIntersections) {
            endIndex = maxIntersIndex;
        }
        int intersectionsCount = 0;
        int centerPointIndex = flattenedPoints.length - 1;
        while (centerPointIndex > 0) {
            // Distances are measured from the line's end point to where cap edges cross segment
            // endIndex. offsets[0] keeps -1 if no crossing lies on a cap edge.
            PointF intersectPointEnd = GeometryMath.getIntersection(flattenedPoints[centerPointIndex], flattenedPoints[centerPointIndex - 1], pathPoints[endIndex], pathPoints[endIndex - 1]);
            if (intersectPointEnd != null) {
                float distance = GeometryMath.getDistance(intersectPointEnd, lastPoint);
                if (GeometryMath.isOnSegment(flattenedPoints[centerPointIndex], flattenedPoints[centerPointIndex - 1], intersectPointEnd)) {
                    if (distance > maxOffset) {
                        maxOffset = distance;
                    }
                    if (distance < minOffset || minOffset == -1.0F) {
                        minOffset = distance;
                    }
                    intersectionsCount++;
                }
            }
            centerPointIndex--;
        }
        offsets[0] = minOffset;
        offsets[1] = maxOffset;
        return offsets;
    }

    /**
     * Chops last segment if it is shorter than pen width; a trailing curve is flattened first
     *
     * @param path  Path to trim
     * @param width Width of the pen
     */
    private static void trimLastSegment(GraphicsPath path, float width) {
        byte[] types = path.getPathTypes();
        PointF[] points = path.getPathPoints();

        // Needs at least two points. A last segment as long as the pen width or longer is left
        // unchanged.
        if (GeometryMath.getDistance(points[points.length - 1], points[points.length - 2]) >= width) {
            return;
        }

        byte[] resultTypes;
        PointF[] resultPoints;

        // Type 3 marks a Bezier point. The Bezier segment ending at the last point is flattened with
        // the pen width as tolerance, and its flattened points replace the control and end points.
        if (types[types.length - 1] == 3) {
            GraphicsPath temp = new GraphicsPath();
            temp.addBezier(points[points.length - 4], points[points.length - 3], points[points.length - 2], points[points.length - 1]);
            Matrix flattenMatrix = new Matrix();
            temp.flatten(flattenMatrix, width);
            byte[] tempTypes = temp.getPathTypes();
            PointF[] tempPoints = temp.getPathPoints();
            // The flattened curve's first point repeats the segment start and is skipped. Its last
            // point is dropped, and this drop is the chop. Example: 5 points with 4 flattened
            // points gives 5 - 3 + 4 - 2 = 4 points.
            resultTypes = new byte[types.length - 3 + tempTypes.length - 2];
            resultPoints = new PointF[points.length - 3 + tempPoints.length - 2];

            for (int i = 0; i < resultTypes.length; i++) {
                if (i < types.length - 3) {
                    resultTypes[i] = types[i];
                    resultPoints[i] = points[i];
                } else {
                    resultTypes[i] = tempTypes[i - (types.length - 3) + 1];
                    resultPoints[i] = tempPoints[i - (points.length - 3) + 1];
                }
            }
        } else {
            resultTypes = new byte[types.length - 1];
            resultPoints = new PointF[points.length - 1];

            for (int i = 0; i < resultTypes.length; i++) {
                resultTypes[i] = types[i];
                resultPoints[i] = points[i];
            }
        }

        // Rewriting the data would lose the close marker, so 0x80 is set again on the new last
        // type.
        if (path.getCorePath().isClosed()) {
            resultTypes[resultTypes.length - 1] |= 0x80;
        }

        path.setPathData(resultPoints, resultTypes);
    }

    /**
     * Prepares a line path for a custom cap by shortening it by the cap's offsets and inset
     *
     * @param path     Path to process
     * @param width    Width of the pen
     * @param cap      Custom line cap
     * @param capStart True if cap is located at the start of the path otherwise at the end
     * @return The path shortened by the cap offsets, and that path further shortened by the base inset
     * (empty when the cap covers the line)
     */
    public static GraphicsPath[] buildCapPaths(GraphicsPath path, float width, CustomLineCap cap, boolean capStart) {
        GraphicsPath result = null;
        // With no cap, both returned paths are the same clone of the input.
        if (cap == null) {
            GraphicsPath clone = (GraphicsPath) path.clone();
            return new GraphicsPath[]{clone, clone};
        }
        float baseInset = cap.getBaseInset();
        // Closed paths and paths with fewer than two point pairs have no free end. They are
        // returned unchanged, again as one shared clone.
        boolean isClosed = path.getCorePath().isClosed() || path.getCorePath().getPointPairCount() < 2;
        if (isClosed) {
            if (result == null) result = (GraphicsPath) path.clone();
            return new GraphicsPath[]{result, result};
        }

        // For an end cap, a short last segment of the clone is trimmed.
        if (result == null) result = (GraphicsPath) path.clone();
        if (!capStart && result.getPathPoints().length > 2) {
            trimLastSegment(result, width);
        }

        result.flatten();
        Pen tempPen = new Pen(Color2.getBlack());
        int capIndex = capStart ? 0 : 1;

        Matrix[] matrices = new Matrix[]{new Matrix(), new Matrix()};
        Pen drawPen = new Pen(Color2.getBlack());
        drawCapsDeferred(drawPen, result, capStart ? cap : null, capStart ? null : cap, matrices);

        GraphicsPath capPath = null;
        GraphicsPath capPathA = cap.getStartCap();
        GraphicsPath capPathB = cap.getEndCap();
        float[] offsets = new float[]{0.0F, 0.0F};
        float widthMultiplier = width > 1.0F ? width : 1.0F;

        // The inset scales with the pen, but never below width 1. For example, inset 2 at width 3
        // gives 6, and at width 0.5 gives 2.
        float totalInset = baseInset *= widthMultiplier;

        com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean> intersects = new com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean>(false);
        com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean> contains = new com.belvovio.redaction.internal.common.net.ms.lang.Ref2<Boolean>(false);

        // The fill path wins over the stroke path. Only the fill path is scaled by the pen width.
        if (capPathA != null) {
            GraphicsPath scaled = (GraphicsPath) capPathA.clone();
            if (width > 1.0F) {
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.scale(width, width);
                scaled.transform(scaleMatrix);
            }
            // For a start cap the path is reversed so the capped end is always the last point.
            // Both returned paths are reversed back at the end.
            if (capStart) result.reverse();
            capPath = scaled;
            offsets = computeOffsets(result, scaled, width, intersects, contains);
        } else if (capPathB != null) {
            GraphicsPath scaled = (GraphicsPath) capPathB.clone();
            if (capStart) result.reverse();
            capPath = scaled;
            offsets = computeOffsets(result, scaled, width, intersects, contains);
        } else if (capStart) result.reverse();

        PointF[] pathPoints = result.getPathPoints();
        byte[] pathTypes = result.getPathTypes();
        PointF lastPoint = pathPoints[pathPoints.length - 1];
        float remainingInset = 0.0F;
        int shortIndex = pathPoints.length - 2;
        boolean flag = false;
        if (offsets[1] > 0.0F) {
            int idx;
            // Walks back from the end to the last point that lies at least offsets[1] from the
            // end. The path is cut after that point, and the original end point is appended again,
            // so the end does not move.
            for (idx = pathPoints.length - 1; idx >= 0; idx--) {
                remainingInset = GeometryMath.getDistance(pathPoints[idx], result.getLastPoint()) - offsets[1];
                if (remainingInset >= 0.0F) {
                    byte[] newTypes = new byte[idx + 2];
                    PointF[] newPoints = new PointF[idx + 2];
                    for (int j = 0; j <= idx; j++) {
                        newPoints[j] = pathPoints[j];
                        newTypes[j] = pathTypes[j];
                    }
                    newPoints[idx + 1] = lastPoint;
                    newTypes[idx + 1] |= 1;
                    shortIndex = idx;
                    result = new GraphicsPath(newPoints, newTypes);
                    break;
                }
            }
            // A negative remainder means the whole line lies within the cap's reach.
            flag = remainingInset < 0.0F;
            if (flag) {
                // capPath is non-null here, because offsets[1] can only be positive when a cap
                // path was measured.
                if (!contains.value && (capPath.isFilled() && capPathA != null || !intersects.value)) {
                    flag = false;
                }
            }
        }

        // The overlay keeps the offset-trimmed path; only result gets the inset applied.
        GraphicsPath overlayPath = (GraphicsPath) result.clone();

        // A negative inset extends the line past its end along the last segment by the inset's
        // absolute value. This reads the second-to-last point, so the path needs at least two
        // points.
        if (!(totalInset >= 0.0F)) {
            PointF[] overlayPoints = overlayPath.getPathPoints();
            PointF overlayLast = overlayPoints[overlayPoints.length - 2];
            PointF overlayEnd = overlayPoints[overlayPoints.length - 1];
            result.addLine(overlayEnd, GeometryMath.getPointAt(overlayEnd, GeometryMath.getAngle(overlayLast, overlayEnd), Math.abs(totalInset)));
        } else {
            float segmentLength = GeometryMath.getDistance(lastPoint, pathPoints[shortIndex]);
            byte[] insetTypes = new byte[shortIndex + 2];
            PointF[] insetPoints = new PointF[shortIndex + 2];
            for (int j = 0; j <= shortIndex; j++) {
                insetPoints[j] = pathPoints[j];
                insetTypes[j] = pathTypes[j];
            }
            // Moves the end along the last kept segment. Example: with segment length 10 and inset
            // 4, the new end is 6 from pathPoints[shortIndex]. With inset 13, it lands 3 units
            // past that point, away from the old end.
            if (totalInset <= segmentLength) {
                insetPoints[shortIndex + 1] = GeometryMath.getPointAt(pathPoints[shortIndex], GeometryMath.getAngle(pathPoints[shortIndex], lastPoint), segmentLength - totalInset);
            } else {
                insetPoints[shortIndex + 1] = GeometryMath.getPointAt(pathPoints[shortIndex], GeometryMath.getAngle(lastPoint, pathPoints[shortIndex]), totalInset - segmentLength);
            }
            insetTypes[shortIndex + 1] |= 1;
            result = new GraphicsPath(insetPoints, insetTypes);
        }

        if (capStart) result.reverse();
        if (capStart) overlayPath.reverse();

        // When the line is covered by the cap, the inset path comes back empty but the overlay is
        // kept.
        if (flag) result = new GraphicsPath();
        return new GraphicsPath[]{overlayPath, result};
    }

    /**
     * Draws the internal cap objects of a custom line cap, if any are present
     *
     * @param g     Graphics object
     * @param pen   Pen rendered at the caps
     * @param start Start cap
     * @param end   End cap
     * @param shape Shape object
     */
    public static void drawCaps(Graphics g, Pen pen, CustomLineCap start, CustomLineCap end, Shape shape) {
        drawCapsImpl(g, pen, shape, start, end, new Matrix[]{null, null}, false);
    }

    /**
     * Computes the transforms of the pen's caps into <paramref name="matrices" /> without drawing them
     */
    static void drawCapsDeferred(Pen pen, Shape shape, CustomLineCap startCap, CustomLineCap endCap, Matrix[] matrices) {
        drawCapsImpl(null, pen, shape, startCap, endCap, matrices, true);
    }

    /**
     * Draws the pen's caps at the ends of a line or open path, or only stores their transforms when deferred
     */
    private static void drawCapsImpl(Graphics graphics, Pen pen, Shape shape, CustomLineCap startCap, CustomLineCap endCap, Matrix[] matrices, boolean deferred) {
        if (startCap == null && endCap == null)
            return;

        // Only lines and general paths get caps; other shapes are ignored.
        if (!(shape instanceof GeneralPath || shape instanceof Line2D))
            return;

        if (shape instanceof Line2D) {
            float x1 = (float) ((Line2D) shape).getP1().getX();
            float y1 = (float) ((Line2D) shape).getP1().getY();
            float x2 = (float) ((Line2D) shape).getP2().getX();
            float y2 = (float) ((Line2D) shape).getP2().getY();

            // The start and end arguments only decide whether a cap is placed. The cap that is
            // drawn always comes from the pen.
            if (startCap != null) {
                if (deferred) matrices[0] = pen.getCustomStartCap().getLineTransform(pen, x1, y1, x2, y2);
                else pen.getCustomStartCap().drawLine(graphics, pen, x1, y1, x2, y2);
            }

            if (endCap != null) {
                // The end points are swapped so the end cap faces back along the line.
                if (deferred) matrices[1] = pen.getCustomEndCap().getLineTransform(pen, x2, y2, x1, y1);
                else pen.getCustomEndCap().drawLine(graphics, pen, x2, y2, x1, y1);
            }
        } else if (shape instanceof GeneralPath) {
            com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.CoreGraphicsPath gp = com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.ShapeAdapter.toCorePath(shape);
            if (gp.isClosed() || gp.getPointPairCount() < 2)
                return;

            // The end points come from the unflattened path. Their neighbours come from the
            // flattened copy, so a curved end is oriented along its last flattened chord.
            float lastX = gp.getLastPoint().getX();
            float lastY = gp.getLastPoint().getY();
            float[] points = gp.getPoints();

            float firstX = points[0];
            float firstY = points[1];

            GraphicsPath pathClone = new GraphicsPath();
            pathClone.getCorePath().appendShape(shape);
            pathClone.flatten();
            PointF[] pathPointsClone = pathClone.getPathPoints();

            float beforeLastX = pathPointsClone[pathClone.getPointCount() - 2].getX();
            float beforeLastY = pathPointsClone[pathClone.getPointCount() - 2].getY();

            float secondX = pathPointsClone[1].getX();
            float secondY = pathPointsClone[1].getY();

            if (startCap != null) {
                if (deferred) matrices[0] = pen.getCustomStartCap().getLineTransform(pen, firstX, firstY, secondX, secondY);
                else pen.getCustomStartCap().drawLine(graphics, pen, firstX, firstY, secondX, secondY);
            }

            if (endCap != null) {
                if (deferred) matrices[1] = pen.getCustomEndCap().getLineTransform(pen, lastX, lastY, beforeLastX, beforeLastY);
                else pen.getCustomEndCap().drawLine(graphics, pen, lastX, lastY, beforeLastX, beforeLastY);
            }
        }
    }

    /**
     * Helper method that does the actual cloning to the specified custom line cap <paramref name="copy" />
     *
     * @param copy Custom line cap to which target will be cloned
     * @return True if cloning was successful
     */
    private boolean cloneInto(com.belvovio.redaction.internal.common.net.ms.lang.Ref2<CustomLineCap> copy) {
        if (copy == null) {
            return false;
        }

        // Any value already in the reference is replaced by a fresh plain cap.
        copy.value = new CustomLineCap();
        return copyProperties(this, copy.value);
    }

    /**
     * This function disposes caps objects, and sets their reference values to null
     *
     * @return True if function completes successfully
     */
    private boolean disposeCaps() {
        if (startCap != null) {
            startCap.dispose();
            startCap = null;
        }
        if (endCap != null) {
            endCap.dispose();
            endCap = null;
        }
        return true;
    }

    /**
     * This function computes the angle between two points
     *
     * @param x1 X-coordinate of first point
     * @param y1 Y-coordinate of first point
     * @param x2 X-coordinate of second point
     * @param y2 Y-coordinate of second point
     * @return the angle computed between <paramref name="x1" />, <paramref name="y1" /> and <paramref name="x2" />, <paramref name="y2" /> in radians
     */
    public static double computeAngle(float x1, float y1, float x2, float y2) {
        float slope = 0.0F;
        double result = 0.0;
        // Returns the angle whose rotation turns the cap's -y axis toward (x2, y2). Examples:
        // (0,0)->(10,0) gives pi/2, (0,0)->(0,10) gives pi, and (0,0)->(10,10) gives 3pi/4. Equal
        // points fall into the 2pi branch.
        if (x1 == x2) {
            if (y1 < y2) {
                result = Math.PI;
            } else {
                result = 2.0 * Math.PI;
            }
        } else if (y1 == y2) {
            if (x1 < x2) {
                result = Math.PI / 2.0;
            } else {
                result = -(Math.PI / 2.0);
            }
        } else if (y1 < y2) {
            slope = (y2 - y1) / (x2 - x1);
            if (x1 < x2) {
                result = Math.PI / 2.0;
            } else {
                result = -(Math.PI / 2.0);
            }
        } else {
            slope = (x2 - x1) / (y1 - y2);
        }
        return result + Math.atan(slope);
    }

    /**
     * Draws this cap at the first endpoint of the line.
     *
     * @param g     The Graphics object that draws the cap.
     * @param pen   The Pen object that draws the line.
     * @param x1    X-coordinate of the first endpoint of the line, where the cap is drawn.
     * @param y1    Y-coordinate of the first endpoint of the line, where the cap is drawn.
     * @param x2    X-coordinate of the second endpoint of the line.
     * @param y2    Y-coordinate of the second endpoint of the line.
     * @return True if drawing operation completed successfully
     */
    public boolean drawLine(Graphics g, Pen pen, float x1, float y1, float x2, float y2) {
        if (g == null || pen == null)
            return false;

        return computeTransform(g, pen, this, x1, y1, x2, y2, false) != null;
    }

    /**
     * Gets the matrix transformation associated with this custom line cap, without applying the transformation to a Graphics object.
     *
     * @param pen   The Pen object that draws the line.
     * @param x1    X-coordinate of the first endpoint of the line, where the cap is placed.
     * @param y1    Y-coordinate of the first endpoint of the line, where the cap is placed.
     * @param x2    X-coordinate of the second endpoint of the line.
     * @param y2    Y-coordinate of the second endpoint of the line.
     * @return The transformation matrix that would transform coordinates of a custom line cap.
     */
    Matrix getLineTransform(Pen pen, float x1, float y1, float x2, float y2) {
        if (pen == null)
            return null;

        return computeTransform(null, pen, this, x1, y1, x2, y2, true);
    }

    /**
     * Merges the figures of the path into a single outline
     *
     * @param path Path of the cap
     * @return Merged path of the cap
     */
    private static GraphicsPath flattenPath(GraphicsPath path) {
        // Figures are merged with Area.add, a union, so overlapping figures form one outline
        // before filling.
        GraphicsPath[] captures = path.getFigures(false);
        java.awt.geom.Area data = new java.awt.geom.Area();
        for (GraphicsPath capture : captures) {
            java.awt.geom.Area buffer = new java.awt.geom.Area(com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.ShapeAdapter.toShape(capture));
            data.add(buffer);
        }
        return com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.ShapeAdapter.toGraphicsPath(data);
    }

    /**
     * Computes the transform that places the cap at (x1, y1) facing (x2, y2) and, unless
     * <paramref name="ignoreGraphics" /> is set, draws the cap with the given graphics.
     */
    private static Matrix computeTransform(Graphics g, Pen pen, CustomLineCap customLineCap, float x1, float y1, float x2, float y2, boolean ignoreGraphics) {
        // The graphics object may be null only when drawing is skipped.
        if (g == null && !ignoreGraphics || pen == null)
            return null;

        float m11, m22, m;
        GraphicsPath path;
        float penWidth = pen.getEffectiveWidth();

        double ang = computeAngle(x1, y1, x2, y2);

        Matrix juction = new Matrix();

        // Without graphics, a unit scale is used, so the result does not depend on any device
        // transform.
        float[] scalar = !ignoreGraphics ? com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.MatrixUtils.getScale(g.getTransform4()) : new float[]{1.0f, 1.0f};

        // The clip is saved before the transforms change and restored in the finally block, even
        // if drawing throws.
        GraphicsState state = ignoreGraphics ? null : g.getClip2();
        try {
            new Matrix();
            float transformScale = 1.0f;
            if (!ignoreGraphics) {
                transformScale = com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.Drawing2D.MatrixUtils.getScaleFactor(new Matrix(com.belvovio.redaction.internal.common.net.ms.core.System.Drawing.DrawingMath.applyPageTransform(g.getTransform4().getTransform(), g.getTextContrast(), g.getPageScale())).getElements());
                g.translateTransform(x1, y1);
                g.rotateTransform((float) Math.toDegrees(ang));
            }
            // The returned matrix collects the same translate, rotate and cap scale that are
            // applied to the graphics, so the deferred and drawing paths place the cap
            // identically.
            juction.translate2(x1, y1);
            juction.rotate2((float) Math.toDegrees(ang));
            if (customLineCap != null) {
                if (customLineCap.endCap != null) {
                    Pen capPath = pen.getStrokeWithoutCaps();
                    m11 = capPath.getEffectiveWidth();
                    Matrix tempMatrix = new Matrix();
                    tempMatrix.scale(m11, m11);
                    path = (GraphicsPath) customLineCap.endCap.clone();
                    path.transform(tempMatrix);
                    // The stroke path is drawn only for a positive pen width.
                    if (!ignoreGraphics && m11 > 0) g.drawPath2(capPath, path);
                    juction.scale(m11, m11);
                } else if (scalar.length == 2) {
                    if (customLineCap.startCap != null) {
                        path = flattenPath((GraphicsPath) customLineCap.startCap.clone());
                        Matrix tempMatrix = new Matrix();
                        scalar[0] = Math.abs(scalar[0]);
                        scalar[1] = Math.abs(scalar[1]);
                        m11 = scalar[0];
                        m22 = scalar[1];
                        m = 1;
                        float nX, nY;
                        nX = nY = 1;
                        // Evens out a non-uniform graphics scale. For example, scales 2 and 4 give
                        // a net (1, 1) after the following steps when the pen width is at most 1.
                        if (m11 != m22) {
                            if (m11 < m22) {
                                nX = m;
                                nY = m22 / m11;
                                tempMatrix.scale(nX, nY);
                            } else if (m11 > m22) {
                                nX = m11 / m22;
                                nY = m;
                                tempMatrix.scale(nX, nY);
                            }
                        }
                        tempMatrix.scale(1f / m11, 1f / m22);
                        tempMatrix.scale(2, 2);
                        // With a unit scale, the fill cap grows by max(penWidth, 2) for pens wider
                        // than 1 and by 2 otherwise. For example, width 1.5 gives 2 and width 5
                        // gives 5.
                        if (penWidth > 1f) {
                            tempMatrix.scale(m11, m22);
                            tempMatrix.scale(.5f, .5f);
                            m = Math.min(m11, m22);
                            float m32 = Math.min(nX, nY);
                            float wX = penWidth / nX;
                            float wY = penWidth / nY;
                            tempMatrix.scale(wX, wY);
                            float penSX = m11 * penWidth;
                            float penSY = m22 * penWidth;
                            // smallest scale that keeps the cap at least two units wide
                            nX = 2 / penWidth;
                            if (nX > m11) {
                                tempMatrix.scale(nX / m11, 1);
                            }
                            if (nX > m22) {
                                tempMatrix.scale(1, nX / m22);
                            }

                        }
                        path.transform(tempMatrix);
                        if (!ignoreGraphics) g.fillPath(pen.getBrush(), path);
                        juction.multiply(tempMatrix);
                    }
                } else if (customLineCap.startCap != null) {
                    path = flattenPath((GraphicsPath) customLineCap.startCap.clone());
                    Matrix tempMatrix = new Matrix();
                    if (Math.abs(transformScale) > 0)
                        tempMatrix.scale(1 / transformScale, 1 / transformScale);
                    tempMatrix.scale(2, 2);
                    path.transform(tempMatrix);
                    if (!ignoreGraphics) g.fillPath(pen.getBrush(), path);
                    juction.multiply(tempMatrix);
                }
            }
        } finally {
            if (!ignoreGraphics)
                g.setClip2(state);
        }
        return juction;
    }

    /**
     * Creates a copy of the given custom line cap matching its kind
     *
     * @param source Source custom line cap from which cloning will be made
     * @return Clone of the source custom line cap
     */
    private static CustomLineCap cloneByType(CustomLineCap source) {
        CustomLineCap target;
        switch (source.type) {
            case 0:
            {
                target = new CustomLineCap();
                copyProperties(source, target);
                break;
            }

            case 1 /* AdjustableArrowCap */:
            {
                target = new AdjustableArrowCap(source);
                break;
            }

            default:
            {
                // An unknown type releases the paths of the intermediate copy before throwing.
                source.releaseCaps();
                throw new NotSupportedException();
            }

        }
        return target;
    }

    /**
     * Releases the cap paths
     */
    private boolean releaseCaps() {
        return disposeCaps();
    }

    /**
     * Clones this instance into the given reference
     *
     * @param copy Placeholder reference to the target class custom line cap from the clone
     * @return True if cloning was successful
     */
    private boolean tryClone(com.belvovio.redaction.internal.common.net.ms.lang.Ref2<CustomLineCap> copy) {
        return !((copy == null)) && cloneInto(copy);
    }
}
