package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.Paint2;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;

/**
 Represents a brush with two colors.
 */
@SerializableType
public final class TwoColorBrush extends Paint2 {

    /**
     * The colors are final instances and the setters call copyTo into them. The getters therefore
     * always return the same objects, and edits made through them change the brush.
     */
    private final ColorIndexMap startColor = new ColorIndexMap();
    private final ColorIndexMap endColor = new ColorIndexMap();
    private int opacity;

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
        // A null color throws NullPointerException.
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
     * Gets the opacity of the brush.
     */
    public int getOpacity() {
        return this.opacity;
    }

    /**
     * Sets the opacity of the brush.
     */
    public void setOpacity(final int value) {
        this.opacity = value;
    }

}
