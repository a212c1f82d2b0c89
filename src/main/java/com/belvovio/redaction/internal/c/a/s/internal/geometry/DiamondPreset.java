/*
 * Builds one closed eight-point outline: the four side midpoints of the shape, joined through four
 * inner points drawn toward the centre by adj. The bounds span those same inner points.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DiamondPreset extends PresetGeometry {
	public DiamondPreset(ShapeFrame2 shape) {
		super(shape);
	}

	@Override
	protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
		writer.setAdjust("adj", 12500.0);
	}

	// Adjustment values
	// adj - min - 0 - max - 50000 - default - 12500;
	@Override
	public GeometryPath buildPaths() {
		double adj = this.clamp(0.0, this.getAdjustValues().getAdjust("adj"), 50000.0);
		// a1 and a2 are adj's share, over 50000, of the half width and half height, so the maximum
		// of 50000 reaches the full half size; at the default 12500 on a 200 by 100 shape they are
		// 25 and 12.5.
		double a1 = this.mulDiv(this.getContext().getSize().getWidth() / 2.0, adj, 50000.0);
		double a2 = this.mulDiv(this.getContext().getSize().getHeight() / 2.0, adj, 50000.0);
		double a3 = this.scaledSin(a1, 2700000.0);
		double a4 = this.scaledCos(a2, 2700000.0);
		double x1 = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, a3);
		double x2 = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, a3, 0.0);
		double y1 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, a4);
		double y2 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, a4, 0.0);
		double y3 = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, a2);
		GeometryPath path = new GeometryPath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false,
				true);
		path.moveTo(0.0, this.getContext().getSize().getHeight() / 2.0);
		path.lineTo(x1, y1);
		path.lineTo(this.getContext().getSize().getWidth() / 2.0, 0.0);
		path.lineTo(x2, y1);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / 2.0);
		path.lineTo(x2, y2);
		path.lineTo(this.getContext().getSize().getWidth() / 2.0, this.getContext().getSize().getHeight());
		path.lineTo(x1, y2);
		path.close();
		// Because the bounds span the inner points, they shrink toward the centre as adj
		// approaches 0.
		path.setBounds(new BoundsRect(x1, y1, x2, y2));
		return path;
	}
}
