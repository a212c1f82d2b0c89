package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/// <summary>
/// Represents a framed rectangle geometry with a two-segment callout line.
/// </summary>
public class FramedRectangle extends PresetGeometry
{
	/// <summary>
	/// Initializes a new instance of the <see cref="FramedRectangle"/> class.
	/// </summary>
	/// <param name="context">The <see cref="ShapeFrame2"/> that is used to calculate the geometry.</param>
	public FramedRectangle(ShapeFrame2 context)
	{
		super(context);
	}

	/// <summary>
	/// Builds the paths that represent the geometry.
	/// </summary>
	/// <returns>
	/// The <see cref="GeometryPath"/> object to calculate shape geometry.
	/// </returns>
	@Override
	public GeometryPath buildPaths()
	{
		// Adjust values are 100000ths of height or width and are not clamped. Negative values or
		// values above 100000 place the callout outside the frame; for example, the default adj5
		// 112500 puts y3 at 1.125 × height.
		double y1 = this.multiplyThenDivide(getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj1"), 100000.0);
		double x1 = this.multiplyThenDivide(getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj2"), 100000.0);
		double y2 = this.multiplyThenDivide(getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj3"), 100000.0);
		double x2 = this.multiplyThenDivide(getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj4"), 100000.0);
		double y3 = this.multiplyThenDivide(getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj5"), 100000.0);
		double x3 = this.multiplyThenDivide(getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj6"), 100000.0);
		GeometryPath geometryPath = new GeometryPath(getContext());
		// First subpath: the frame, closed.
		geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		geometryPath.moveTo(0.0, 0.0);
		geometryPath.lineTo(getContext().getSize().getWidth(), 0.0);
		geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		geometryPath.lineTo(0.0, getContext().getSize().getHeight());
		geometryPath.close();
		// Second subpath: the callout, an open two-segment polyline from (x1, y1) through (x2, y2)
		// to (x3, y3) that is never closed.
		geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		geometryPath.moveTo(x1, y1);
		geometryPath.lineTo(x2, y2);
		geometryPath.lineTo(x3, y3);
		// Bounds are the frame alone, however far the callout reaches.
		geometryPath.setBounds(new BoundsRect(0.0, 0.0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
		return geometryPath;
	}

	/// <summary>
	/// Initializes the adjust values for the geometry.
	/// </summary>
	/// <param name="writer">The <see cref="AdjustValueCollection.AdjustValueWriter"/> instance.</param>
	@Override
	protected void initAdjustValues(AdjustValueCollection.AdjustValueWriter writer)
	{
		writer.setAdjust("adj1", 18750.0);
		writer.setAdjust("adj2", -8333.0);
		writer.setAdjust("adj3", 18750.0);
		writer.setAdjust("adj4", -16667.0);
		writer.setAdjust("adj5", 112500.0);
		writer.setAdjust("adj6", -46667.0);
	}
}
