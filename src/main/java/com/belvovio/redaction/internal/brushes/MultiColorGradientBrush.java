/*
 * Gradient brush holding an ordered list of colors plus a separate end color and a blend mode,
 * built from points or a path. Both constructors seed the list with one default end color, so
 * getColors returns a one-element array until setColors replaces it.
 */
package com.belvovio.redaction.internal.brushes;

import com.belvovio.redaction.internal.core.graphics.imaging.BlendMode;
import com.belvovio.redaction.internal.imaging.Color2;
import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.Point3;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.brushutil.BrushSupport;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.collections.ByteArrayView;
import com.belvovio.redaction.internal.core.graphics.imaging.system.SerializableType;
import com.belvovio.redaction.internal.core.graphics.imaging.system.collections.Generic.GenericList;

/**
 Represents a gradient brush with several colors.
 */
@SerializableType
public final class MultiColorGradientBrush extends GradientBrushBase {

    /**
     * Kept apart from endColor; setColors may leave it empty.
     */
    private final GenericList<ColorIndexMap> colors = new GenericList<>();
    private final ColorIndexMap endColor = ColorIndexMap.defaultEndColor();
    private BlendMode blend = BrushSupport.createDefaultBlendMode();

    public MultiColorGradientBrush(Point3[] points) {
        super(points);
        this.colors.addItem(ColorIndexMap.defaultEndColor());
    }

    public MultiColorGradientBrush(Color2 path) {
        super(path);
        this.colors.addItem(ColorIndexMap.defaultEndColor());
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
    public void setEndColor(ColorIndexMap color) {
        // Writes into the existing endColor object, so a reference obtained from getEndColor
        // reflects the change.
        color.copyTo(this.endColor);
    }

    /**
     * Gets colors to interpolate.
     */
    public ColorIndexMap[] getColors() {
        // A new array is built on each call, so changing its slots leaves the list unchanged; e.g.
        // right after construction it has length 1.
        return this.colors.toArray(new ColorIndexMap[0]);
    }

    /**
     * Sets colors to interpolate.
     */
    public void setColors(ColorIndexMap[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Clear, then add: duplicates are kept and an empty array leaves no colors, while null is
        // rejected before the old list is touched.
        this.colors.clear();
        this.colors.addRange(ByteArrayView.asEnumerable(value));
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
    public void setBlend(BlendMode value) {
        // Validation runs before assignment, so the mode is stored only after BrushSupport has
        // checked it.
        BrushSupport.validateBlend(value);
        this.blend = value;
    }

}
