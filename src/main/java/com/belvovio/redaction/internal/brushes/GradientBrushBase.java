package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.Color2;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.arrays.PointArrays;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a base brush with gradient.
 */
@SerializableType
public abstract class GradientBrushBase extends TransformableBrush {

    /**
     * Only one of points and path is set, depending on the constructor; the other stays null.
     */
    private Point3[] points;
    private final Point3 startPoint = new Point3();
    private final Point3 endPoint = new Point3();
    private Color2 path;

    protected GradientBrushBase(Point3[] points) {
        validatePoints(points);
        this.points = PointArrays.copy(points);
        // The start point defaults to the average of the points. The end point stays a default
        // Point3.
        computeCentroid(this.points).copyTo(this.startPoint);
    }

    protected GradientBrushBase(Color2 path) {
        if (path == null) {
            throw new ArgumentNullException("Gradient path can not be null");
        }
        this.path = path;
    }

    /**
     * Gets the points of the gradient. There are at least 2 of them.
     */
    public Point3[] getPoints() {
        // Null when the brush was built from a path. Returns the stored array itself, so changes
        // to it affect the brush.
        return this.points;
    }

    /**
     * Gets the path of the gradient.
     */
    public Color2 getPath() {
        return this.path;
    }

    /**
     * Gets position of the start of the gradient path.
     */
    public Point3 getStartPoint() {
        return this.startPoint;
    }

    /**
     * Sets position of the start of the gradient path.
     */
    public void setStartPoint(Point3 point) {
        point.copyTo(this.startPoint);
    }

    /**
     * Gets position of the end of the gradient path.
     */
    public Point3 getEndPoint() {
        return this.endPoint;
    }

    /**
     * Sets position of the end of the gradient path.
     */
    public void setEndPoint(Point3 point) {
        point.copyTo(this.endPoint);
    }

    private static void validatePoints(Point3[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 points.");
        }
    }

    /**
     * Mean of the points, summed in double and narrowed to float at the end. For (0,0), (2,0),
     * (2,4) and (0,4) the factor is 0.25 and the centroid is (1,2). The caller has already checked
     * for at least 2 points.
     */
    private static Point3 computeCentroid(final Point3[] points) {
        double cx = 0, cy = 0;
        final double factor = 1.0 / points.length;
        for (final Point3 point : points) {
            cx += factor * point.getX();
            cy += factor * point.getY();
        }
        return new Point3((float) cx, (float) cy);
    }
}
