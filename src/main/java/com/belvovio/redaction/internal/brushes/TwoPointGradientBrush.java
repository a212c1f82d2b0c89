/*
 * Angled gradient brush with a color interpolator; its three constructors map directly onto
 * AngledGradientBrush's default, two-point and explicit bounds-and-angle forms.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.ColorUtils;
import com.belvovio.redaction.internal.imaging.PathSource;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.brushutil.BrushSupport;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents an angled gradient brush with a color interpolator.
 */
@SerializableType
public final class TwoPointGradientBrush extends AngledGradientBrush {

    private PathSource interpolator = BrushSupport.createDefaultPathSource();

    public TwoPointGradientBrush() {
        super();
    }

    public TwoPointGradientBrush(Point3 startPoint, Point3 endPoint) {
        // The angle is inferred from the corner startPoint occupies, e.g. the left-top corner
        // gives 45.
        super(startPoint, endPoint);
    }

    public TwoPointGradientBrush(ColorUtils bounds, float angle, boolean rotateWithShape) {
        super(bounds, angle, rotateWithShape);
    }

    public PathSource getInterpolator() {
        return this.interpolator;
    }

    public void setInterpolator(final PathSource value) {
        // Checked against null before it replaces the default interpolator.
        BrushSupport.checkNotNull(value, "value");
        this.interpolator = value;
    }
}
