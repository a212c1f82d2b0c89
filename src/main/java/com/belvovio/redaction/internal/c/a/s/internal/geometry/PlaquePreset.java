/*
 * Builds one closed six-point outline in a fixed 2000 by 2000 space, with two inward points on
 * either side of the centre, and takes its bounds from the shape size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PlaquePreset extends PresetGeometry {
	public PlaquePreset(ShapeFrame2 shape) {
		super(shape);
	}

	@Override
	protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
	}

	@Override
	public GeometryPath buildPaths() {
		double dX = this.getContext().getSize().getWidth();
		// dW and dH are three quarters of the width and height and serve as the right and bottom
		// edges of the bounds; on a 400 by 200 shape the bounds run from (100, 50) to (300, 150).
		double dW = mulDiv(dX, 3.0, 4.0);
		double dY = this.getContext().getSize().getHeight();
		double dH = mulDiv(dY, 3.0, 4.0);
		GeometryPath path = new GeometryPath(this.getContext());
		path.beginPath(2000.0, 2000.0, 0, false, true);
		path.moveTo(0.0, 0.0);
		path.lineTo(2000.0, 0.0);
		path.lineTo(1001.0, 1000.0);
		path.lineTo(2000.0, 2000.0);
		path.lineTo(0.0, 2000.0);
		path.lineTo(999.0, 1000.0);
		path.close();
		path.setBounds(new BoundsRect(this.getContext().getSize().getWidth() / 4.0,
				this.getContext().getSize().getHeight() / 4.0, dW, dH));
		return path;
	}
}
