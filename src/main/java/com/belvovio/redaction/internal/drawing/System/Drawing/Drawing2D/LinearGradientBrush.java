/*
 * Builds a java.awt Paint for a linear gradient from two points and two colors, or from a
 * multi-stop blend. Construction turns the points into a normalized bounding rectangle, an angle
 * in degrees and a horizontal axis along that rectangle's top edge. updateTransform then folds the
 * angle into the brush transform by rotating and stretching about the rectangle's center.
 * createPaint takes its stops from a ColorBlend if one was set, otherwise from a Blend with more
 * than two factors, otherwise from the start and end colors. It passes them, with the axis, a
 * cycle method and two scales, to ScaledLinearGradientPaint.
 */
package com.belvovio.redaction.internal.drawing.System.Drawing.Drawing2D;

import com.belvovio.redaction.internal.drawing.common.ms.System.ArgumentException;
import com.belvovio.redaction.internal.drawing.common.ms.System.ArgumentException2;
import com.belvovio.redaction.internal.drawing.common.ms.System.ArrayUtil;
import com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.GradientPaintBase;
import com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.MatrixUtils;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Brush;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Color2;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.FloatRectangle;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.Point2;
import com.belvovio.redaction.internal.drawing.common.ms.System.Drawing.PointF;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class LinearGradientBrush extends Brush {
    /**
     * Bounding box of the two construction points, with positive width and height. A near-zero
     * side is given the length of the other side.
     */
    private FloatRectangle gradientRect = new FloatRectangle();
    /**
     * Chooses the corner-adjusting branch in updateTransform; reset and setLinePoints both set it
     * to false.
     */
    private boolean flipped = false;
    /**
     * Set by setColorBlend and not cleared by reset. While it is true, getBlend returns null and
     * createPaint draws its stops from colorBlend.
     */
    private boolean colorBlendSet = false;
    private boolean blendActive = false;
    /**
     * Gradient direction in degrees, worked out by setLinePoints from the point pair; 45 until
     * then.
     */
    private double angle = 45;
    /**
     * Set by enableReflect; forces the REFLECT cycle whatever wrapMode holds.
     */
    private boolean reflectWrap = false;
    /**
     * Axis ends handed to the paint. setLinePoints puts them at the two ends of the rectangle's
     * top edge, and the transform carries the direction.
     */
    private PointF startPoint = new PointF(0f, 0f);
    private PointF endPoint = new PointF(0f, 0f);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    /**
     * Passed to ScaledLinearGradientPaint. createPaint resets both to 1 whenever it uses a
     * ColorBlend or a multi-factor Blend.
     */
    float startScale = 1f;
    float endScale = 1f;
    private boolean gammaCorrected;
    /**
     * createPaint maps 1 or 3 to REFLECT and 4 to NO_CYCLE; any other value gives REPEAT.
     */
    int wrapMode;

    /**
     * Holds the last paint built by createPaint, which builds a new one on every call rather than
     * returning this. Color and blend setters set it to null.
     */
    private com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.ScaledLinearGradientPaint cachedBrush = null;
    private ColorBlend colorBlend;
    private Blend blend;

    @Override
    protected Paint createPaint() {
        // Default stops are the start color at 0 and the end color at 1. Each channel is masked to
        // 0..255 for java.awt.Color.
        float[] positions = {0f, 1f};
        Color[] colors = {
                new Color(startColor.getR() & 0xff, startColor.getG() & 0xff,
                        startColor.getB() & 0xff, startColor.getA() & 0xff),
                new Color(endColor.getR() & 0xff, endColor.getG() & 0xff,
                        endColor.getB() & 0xff, endColor.getA() & 0xff)
        };
        // A ColorBlend with at least one color takes priority over the Blend, and its positions
        // and colors are copied index by index.
        if (colorBlendSet && colorBlend.getColors() != null && colorBlend.getColors().length > 0) {
            positions = new float[colorBlend.getPositions().length];
            colors = new Color[colorBlend.getColors().length];
            for (int i = 0; i < colorBlend.getPositions().length; i++)
                positions[i] = colorBlend.getPositions()[i];
            for (int i = 0; i < colorBlend.getColors().length; i++) {
                Color2 color = colorBlend.getColors()[i];
                colors[i] = new Color(color.getR() & 0xff, color.getG() & 0xff, color.getB() & 0xff, color.getA() & 0xff);
            }
            // Clearing blendActive keeps later calls out of the Blend branch.
            startScale = 1f;
            endScale = 1f;
            blendActive = false;
        } else if (blendActive && getBlend() != null && getBlend().getFactors().length > 2) {
            positions = new float[getBlend().getPositions().length];
            colors = new Color[getBlend().getFactors().length];
            for (int i = 0; i < getBlend().getPositions().length; i++)
                positions[i] = getBlend().getPositions()[i];
            float a, r, g, b;
            // The first factor is interpolated from the end color, then it alternates
            boolean fromStart = false;
            // Per-channel differences, end minus start, shared by every factor.
            a = (endColor.getA() & 0xff) - (startColor.getA() & 0xff);
            r = (endColor.getR() & 0xff) - (startColor.getR() & 0xff);
            g = (endColor.getG() & 0xff) - (startColor.getG() & 0xff);
            b = (endColor.getB() & 0xff) - (startColor.getB() & 0xff);
            for (int i = 0; i < getBlend().getFactors().length; i++) {
                float factor = getBlend().getFactors()[i];
                // Both formulas give the same channel value. With start R 0, end R 200 and factor
                // 0.25, 0 + 0.25×200 and 200 − 0.75×200 are both 50. The formulas alternate by
                // index, starting with the end-based one. An exception while building a color is
                // caught, and that slot stays null.
                try {
                    colors[i] = Color2.toAwtColor(fromStart
                                    ? Color2.fromArgb(
                                    (int) ((startColor.getA() & 0xff) + factor * a),
                                    (int) ((startColor.getR() & 0xff) + factor * r),
                                    (int) ((startColor.getG() & 0xff) + factor * g),
                                    (int) ((startColor.getB() & 0xff) + factor * b)
                            )
                                    : Color2.fromArgb(
                                    (int) ((endColor.getA() & 0xff) - (1 - factor) * a),
                                    (int) ((endColor.getR() & 0xff) - (1 - factor) * r),
                                    (int) ((endColor.getG() & 0xff) - (1 - factor) * g),
                                    (int) ((endColor.getB() & 0xff) - (1 - factor) * b)
                            )
                    );
                } catch (Exception e) {
                }
                fromStart = !fromStart;
            }
            startScale = 1f;
            endScale = 1f;
        }

        GradientPaintBase.CycleMethod cm = GradientPaintBase.CycleMethod.REPEAT;
        // reflectWrap is checked first, so it wins over wrapMode 4.
        if (reflectWrap || wrapMode == 1 || wrapMode == 3) {
            cm = GradientPaintBase.CycleMethod.REFLECT;
        } else
            if (wrapMode == 4)
                cm = GradientPaintBase.CycleMethod.NO_CYCLE;
        // The result is stored in cachedBrush and returned.
        cachedBrush = new com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.ScaledLinearGradientPaint(startPoint.getX(),
                startPoint.getY(), endPoint.getX(), endPoint.getY(),
                positions, colors, cm, startScale, endScale
        );
        return cachedBrush;
    }

    void enableReflect() {
        reflectWrap = true;
    }

    private void resetBlend() {
        // A one-entry Blend with factor 1 at position 0.
        blend = new Blend(1);
        blend.setFactors(new float[]{1f});
        blend.setPositions(new float[]{0f});
    }

    /**
     * Puts the geometry and blend state back to their initial values before new points are
     * applied. colorBlendSet, blendActive, reflectWrap and both colors keep their values.
     */
    private void reset() {
        wrapMode = 0;
        setTransform4(new Matrix());
        gradientRect = new FloatRectangle();
        gammaCorrected = false;
        angle = 45;
        flipped = false;
        colorBlend = new ColorBlend(0);
        resetBlend();
    }

    /**
     * Starts from the current brush transform and composes it with a stretch and a rotation by
     * angle about the rectangle's center. The x stretch is (|cos|·w + |sin|·h)/w and the y stretch
     * is (|sin|·w + |cos|·h)/h. For a 100 by 100 rectangle at 45 degrees both are about 1.414, so
     * the rotated axis reaches the far corners; at 0 degrees both are 1.
     */
    private void updateTransform() {
        Point2D[] localPoints ={
            new Point2D.Double(0,0),
                new Point2D.Double(0,0),
                new Point2D.Double(0,0)
        };
        Rectangle2D rect2D = new Rectangle2D.Double(
                getRectangle().getX(), getRectangle().getY(),
                getRectangle().getWidth(), getRectangle().getHeight()
        );

        double degreeRadian = Math.toRadians(angle);
        double sin = Math.sin(degreeRadian), cos = Math.cos(degreeRadian);
        double asin = Math.abs(sin), acos = Math.abs(cos);
        double cx = rect2D.getX() + rect2D.getWidth() / 2;
        double cy = rect2D.getY() + rect2D.getHeight() / 2;

        AffineTransform mtx = getTransform3().getTransform();
        // Points are moved so the center sits at the origin, stretched, rotated and moved back,
        // and only then go through the existing brush transform.
        mtx.translate(cx,cy);
        mtx.rotate(degreeRadian);
        mtx.scale((acos*rect2D.getWidth() + asin*rect2D.getHeight())/rect2D.getWidth(),
                (asin*rect2D.getWidth() + acos*rect2D.getHeight())/rect2D.getHeight());
        mtx.translate(-cx, -cy);
        setTransform4(new Matrix(mtx));
        // The matrix is rebuilt from corner points only when flipped is set and neither sin nor
        // cos is zero, that is, when the angle is not a multiple of 90 degrees.
        if (flipped && !MatrixUtils.isZero(cos) && !MatrixUtils.isZero(sin)) {
                AffineTransform matrix = mtx;
            double right = rect2D.getX() + rect2D.getWidth();
            double bottom = rect2D.getY() + rect2D.getHeight();
            // The top-left, top-right and bottom-left corners are mapped through the matrix above.
            // Each is then slid along a line of slope k, taken from the aspect ratio and the
            // angle, onto a side of the rectangle. The quadrant of the angle decides which
            // coordinate of each point is kept.
            localPoints[0].setLocation(rect2D.getX(), rect2D.getY());
            localPoints[1].setLocation(right, rect2D.getY());
            localPoints[2].setLocation(rect2D.getX(), bottom);
            MatrixUtils.transformPoints(matrix,localPoints);

            double k = rect2D.getWidth() / rect2D.getHeight();
            if (sin > 0 && cos > 0) {
                k = -1 / (k*Math.tan(degreeRadian));
                localPoints[0].setLocation(localPoints[0].getX(), (k * (localPoints[0].getX() - rect2D.getX())) + rect2D.getY());
                localPoints[1].setLocation(right + (localPoints[1].getY() - bottom)/k, localPoints[1].getY());
                localPoints[2].setLocation(rect2D.getX() + (localPoints[2].getY() - rect2D.getY())/k, localPoints[2].getY());
            } else if (sin > 0 && cos < 0) {
                // The second-quadrant case here and the fourth-quadrant case below take the
                // tangent of the angle shifted back by π/2 and 3π/2.
                k =  -1/ (k*Math.tan(degreeRadian - 1.5707963267948966));
                localPoints[0].setLocation(right + (localPoints[0].getY() - bottom)/k, localPoints[0].getY());
                localPoints[1].setLocation(localPoints[1].getX(), bottom + k*(localPoints[1].getX() - right));
                localPoints[2].setLocation(localPoints[2].getX(), rect2D.getY() + k*(localPoints[2].getX() - rect2D.getX()));
            } else if (sin < 0 && cos < 0) {
                k = -1/ (k*Math.tan(degreeRadian));
                localPoints[0].setLocation(localPoints[0].getX(), bottom + k*(localPoints[0].getX() - right));
                localPoints[1].setLocation(rect2D.getX() + (localPoints[1].getY() - rect2D.getY())/k, localPoints[1].getY());
                localPoints[2].setLocation(right + (localPoints[2].getY() - bottom)/k, localPoints[2].getY());
            } else {
                k = -1/(k*Math.tan(degreeRadian - 4.71238898038469));
                localPoints[0].setLocation(rect2D.getX() + (localPoints[0].getY() - rect2D.getY())/k, localPoints[0].getY());
                localPoints[1].setLocation(localPoints[1].getX(), rect2D.getY() + k*(localPoints[1].getX() - rect2D.getX()));
                localPoints[2].setLocation(localPoints[2].getX(), bottom + k*(localPoints[2].getX() - right));
            }

            // The transform built from the rectangle and the three adjusted corners replaces the
            // one set above.
            setTransform4(new Matrix(
                    new FloatRectangle((float)rect2D.getX(), (float)rect2D.getY(), (float)rect2D.getWidth(), (float)rect2D.getHeight()),
                    new PointF[]{
                        new PointF((float) localPoints[0].getX(), (float)localPoints[0].getY()),
                            new PointF((float)localPoints[1].getX(), (float)localPoints[1].getY()),
                            new PointF((float)localPoints[2].getX(), (float)localPoints[2].getY())
                    }
            ));
        }

    }

    private void setLinePoints(PointF point1, PointF point2, Color2 color1,
                               Color2 color2, int wrapMode) {
        int flippedx = 0;
        int flippedy = 0;
        // Null points throw before reset runs, so a failed call leaves the brush as it was.
        if (point1 == null || point2 == null)
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        reset();

        // Tolerance below which a width or height counts as zero.
        double NORMERR = 9.999999747378752e-06;

        this.wrapMode = wrapMode;
        startColor = Color2.fromArgbValue(color1.toArgb());
        endColor = Color2.fromArgbValue(color2.toArgb());
        flipped = false;

        // Width and height start as signed deltas, and x and y take the smaller coordinate.
        // Negative sides are then made positive and recorded in flippedx and flippedy. From
        // (10,20) to (0,20): width −10 becomes 10 at x 0, with flippedx 1.
        gradientRect.setWidth(point2.getX() - point1.getX());
        gradientRect.setHeight(point2.getY() - point1.getY());
        gradientRect.setX(gradientRect.getWidth() < 0 ? point2.getX() : point1.getX());
        gradientRect.setY(gradientRect.getHeight() < 0 ? point2.getY() : point1.getY());

        if (gradientRect.getWidth() < 0) {
            gradientRect.setWidth(-gradientRect.getWidth());
            flippedx = 1;
        }
        if (gradientRect.getHeight() < 0) {
            gradientRect.setHeight(-gradientRect.getHeight());
            flippedy = 1;
        }

        // Height is tested first, so a zero-height line, including two equal points, becomes a
        // square of side width centered on the line. In the example above, height becomes 10, y
        // becomes 15 and angle becomes 180.
        if ((gradientRect.getHeight() >= -NORMERR
                && gradientRect.getHeight() <= NORMERR)) {

            gradientRect.setHeight(gradientRect.getWidth());
            gradientRect.setY(gradientRect.getY() - gradientRect.getHeight() / 2);
            angle = (flippedx != 0) ? 180 : 0;

        } else if ((gradientRect.getWidth() >= -NORMERR
                && gradientRect.getWidth() <= NORMERR)) {

            // A vertical line is squared the same way. From (5,0) to (5,40), width becomes 40, x
            // becomes −15 and angle becomes 90; an upward line gives 270.
            gradientRect.setWidth(gradientRect.getHeight());
            gradientRect.setX(gradientRect.getX() - gradientRect.getWidth() / 2);
            angle = (flippedy != 0) ? 270 : 90;

        } else {
            // Otherwise the angle is atan(height/width), mirrored for each flipped axis. From
            // (0,0) to (10,−10) the angle is 45, then 360 − 45 = 315. Flipping both axes turns 45
            // into 135 and then 225.
            double direction = Math.toDegrees(Math.atan(
                    gradientRect.getHeight() / gradientRect.getWidth()));

            if (flippedx != 0)
                direction = 180.0 - direction;
            if (flippedy != 0)
                direction = 360.0 - direction;

            this.angle = direction;

        }

        // The axis spans the top edge; updateTransform must run after the rectangle and angle are
        // final, because it reads both.
        startPoint.setX(gradientRect.getX());
        startPoint.setY(gradientRect.getY());
        endPoint.setX(gradientRect.getX() + gradientRect.getWidth());
        endPoint.setY(gradientRect.getY());

        updateTransform();

    }

    /**
     * Each branch passes the float form of both nodes, copies of both colors and wrap mode 0 to
     * setLinePoints, which sets up all the geometry.
     */
    private LinearGradientBrush(
            com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode startNode,
            com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode endNode,
            Color2 startColor, Color2 endColor) {
        Point2 startPoint1 = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPoint(startNode);
        Point2 endPoint1 = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPoint(endNode);
        Point2 startPoint2 = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toRoundedPoint(startNode);
        Point2 endPoint2 = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toRoundedPoint(endNode);
        PointF startQPoint = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPointF(startNode);
        PointF endQPoint = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPointF(endNode);

        if (!startPoint1.equals(endPoint1))
            setLinePoints(startQPoint,
                    endQPoint,
                    startColor.copy(), endColor.copy(), 0);
        else if (!startPoint2.equals(endPoint2)) {
            setLinePoints(startQPoint,
                    endQPoint,
                    startColor.copy(), endColor.copy(), 0);
        } else {
            PointF startPoint = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPointF(startNode);
            PointF endPoint = com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.toPointF(endNode);
            setLinePoints(startPoint, endPoint,
                    startColor.copy(), endColor.copy(), 0);
        }
        cachedBrush = null;
    }

    public LinearGradientBrush(
            PointF startNode,
            PointF endNode,
            Color2 startColor, Color2 endColor) {
        // Wraps each PointF in a PointNode and passes copy() of each color to the private
        // constructor.
        this(com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.fromPointF(startNode),
                com.belvovio.redaction.internal.drawing.common.ms.core.System.Drawing.Drawing2D.PointNode.fromPointF(endNode),
                startColor.copy(), endColor.copy());
    }


    public Blend getBlend() {
        // Returns null once any ColorBlend has been set, although the stored Blend is kept.
        if (colorBlendSet) return null;
        return blend;
    }

    public void setColorBlend(ColorBlend blend) {
        // The flag is set before the argument checks, so a null or empty blend switches the brush
        // to ColorBlend mode and then throws. A valid blend is stored by reference. Its first and
        // last colors become the start and end colors: for red, green, blue the start is red and
        // the end is blue.
        colorBlendSet = true;
        if (blend == null)
            throw new ArgumentException2("ColorBlend");
        if (blend.getColors() == null || blend.getColors().length == 0)
            throw new ArgumentException("ColorBlend");
        colorBlend = blend;
        colorBlend.getColors()[0].copyTo(startColor);
        colorBlend.getColors()[colorBlend.getColors().length - 1].copyTo(endColor);
        cachedBrush = null;
    }

    public Color2[] getLinearColors() {
        Color2[] ret = ArrayUtil.newArray(Color2.class, 2);
        // The start color goes to slot 0 and the end color to slot 1, through copyTo.
        startColor.copyTo(ret[0]);
        endColor.copyTo(ret[1]);
        return ret;
    }

    public void setLinearColors(Color2[] linearColor) {
        // Only indexes 0 and 1 are read. A shorter array throws ArrayIndexOutOfBoundsException,
        // and extra entries are ignored.
        if (linearColor == null)
            throw new ArgumentException2("colors");
        startColor = Color2.fromArgbValue(linearColor[0].toArgb());
        endColor = Color2.fromArgbValue(linearColor[1].toArgb());
        cachedBrush = null;

    }

    public FloatRectangle getRectangle() {
        return gradientRect;
    }

    /**
     * Gets the transformation <see cref="System.Drawing.Drawing2D.Matrix"/>
     * that defines a local geometric transformation for this <see cref="System.Drawing.Drawing2D.LinearGradientBrush"/>.
     */
    public Matrix getTransform3() {
        return getTransform();
    }

    public void setTransform4(Matrix value) {
        // Writes through the base Brush's setTransform2; reset and updateTransform use it to
        // install the identity and the computed matrices.
        this.setTransform2(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    @Override
    public Object copyAll() {
        // copyBrush supplies the base copy. Then each blend array is cloned so the copy can
        // replace entries without touching this brush, although a cloned Color2 array still holds
        // the same Color2 objects. setLinearColors clears the copy's cached paint again.
        LinearGradientBrush newBrush = (LinearGradientBrush) copyBrush();
        if (newBrush.cachedBrush != null)
            newBrush.cachedBrush = null;
        if (colorBlend != null) {
            newBrush.colorBlend = new ColorBlend();
            if (colorBlend.getColors() != null)
                newBrush.colorBlend.setColors((Color2[]) colorBlend.getColors().clone());
            if (colorBlend.getPositions() != null)
                newBrush.colorBlend.setPositions((float[]) colorBlend.getPositions().clone());
        }
        if (blend != null) {
            newBrush.blend = new Blend();
            if (blend.getFactors() != null)
                newBrush.blend.setFactors((float[]) blend.getFactors().clone());
            if (blend.getPositions() != null)
                newBrush.blend.setPositions((float[]) blend.getPositions().clone());
        }
        newBrush.setLinearColors((Color2[]) getLinearColors().clone());
        // The angle, mode and scale fields are copied by value, and the rectangle and axis points
        // through copy().
        newBrush.angle = this.angle;
        newBrush.flipped = this.flipped;
        newBrush.gradientRect = this.gradientRect.copy();
        newBrush.colorBlendSet = this.colorBlendSet;
        newBrush.startScale = this.startScale;
        newBrush.endScale = this.endScale;
        newBrush.gammaCorrected = this.gammaCorrected;
        newBrush.wrapMode = this.wrapMode;
        newBrush.startPoint = startPoint.copy();
        newBrush.endPoint = this.endPoint.copy();

        return newBrush;
    }
}
