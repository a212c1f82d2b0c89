package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.core.graphics.imaging.BlendMode;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.brushutil.BrushSupport;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a brush with linear gradient.
 */
@SerializableType
public final class LinearGradientBrush extends AngledGradientBrush {

    /**
     * Final instances; the setters call copyTo into them, so the getters always return these same
     * objects.
     */
    private final ColorIndexMap startColor = new ColorIndexMap();
    private final ColorIndexMap endColor = new ColorIndexMap();
    /**
     * Null until setBlend is called.
     */
    private BlendMode blend;

    public LinearGradientBrush() {
        super();
        // Both colors begin with the default start and end values, copied in rather than
        // referenced.
        ColorIndexMap.defaultStartColor().copyTo(this.startColor);
        ColorIndexMap.defaultEndColor().copyTo(this.endColor);
    }

    /**
     * Gets an initial color of the brush.
     */
    public ColorIndexMap getStartColor() {
        return this.startColor;
    }

    /**
     * Sets an initial color of the brush.
     */
    public void setStartColor(final ColorIndexMap color) {
        color.copyTo(this.startColor);
    }

    /**
     * Gets a second color of the brush.
     */
    public ColorIndexMap getEndColor() {
        return this.endColor;
    }

    /**
     * Sets a second color of the brush.
     */
    public void setEndColor(final ColorIndexMap color) {
        color.copyTo(this.endColor);
    }

    /**
     * Gets the blend mode of the brush.
     */
    public BlendMode getBlend() {
        return this.blend;
    }

    /**
     * Sets the blend mode of the brush.
     */
    public void setBlend(final BlendMode mode) {
        // Validation runs before the assignment, so if validateBlend throws, the previous blend
        // stays in place.
        BrushSupport.validateBlend(mode);
        this.blend = mode;
    }
}
