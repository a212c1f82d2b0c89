package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.PathSource;
import com.belvovio.redaction.internal.imaging.internal.rendering.GraphicsPath;

/**
 * The path converter.
 */
public final class PathConverter {

    /**
     * Converts a path.
     *
     * @param path The path to convert.
     * @return The path.
     */
    public static GraphicsPath convertPath(final PathSource path) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.setPoints(PointConverter.convertPoints(path.getPoints()));
        // The positions are copied into a new array, so the graphics path never holds the same
        // array instance as the source.
        final float[] positions = new float[path.getPositions().length];
        System.arraycopy(path.getPositions(), 0, positions, 0, path.getPositions().length);
        graphicsPath.setPathTypes(positions);
        return graphicsPath;
    }
}
