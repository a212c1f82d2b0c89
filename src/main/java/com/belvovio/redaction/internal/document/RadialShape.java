package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ArcGeometry;
import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/// <summary>
/// Represents the radialShape element.
/// </summary>
/// <remarks>
/// Describes a radial shape, which is the area that is sampled
/// and then perceptually extended to cover the remainder of the gradient path.
/// </remarks>
final class RadialShape extends ColorChoice {
    /// <summary>
    /// Specifies the thickness of the radial shape.
    /// </summary>
    /// <remarks>
    /// The ratio which determines the thickness of the sampled area
    /// within the radial path.
    /// </remarks>
    private double mThickness; // attr
    final double getThickness() {
        return mThickness;
    }
    final void setThickness(double value) {
        mThickness = value;
    }

    /// <summary>
    /// Specifies the radius.
    /// </summary>
    private double mRadius; // attr
    final double getRadius() {
        return mRadius;
    }
    final void setRadius(double value) {
        mRadius = value;
    }

    /// <summary>
    /// Specifies the angle.
    /// </summary>
    private LengthValue mAngle; // attr
    final LengthValue getAngle() {
        return mAngle;
    }
    final void setAngle(LengthValue value) {
        mAngle = value;
    }

    /**
     * The angle starts non-null because hashCode and buildPath dereference it without a check;
     * setAngle should not be given null.
     */
    RadialShape() {
        mAngle = new LengthValue();
    }

    @Override
    public final ColorChoice getCopyOverride() {
        RadialShape cub = new RadialShape();
        cub.mThickness = mThickness;
        cub.mRadius = mRadius;
        // Only the reference is assigned, so the copy and the original share one angle object, and
        // a change made through either one shows in both.
        cub.mAngle = mAngle;
        copyBaseTo(cub);
        return cub;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;
        RadialShape other = (RadialShape) obj;
        // Radius and thickness match within a tolerance, while the angle goes through
        // ObjectUtils.areEqual.
        return ObjectUtils.areEqual(other.mAngle, mAngle) &&
                MathUtil.almostEqual(other.mRadius, mRadius) &&
                MathUtil.almostEqual(other.mThickness, mThickness);
    }

    @Override
    public final int hashCode() {
        return super.hashCode()
                ^ BooleanHasher.hash(mAngle.getValue())
                ^ BooleanHasher.hash(mRadius)
                ^ BooleanHasher.hash(mThickness);
    }

    /// <summary>
    /// Returns the type of this color choice.
    /// </summary>
    @Override
    public final int getType() {
        return 1;
    }

    // Associated theme manager.
    @Override
    protected final ColorValue buildPath(ThemeProvider owner) {
        // The angle is passed as a fraction of a full turn rather than in degrees; for example, 90
        // degrees becomes 0.25 and 360 degrees becomes 1.0.
        return new ArcGeometry((double) (mAngle.getDegrees() / 360.0), mThickness, mRadius).build();
    }
}
