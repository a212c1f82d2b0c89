package com.belvovio.redaction.internal.core.engine.imaging.internal.rotateflip;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.engine.imaging.coreexceptions.CoreException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.ImageTransform;

/**
 * Implements RotateFlip primitives for Point transformations.
 */
public class RotateFlipPointTransform implements ImageTransform {
    /**
     * This is the pivot for every rotateFlip formula. Being float, it keeps fractional centers
     * such as 12.5 exact.
     */
    private final float centerX;
    private final float centerY;

    /**
     * Sets source point
     *
     * @param value the value to set
     */
    public final void setSourcePoint(Point3 value) {
        sourcePoint = value.copy();
    }

    private Point3 sourcePoint = new Point3();

    /**
     * Returns result of the transform box
     *
     * @return the result of the transform box
     */
    public final Point3 getResultPoint() {
        return resultPoint.copy();
    }

    private Point3 resultPoint = new Point3();

    /**
     * Initializes a new instance of the class.
     *
     * @param centerX  The center X-coordinate of the box being transformed.
     * @param centerY  The center Y-coordinate of the box being transformed.
     */
    public RotateFlipPointTransform(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Creates the resulting offset of the boundary rectangle.
     *
     * @param boxWidth the source box width.
     * @param boxHeight the source box height.
     * @param rotateFlipType type of rotation.
     * @return the resulting offset of the boundary rectangle
     */
    public static Point2 createRotateFlipOffset(int boxWidth, int boxHeight, int rotateFlipType) {
        // Gives the shift to add after transforming about a center of (0,0) so that the box starts
        // at (0,0) again. Where width and height swap, boxHeight supplies x. Example: a 200x100
        // box under type 1 lands at x from -100 to 0, so the offset is (100,0). Types outside the
        // listed values throw.
        switch (rotateFlipType) {
            case 0:
            case 5:
            case 11:
            case 14:
                return new Point2(0, 0);
            case 1:
            case 15:
                return new Point2(boxHeight, 0);
            case 2:
            case 12:
                return new Point2(boxWidth, boxHeight);
            case 3:
            case 13:
                return new Point2(0, boxWidth);
            case 4:
            case 10:
                return new Point2(boxWidth, 0);
            case 6:
            case 8:
                return new Point2(0, boxHeight);
            case 7:
            case 9:
                return new Point2(boxHeight, boxWidth);
            default:
                throw new ArgumentException("Unknown RotateFlip Type");
        }
    }

    /**
     * Applies the specified rotate flip type to the point.
     *
     * @param rotateFlipType Rotate flip type.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        {
            // Each pair of types shares one formula over the offsets (dx,dy) from source to
            // center. Types 0 and 14 are not listed and throw here, although
            // createRotateFlipOffset accepts them.
            switch (rotateFlipType) {
                case 1:
                case 15: {
                    // Maps (dx,dy) to (-dy,dx), a quarter turn. Example with center (50,50):
                    // source (60,50) becomes (50,60).
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX - (point.getY() - this.centerY),
                            this.centerY + (point.getX() - this.centerX));
                }
                break;

                case 2:

                case 12: {
                    // Reflects through the center, negating both offsets.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX + (this.centerX - point.getX()),
                            this.centerY + (this.centerY - point.getY()));
                }
                break;

                case 3:

                case 13: {
                    // Maps (dx,dy) to (dy,-dx), the opposite quarter turn to types 1 and 15.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX + (point.getY() - this.centerY),
                            this.centerY - (point.getX() - this.centerX));
                }
                break;

                case 4:

                case 10: {
                    // Mirrors x about centerX and keeps y.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX + (this.centerX - point.getX()), point.getY());
                }
                break;

                case 5:

                case 11: {
                    // Swaps the offsets, (dx,dy) to (dy,dx), a transpose about the center.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX + (point.getY() - this.centerY),
                            this.centerY + (point.getX() - this.centerX));
                }
                break;

                case 6:

                case 8: {
                    // Mirrors y about centerY and keeps x.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(point.getX(), this.centerY + (this.centerY - point.getY()));
                }
                break;

                case 7:

                case 9: {
                    // Maps (dx,dy) to (-dy,-dx), a transpose across the other diagonal.
                    Point3 point = this.sourcePoint.copy();
                    this.resultPoint = new Point3(this.centerX - (point.getY() - this.centerY),
                            this.centerY - (point.getX() - this.centerX));
                }
                break;

                default:
                    throw new CoreException("Unsupported rotate flip operation.");
            }
        }
    }

    /**
     * Applies the specified image resizing size.
     *
     * @param newWidth  The new width.
     * @param newHeight The new height.
     * @param i_quality Image interpolation mode.
     */
    @Override
    public final void resize(int newWidth, int newHeight, int i_quality) {
        //ignored
    }


    /**
     * Scale by scale parameters.
     *
     * @param f_scaleWidth  X-scale parameter.
     * @param f_scaleHeight Y-scale parameter.
     * @param i_quality     Image interpolation mode.
     */
    @Override
    public final void scale(double f_scaleWidth, double f_scaleHeight, int i_quality) {
        //ignored
    }

    /**
     * Applies the specified rotation.
     *
     * @param angle            The angle in degrees.
     * @param i_clockwise      Gets a value indicating whether rectangle will be rotated clockwise or not.
     * @param i_backgroundFill Image resulting area background color.
     */
    @Override
    public final void rotate(float angle, boolean i_clockwise, ColorIndexMap i_backgroundFill) {
        //ignored
    }

    /**
     * Sets the result to the source point offset by the location of the given rectangle.
     *
     * @param i_result rectangle whose location is subtracted from the source point.
     */
    @Override
    public final void applyBounds(Rectangle2 i_result) {
        // Reads sourcePoint, not resultPoint, so this replaces any earlier rotateFlip result.
        // Example: source (30,40) with bounds at (10,5) gives (20,35).
        resultPoint = new Point3(sourcePoint.copy().getX() - i_result.getLeft(), sourcePoint.copy().getY() - i_result.getTop());
    }
}
