/*
 * Picks which builder wraps a shape by testing the shape's runtime type, and hands out one shared,
 * lazily created factory instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class ShapeFactory {
    private static ShapeFactory instance;
    private static final Object lock = new Object();

    /**
     * instance is read once without the lock and again inside it, so only the first caller to take
     * the lock creates the factory and everyone else returns the stored one.
     */
    public static ShapeFactory getInstance() {
        ShapeFactory ret;
        if ((ret = instance) != null)
            return ret;
        synchronized (lock) {
            if ((ret = instance) != null)
                return ret;
            return instance = new ShapeFactory();
        }
    }

    /**
     * Types are tested in a fixed order, ShapePathNode, ValueHolder, NamedValue and then
     * ShapeSource, and the first match wins, so a shape implementing several types gets the
     * earliest builder. A null shape, or one matching none of them, throws NotSupportedException.
     * The remaining arguments are passed through unchanged to whichever builder is chosen.
     */
    public ShapeStyleBuilder createShape(final CopyableShape shape, ShapeTemplate template, final CopyableGeometry _context, final GeometryBase _point, final ShapeProperties _options, ShapeExtent _preset) {
        ShapePathNode pathNode = (shape instanceof ShapePathNode ? (ShapePathNode) shape : (ShapePathNode) null);
        if (null != pathNode)
            return new PathShapeBuilder(pathNode, template, _context, _point, _options, _preset);

        final ValueHolder valueHolder = shape instanceof ValueHolder ? (ValueHolder) shape : (ValueHolder) null;
        if (null != valueHolder)
            return new UnimplementedPresetShape(valueHolder, template, _context, _point, _options, _preset);

        final NamedValue namedValue = shape instanceof  NamedValue ? (NamedValue) shape : (NamedValue) null;
        if (null != namedValue)
            return new TextOnPathGeometry(namedValue, template, _context, _point, _options, _preset);

        final ShapeSource shapeSource = shape instanceof ShapeSource ? (ShapeSource) shape : (ShapeSource) null;
        if (null != shapeSource)
            return new FallbackShapePreset(shapeSource, template, _context, _point, _options, _preset);

        throw new com.belvovio.redaction.internal.c.a.s.exceptions.NotSupportedException();
    }
}
