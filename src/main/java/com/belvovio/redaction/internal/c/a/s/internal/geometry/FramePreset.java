/*
 * Builds a single open path, a straight line from the top-left to the bottom-right corner of the
 * shape, with bounds covering the whole shape; there are no adjust values.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FramePreset extends PresetGeometry {
	public FramePreset(ShapeFrame2 shape) {
		super(shape);
	}

	@Override
	protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
	}

	@Override
	public GeometryPath buildPaths() {
		GeometryPath path = new GeometryPath(this.getContext());
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
		path.moveTo(0.0, 0.0);
		path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
		path.setBounds(new BoundsRect(0.0, 0.0, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
		return path;
	}
}
