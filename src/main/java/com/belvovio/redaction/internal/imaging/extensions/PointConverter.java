package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.ColorIndexMap;
import com.belvovio.redaction.internal.imaging.internal.helpers.PointHelper;
import com.belvovio.redaction.internal.imaging.internal.drawing.PointF;

/**
 * The point converter.
 */
public final class PointConverter {

    /**
     * Converts a point.
     *
     * @param colors An array of colors.
     * @return An array of points.
     */
    public static PointF[] convertPoints(final ColorIndexMap[] colors) {
        // Null input gives null rather than an empty array. An empty array gives an empty array.
        // Each result keeps its index.
        PointF[] points = null;
        if (colors != null) {
            points = new PointF[colors.length];
            for (int i = 0; i < colors.length; i++) {
                points[i] = PointHelper.toPointF(colors[i]);
            }
        }

        return points;
    }
}
