/*
 * A shape type that passes five of its six constructor arguments to ShapeImpl and refuses access
 * to the guide list.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.exceptions.NotSupportedException;

class FallbackShapePreset extends ShapeImpl {
    public FallbackShapePreset(CopyableShape source, ShapeTemplate template, CopyableGeometry geometry, GeometryBase id, ShapeProperties context, ShapeExtent adjustValues) {
        super(source, template, geometry, id, context);
    }

    /**
     * Every call throws NotSupportedException, so callers must not request the guide list from
     * this type.
     */
    @Override
    public ShapeExtent getGuideList() {
        throw new NotSupportedException();
    }
}
