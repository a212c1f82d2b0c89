/*
 * Base for gradient brushes defined by rectangular bounds, an angle and rotate and scale flags.
 * Each constructor normalizes the bounds and then derives the brush transform from them once
 * through createTransform. The angle is either given, defaulted to 45, or inferred from the corner
 * the start point occupies. Later calls to setBounds or setAngle update only the fields and do not
 * rebuild the transform.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.ColorUtils;
import com.belvovio.redaction.internal.imaging.Matrix;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.FloatPoint;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.PointF;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing2d.TextureBrush;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing2d.TransformMatrix;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a gradient brush with bounds and an angle.
 */
@SerializableType
public abstract class AngledGradientBrush extends TransformableBrush {

    /**
     * applyBounds writes into this instance instead of replacing it.
     */
    private ColorUtils bounds = new ColorUtils();
    private float angle;
    private boolean rotateWithShape;
    private boolean scaled;

    protected AngledGradientBrush() {
        // Defaults are 45 degrees over a unit square at the origin.
        this.angle = 45.0f;
        this.bounds = new ColorUtils(0, 0, 1, 1);
        this.setTransform(createTransform(this.bounds));
    }

    protected AngledGradientBrush(Point3 startPoint, Point3 endPoint) {
        // Bounds come from the two points, and the angle is then inferred from where startPoint
        // sits within them.
        this.applyBounds(ColorUtils.fromPoints(startPoint, endPoint));
        this.angle = computeAngle(this.bounds, startPoint);
        this.setTransform(createTransform(this.bounds));
    }

    protected AngledGradientBrush(ColorUtils bounds, float angle, boolean rotateWithShape) {
        this.applyBounds(bounds);
        this.angle = angle;
        this.rotateWithShape = rotateWithShape;
        this.setTransform(createTransform(this.bounds));
    }

    /**
     * Gets the boundaries of the brush.
     */
    public ColorUtils getBounds() {
        return this.bounds;
    }

    /**
     * Sets the boundaries of the brush. A zero width or height is replaced by 1.
     */
    public void setBounds(final ColorUtils value) {
        // Only the stored bounds change; the transform built at construction stays as it was.
        this.applyBounds(value);
    }

    /**
     * Gets the angle of the direction of the gradient.
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * Sets the angle of the direction of the gradient.
     */
    public void setAngle(float value) {
        // Only the field changes; the transform built at construction is not recomputed.
        this.angle = value;
    }

    /**
     * Indicates whether the gradient should rotate with the shape.
     */
    public boolean isRotateWithShape() {
        return this.rotateWithShape;
    }

    /**
     * Sets whether the gradient should rotate with the shape.
     */
    public void setRotateWithShape(final boolean value) {
        this.rotateWithShape = value;
    }

    /**
     * Indicates whether the gradient is scaled.
     */
    public boolean isScaled() {
        return this.scaled;
    }

    /**
     * Sets whether the gradient is scaled.
     */
    public void setScaled(final boolean value) {
        this.scaled = value;
    }

    private static Matrix createTransform(final ColorUtils bounds) {
        // Degenerate bounds yield a default Matrix instead of a gradient transform.
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            return new Matrix();
        }

        final float left = bounds.getLeft();
        final float right = bounds.getLeft() + bounds.getWidth();
        final float top = bounds.getTop();
        final float bottom = bounds.getTop() + bounds.getHeight();

        // The gradient runs from the bottom-left corner to the top-right one, e.g. left 10, top
        // 20, width 30, height 40 gives (10,60) and (40,20); the TextureBrush's transform supplies
        // the six matrix elements.
        final FloatPoint p1 = new FloatPoint(left, bottom);
        final FloatPoint p2 = new FloatPoint(right, top);
        final TextureBrush brush = new TextureBrush(p1, p2, PointF.getEmpty(), PointF.getEmpty());
        final TransformMatrix transform = brush.getTransform();

        float[] elements = transform.getElements();

        return new Matrix(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }

    private static float computeAngle(final ColorUtils bounds, final Point3 startPoint) {
        float angle;
        // Exact float comparisons: a start point matching the left and the top gives 45, left only
        // gives 315, top only gives 135, and neither gives 225; any other x counts as the right
        // side and any other y as the bottom.
        if (startPoint.getX() == bounds.getLeft()) {
            if (startPoint.getY() == bounds.getTop()) {
                angle = 45.0f;
            } else {
                angle = 315.0f;
            }
        } else {
            if (startPoint.getY() == bounds.getTop()) {
                angle = 135.0f;
            } else {
                angle = 225.0f;
            }
        }

        return angle;
    }

    private void applyBounds(final ColorUtils bounds) {
        // A zero width or height becomes 1 on the passed-in object itself before it is copied, so
        // the caller's bounds change too; e.g. 0x5 is stored as 1x5.
        if (bounds.getWidth() == 0) {
            bounds.setWidth(1.0f);
        }

        if (bounds.getHeight() == 0) {
            bounds.setHeight(1.0f);
        }

        bounds.copyTo(this.bounds);
    }

}
