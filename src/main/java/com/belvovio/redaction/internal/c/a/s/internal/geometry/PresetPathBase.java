/*
 * Merges all path groups into one, then maps its shapes and bounds through the first two ranges
 * from getShapes. getShapes must therefore return at least two ranges.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericCollection;

public abstract class PresetPathBase extends PresetGeometry2 {

    @Override
    GeometryFigure[] createPaths(GenericCollection<PathGroup> groups) {
        FigureRange[] ranges = getShapes();
        PathGroup result = PathGroup.merge(groups);
        return transformShapes(result.getShapes(), result.getBounds(), ranges[0], ranges[1]);
    }
}
