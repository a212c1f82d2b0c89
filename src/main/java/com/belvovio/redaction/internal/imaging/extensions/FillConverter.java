package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.ImageAttributes;
import com.belvovio.redaction.internal.imaging.internal.geometry.ShapeData;

/**
 * The fill converter.
 */
public final class FillConverter {

    /**
     * Converts a fill.
     *
     * @param imageAttributes The image attributes of a fill.
     * @return A shape data.
     */
    public static ShapeData convertFill(final ImageAttributes imageAttributes) {
        // Null attributes yield null, which BrushConverter passes straight into its
        // PathGradientBrush.
        ShapeData shape = null;
        if (imageAttributes != null) {
            shape = imageAttributes.getShapeData();
        }

        return shape;
    }
}
