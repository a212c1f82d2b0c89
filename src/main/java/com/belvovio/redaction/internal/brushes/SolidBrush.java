/*
 * Paint with a single color, compared and hashed by that color together with the base Paint2
 * state.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.Paint2;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

import java.util.Objects;

/**
 Represents a brush with solid color.
 */
@SerializableType
public final class SolidBrush extends Paint2 {

    private final ColorIndexMap startColor = new ColorIndexMap();

    public SolidBrush() {
    }

    public SolidBrush(ColorIndexMap color) {
        // The argument's values go into the brush's own color object through copyTo.
        color.copyTo(this.startColor);
    }

    /**
     * Gets a color of the brush.
     */
    public ColorIndexMap getStartColor() {
        // The live field is returned, so mutating it changes what equals and hashCode report.
        return this.startColor;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), startColor);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SolidBrush))
            return false;

        // The base state must match before the colors are compared, mirroring hashCode's use of
        // super.hashCode.
        if (!super.equals(o))
            return false;

        SolidBrush other = (SolidBrush) o;
        return Objects.equals(startColor, other.startColor);
    }
}
