package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Stroke of a null pen: every stroked shape is empty.
 */
final class EmptyStroke implements Stroke {
    /**
     * Returns a new empty path on every call, so nothing is ever drawn.
     */
    @Override
    public Shape createStrokedShape(Shape p) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
