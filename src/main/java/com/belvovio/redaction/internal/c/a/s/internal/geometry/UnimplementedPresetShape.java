/*
 * Stands for a preset shape whose behaviour is not provided. Its constructor passes five of its
 * six arguments to ShapeStyleBuilder and then throws NotImplementedException, so no instance is
 * ever returned, and copy throws too.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.drawing.shapes.exceptions.NotImplementedException;

class UnimplementedPresetShape extends ShapeStyleBuilder {

    public UnimplementedPresetShape(ValueHolder shapeAdjustValues, ShapeTemplate context,
                                    CopyableGeometry pathSource, GeometryBase bounds,
                                    ShapeProperties defaultStyle, ShapeExtent initialSize) {
        super(shapeAdjustValues, context, pathSource, bounds, defaultStyle);
        throw new NotImplementedException();
    }

    @Override
    public ShapeExtent copy() {
        throw new NotImplementedException();
    }
}
