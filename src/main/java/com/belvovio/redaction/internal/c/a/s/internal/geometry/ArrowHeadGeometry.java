/*
 * Turns one character into a shape outline. buildPath finds the glyph for arrowType through the
 * font's character map, renders it into a DrawingPath via a PathBuilderSink, then scales the path
 * and moves it to the shape's position. getGuideList works out a size from the same font's
 * metrics, the marginY of bounds and the default size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.internal.font.Font;
import com.belvovio.redaction.internal.codesets.internal.font.GlyphId;
import com.belvovio.redaction.internal.codesets.internal.font.GlyphOutlineRenderer;
import com.belvovio.redaction.internal.codesets.internal.font.GlyphRenderer;
import com.belvovio.redaction.internal.codesets.internal.font.TransformMatrix;
import com.belvovio.redaction.internal.codesets.ms.System.CharUtils;

final class ArrowHeadGeometry extends ShapeBase
{
	// region Accessors

	private final char arrowType;
	private Font metrics;

	private final ShapeProperties bounds;
	
	public final ShapeProperties getBounds()
	{
		return this.bounds;
	}
	
	// endregion

	public ArrowHeadGeometry(char arrow, ShapeProperties bounds, Font metrics) {
		super();
		this.arrowType = arrow;
		this.bounds = bounds;
		this.metrics = metrics;
	}
	
	@Override
	public ShapeExtent getGuideList() {
		GlyphId digit = metrics.getCharacterMap().getGlyphId(this.arrowType);
		
		double yScale = (getBounds().getMarginY() - metrics.getMetrics().getAscent(getBounds().getMarginY()));
		yScale *= getDefaultSize();

		double numerator = metrics.getMetrics().getAdvanceWidth(digit);
		// unitsPerEm is widened as an unsigned 32-bit value, so this gives the advance as a share
		// of the em times marginY: an advance of 500 in a 1000-unit em at marginY 12 gives 6
		// before the default-size factor.
		double xScale =  numerator * getBounds().getMarginY() / (metrics.getMetrics().getUnitsPerEm() & 0xffffffffL);
		xScale *= getDefaultSize();

		return new ShapeExtent(xScale, yScale);
	}
        
	public final DrawingPath buildPath()
	{
		DrawingPath path = new DrawingPath();
		try
		{
			// For a whitespace character nothing is rendered, and the empty path is returned.
			if (!CharUtils.isWhiteSpace(this.arrowType))
			{
				PathBuilderSink pathFillExtractor = new PathBuilderSink(path);
				GlyphRenderer pathBuilder = new GlyphOutlineRenderer(pathFillExtractor);
				double marginY = this.getBounds().getMarginY();
				// The matrix scales both axes by marginY and negates y, mirroring the outline
				// vertically.
				TransformMatrix matrix = new TransformMatrix(
					new double[] { marginY, 0, 0, -marginY, 0, 0 });
				pathBuilder.render(this.metrics, this.metrics.getCharacterMap().getGlyphId(this.arrowType), matrix);

				// Scale the glyph outline, then scale it down to a quarter and move it to the position.
				float scale = (float)this.getDefaultSize();
				// The first transform is applied on its own and scales by four times the default
				// size. After a reset, the second transform scales by 0.25 and translates, so a
				// default size of 2 nets a factor of 2.
				path.beginTransform();
				path.scale(4f * scale, 4f * scale, false);
				path.applyTransform();
				path.resetTransform();
				path.scale(0.25, 0.25, false);
				path.translate(this.getPosition().getX(), this.getPosition().getY(), false);
				path.applyTransform();
			}
			return path;
		}
		catch(RuntimeException e)
		{
			// The partly built path is disposed before the exception propagates, so callers only
			// ever hold paths that were returned.
			path.dispose();
			throw e;
		}
		
	}
}
