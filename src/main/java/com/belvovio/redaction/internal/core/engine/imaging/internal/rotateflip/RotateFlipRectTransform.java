package com.belvovio.redaction.internal.core.engine.imaging.internal.rotateflip;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.core.engine.imaging.coreexceptions.CoreException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.ImageTransform;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.MathUtils;
import com.belvovio.redaction.internal.core.engine.imaging.internal.helpers.NumberHelper;
import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.TypeHelper;

/**
 * Implements RotateFlip transformation for a rectangle.
 */
public class RotateFlipRectTransform implements ImageTransform {
    private final int centerX;

    /**
     * Gets result of the transforming.
     *
     * @return the result of the transforming
     */
    public final Rectangle2 getResultRect() {
        // Returns the stored rectangle itself; the point transform's getter returns a copy
        // instead.
        return resultRect;
    }

    private final int centerY;
    private final Rectangle2 sourceRect = new Rectangle2();
    private Rectangle2 resultRect = new Rectangle2();

    /**
     * Copies the given rectangle into the source rectangle.
     *
     * @param otherRect the other rectangle structure.
     */
    public final void mergeInto(Rectangle2 otherRect) {
        // Fills the final sourceRect in place. Until this is called, every transform works on a
        // default Rectangle2.
        otherRect.copyTo(sourceRect);
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param centerX The center X-coordinate of the rectangle being transformed.
     * @param centerY The center Y-coordinate of the rectangle being transformed.
     */
    public RotateFlipRectTransform(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Applies the specified rotate flip type to the rectangle.
     *
     * @param rotateFlipType Rotate flip type.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        {
            // Uses the same formulas as the point transform, applied to whichever source edges end
            // up top-left. Types 1, 3, 5 and 7, with their partners, swap width and height. Types
            // 0 and 14 throw.
            switch (rotateFlipType) {
                case 1:
                case 15: {
                    // A quarter turn of this direction moves the bottom edge to the left, so
                    // bottom feeds the new left.
                    Rectangle2 rect = this.sourceRect.copy();
                    this.resultRect = new Rectangle2(this.centerX - (rect.getBottom() - this.centerY),
                            this.centerY + (rect.getLeft() - this.centerX), rect.getHeight(),
                            rect.getWidth());
                }
                break;

                case 2:
                case 12: {
                    Rectangle2 rect = this.sourceRect.copy();
                    // After reflecting through the center, right and bottom become the new left
                    // and top.
                    this.resultRect = new Rectangle2(this.centerX + (this.centerX - rect.getRight()),
                            this.centerY + (this.centerY - rect.getBottom()), rect.getWidth(),
                            rect.getHeight());
                }
                break;

                case 3:
                case 13: {
                    Rectangle2 rect = this.sourceRect.copy();
                    // The nested expression reduces to centerX + (top - centerY).
                    this.resultRect = new Rectangle2(this.centerX + (this.centerX - (this.centerX - (rect.getTop() - this
                            .centerY))),
                            this.centerY + -(rect.getRight() - this.centerX),
                            rect.getHeight(), rect.getWidth());
                }
                break;

                case 4:
                case 10: {
                    Rectangle2 rect = this.sourceRect.copy();
                    // Only x is mirrored, so the right edge becomes the new left.
                    this.resultRect = new Rectangle2(this.centerX + (this.centerX - rect.getRight()), rect.getTop(),
                            rect.getWidth(),
                            rect.getHeight());
                }
                break;

                case 5:
                case 11: {
                    Rectangle2 rect = this.sourceRect.copy();
                    this.resultRect = new Rectangle2(this.centerX + (this.centerX - (this.centerX - (rect.getTop() - this
                            .centerY))),
                            this.centerY + (rect.getLeft() - this.centerX),
                            rect.getHeight(), rect.getWidth());
                }
                break;

                case 6:
                case 8: {
                    Rectangle2 rect = this.sourceRect.copy();
                    this.resultRect = new Rectangle2(rect.getLeft(),
                            this.centerY + (this.centerY - rect.getBottom()),
                            rect.getWidth(), rect.getHeight());
                }
                break;

                case 7:
                case 9: {
                    Rectangle2 rect = this.sourceRect.copy();
                    this.resultRect = new Rectangle2(this.centerX - (rect.getBottom() - this.centerY),
                            this.centerY + -(rect.getRight() - this.centerX),
                            rect.getHeight(), rect.getWidth());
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
        // Factors are old size over new size. Example: width 200 resized to 100 gives scaleX 2, so
        // left 50 becomes 25. A new size of zero makes the factor infinite or NaN, which
        // setScaledResult rejects.
        setScaledResult(newWidth, newHeight, (double) this.sourceRect.getWidth() / newWidth,
                (double) this.sourceRect.getHeight() / newHeight);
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
        // The factor divides the size, so 0.5 doubles it: width 100 becomes 200. The same factors
        // then divide the origin.
        setScaledResult(
                TypeHelper.toInt32(MathUtils.round(this.sourceRect.getWidth() / f_scaleWidth)),
                TypeHelper.toInt32(MathUtils.round(this.sourceRect.getHeight() / f_scaleHeight)),
                f_scaleWidth, f_scaleHeight);
    }

    /**
     * Rotation is not supported for the transformation rectangle.
     *
     * @param angle            The angle in degrees.
     * @param i_clockwise      Gets a value indicating whether rectangle will be rotated clockwise or not.
     * @param i_backgroundFill Image resulting area background color.
     */
    @Override
    public final void rotate(float angle, boolean i_clockwise, ColorIndexMap i_backgroundFill) {
        throw new NotSupportedException();
    }

    /**
     * Sets the result from the rectangle spanning twice the center and the given rectangle.
     *
     * @param i_result rectangle combined with the centred bounds.
     */
    @Override
    public final void applyBounds(Rectangle2 i_result) {
        // Clips i_result to the box at (0,0) whose size is twice the center, which is the full box
        // when the center is its midpoint. abs keeps a negative center from producing a negative
        // size.
        this.resultRect = Rectangle2.intersect(new Rectangle2(0, 0, MathUtils.abs(this.centerX * 2),
                MathUtils.abs(this.centerY * 2)), i_result);

    }

    private void setScaledResult(int newWidth, int newHeight, double scaleX, double scaleY) {
        // The checks run before any rounding, so an infinite or NaN factor never reaches toInt32.
        if (NumberHelper.isInfinity(scaleX) || Double.isNaN(scaleX)) {
            throw new ArithmeticException("ScaleX is not a valid number");
        }
        if (NumberHelper.isInfinity(scaleY) || Double.isNaN(scaleY)) {
            throw new ArithmeticException("ScaleY is not a valid number");
        }
        int resultX = this.sourceRect.getLeft();
        int resultY = this.sourceRect.getTop();


        // Only the origin is scaled; width and height are used exactly as passed.
        resultX = TypeHelper.toInt32(MathUtils.round(resultX / scaleX));
        resultY = TypeHelper.toInt32(MathUtils.round(resultY / scaleY));
        this.resultRect = new Rectangle2(resultX, resultY, newWidth, newHeight);
    }
}
