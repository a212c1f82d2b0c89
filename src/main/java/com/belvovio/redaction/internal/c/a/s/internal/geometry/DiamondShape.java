package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/// <summary>
/// Represents a diamond shape geometry. It is a rhomb shape with the opposite corners placed in vertical and horizontal directions.
/// </summary>
public class DiamondShape extends PresetGeometry
{
	/// <summary>
	/// Initializes a new instance of the <see cref="DiamondShape" /> class.
	/// </summary>
	/// <param name="context">The <see cref="ShapeFrame2" /> that is used to calculate the geometry.</param>
	public DiamondShape(ShapeFrame2 context)
	{
		super(context);
	}

	/// <summary>
	/// Builds the paths that represent the geometry.
	/// </summary>
	/// <returns>
	/// The <see cref="GeometryPath" /> object to calculate shape geometry.
	/// </returns>
	@Override
	public GeometryPath buildPaths()
	{
		// Three quarters of the frame, used as the far edge of bounds whose near edge is a quarter
		// in.
		double logicalWidth = multiplyThenDivide(getContext().getSize().getWidth(), 3.0, 4.0);
		double logicalHeight = multiplyThenDivide(getContext().getSize().getHeight(), 3.0, 4.0);
		GeometryPath geometryPath = new GeometryPath(getContext());
		geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// Vertices sit at the midpoints of the frame edges, in order left, top, right, bottom.
		geometryPath.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
		geometryPath.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
		geometryPath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0);
		geometryPath.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
		geometryPath.close();
		// Bounds cover the central half of the frame; a width of 200 gives 50 to 150.
		geometryPath.setBounds(new BoundsRect(getContext().getSize().getWidth() / 4.0, getContext().getSize().getHeight() / 4.0, logicalWidth, logicalHeight));
		return geometryPath;
	}

	/// <summary>
	/// Initializes the adjust values for the geometry.
	/// </summary>
	/// <param name="writer">The <see cref="AdjustValueCollection.AdjustValueWriter" /> instance.</param>
	@Override
	protected void initAdjustValues(AdjustValueCollection.AdjustValueWriter writer)
	{
	}
}
