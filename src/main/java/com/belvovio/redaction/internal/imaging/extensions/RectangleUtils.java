package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.ColorUtils;
import com.belvovio.redaction.internal.imaging.internal.common.MathUtils;

/**
 * The rectangle's helper.
 */
public final class RectangleUtils {

    /**
     * Gets the intersection of two rectangles.
     *
     * @param left  The first rectangle.
     * @param right The second rectangles.
     * @return The intersection of two rectangles.
     */
    public static ColorUtils intersect(final ColorUtils left, final ColorUtils right) {
        // Rectangles that do not overlap give a negative width or height, not an empty rectangle.
        // For example, x spans 0..10 and 20..30 give x = 20 and width = -10, so callers must check
        // the sign.
        final float x = MathUtils.max(left.getX(), right.getX());
        final float y = MathUtils.max(left.getY(), right.getY());
        final float width = MathUtils.min(left.getRight(), right.getRight()) - x;
        final float height = MathUtils.min(left.getBottom(), right.getBottom()) - y;
        return new ColorUtils(x, y, width, height);
    }
}
