/*
 * Lays out a shape once, at construction. The helper picks the layout class, applies page-relative
 * width, computes settings from the layout context and then runs the layout, so the constructor
 * copies only finished settings and results.
 */
package com.belvovio.redaction.internal.document;

public class ShapeRenderer extends NodeRendererBase {
	/**
	 * Initializes a new instance of the ShapeRenderer class.
	 *
	 * @param shape Shape object.
	 */
	public ShapeRenderer(ShapeBase shape) throws Exception {
		if (shape == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");

        ShapeLayout shapeLayout = createShapeLayout(shape);

        setLayoutSettings(shapeLayout.getLayoutSettings());
        applyRelativeWidth(shape.getDocument());
        applyLayoutResult(shapeLayout.getContext().getRenderedResult());
	}

    private static ShapeLayout createShapeLayout(ShapeBase shape) throws Exception {
        ShapeLayout shapeLayout;
        // A markup language of 0 selects the legacy layout; every other value selects the markup
        // layout.
        if (shape.getMarkupLanguage() == 0) {
            shapeLayout = new LegacyShapeLayout(shape);
        } else {
            shapeLayout = new MarkupShapeLayout(shape);
        }
        shapeLayout.applyRelativeWidth(shapeLayout.getPageSetup());
        shapeLayout.setLayoutSettings(shapeLayout.computeLayoutSettings(shapeLayout.getContext()));
        shapeLayout.layout();
        return shapeLayout;
    }

}
