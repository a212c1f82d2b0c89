/*
 * Gradient brush over a point set or a path that carries a color interpolator, starting from
 * BrushSupport's default path source. Point input must hold at least two points and sets the start
 * point to their centroid; a path must be non-null.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.Color2;
import com.belvovio.redaction.internal.imaging.PathSource;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.brushutil.BrushSupport;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a gradient brush with a color interpolator.
 */
@SerializableType
public final class InterpolatedGradientBrush extends GradientBrushBase {

    private PathSource interpolator = BrushSupport.createDefaultPathSource();

    public InterpolatedGradientBrush(Point3[] points) {
        super(points);
    }

    public InterpolatedGradientBrush(Color2 path) {
        super(path);
    }

    public PathSource getInterpolator() {
        return this.interpolator;
    }

    public void setInterpolator(final PathSource value) {
        // The new interpolator is checked against null before it replaces the current one.
        BrushSupport.checkNotNull(value, "value");
        this.interpolator = value;
    }

}
