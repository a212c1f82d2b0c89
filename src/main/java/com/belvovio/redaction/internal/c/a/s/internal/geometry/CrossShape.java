/*
 * Computes a closed star outline of 14 vertices that alternate between an outer ellipse and a
 * smaller inner ellipse, both centred on the frame's horizontal middle. The outer radii are half
 * the frame size scaled by hf and vf. The inner radii are those radii scaled by adj over 50000,
 * and fixed factors per vertex place each point. buildPaths recomputes everything from getContext
 * and the adjust values on each call.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/// <summary>
/// Represents a seven-pointed star shape geometry.
/// </summary>
public class CrossShape extends PresetGeometry
{
	///// <summary>
	///// Initializes a new instance of the <see cref="CrossShape"/> class.
	///// </summary>
	///// <param name="context">The <see cref="ShapeFrame2"/> that is used to calculate the geometry.</param>
	public CrossShape(ShapeFrame2 context)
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
		// adj is bounded to 0..50000, so inner radii scaled by adj/50000 never exceed the outer
		// ones; the default 34601 gives about 0.692.
		double relativeAdj = this.clamp(0.0, this.getAdjustValues().getValue("adj"), 50000.0);
		// hf and vf are not bounded; their defaults stretch the radii past half the frame.
		double starWidth = this.multiplyThenDivide(getContext().getSize().getWidth() / 2.0, this.getAdjustValues().getValue("hf"), 100000.0);
		double logicalHeight = this.multiplyThenDivide(getContext().getSize().getHeight() / 2.0, this.getAdjustValues().getValue("vf"), 100000.0);
		// centerY repeats the logicalHeight expression, so the centre sits one vertical radius
		// below the top, and the top vertex at y = 0 below equals centerY minus that radius.
		double centerY = this.multiplyThenDivide(getContext().getSize().getHeight() / 2.0, this.getAdjustValues().getValue("vf"), 100000.0);
		// Worked: width 100000 with default hf gives starWidth 51286 and dx1 about 50000, so x1
		// and x6 land on the left and right frame edges.
		double dx1 = this.multiplyThenDivide(starWidth, 97493, 100000);
		double dx2 = this.multiplyThenDivide(starWidth, 78183, 100000);
		double dx3 = this.multiplyThenDivide(starWidth, 43388, 100000);
		double dy1 = this.multiplyThenDivide(logicalHeight, 62349, 100000);
		double dy2 = this.multiplyThenDivide(logicalHeight, 22252, 100000);
		double dy3 = this.multiplyThenDivide(logicalHeight, 90097, 100000);
		double x1 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx1);
		double x2 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx2);
		double x3 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, dx3);
		double x4 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, dx3, 0.0);
		double x5 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, dx2, 0.0);
		double x6 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, dx1, 0.0);
		// With height 100000 and default vf, centerY is 52605, y1 about 19806 and y3 about 100000,
		// putting the lowest outer points on the bottom edge.
		double y1 = this.addThenSubtract(centerY, 0.0, dy1);
		double y2 = this.addThenSubtract(centerY, dy2, 0.0);
		double y3 = this.addThenSubtract(centerY, dy3, 0.0);
		double innerWidth = this.multiplyThenDivide(starWidth, relativeAdj, 50000.0);
		double innerHeight = this.multiplyThenDivide(logicalHeight, relativeAdj, 50000.0);
		double innerDx1 = this.multiplyThenDivide(innerWidth, 97493, 100000);
		double innerDx2 = this.multiplyThenDivide(innerWidth, 78183, 100000);
		double innerDx3 = this.multiplyThenDivide(innerWidth, 43388, 100000);
		double innerX1 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, innerDx1);
		double innerX2 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, innerDx2);
		double innerX3 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, 0.0, innerDx3);
		double innerX4 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, innerDx3, 0.0);
		double innerX5 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, innerDx2, 0.0);
		double innerX6 = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, innerDx1, 0.0);
		// Inner vertical factors come in a different order from the outer ones, so innerY2 lies
		// above the centre while y2 lies below it.
		double innerDy1 = this.multiplyThenDivide(innerHeight, 90097, 100000);
		double innerDy2 = this.multiplyThenDivide(innerHeight, 22252, 100000);
		double innerDy3 = this.multiplyThenDivide(innerHeight, 62349, 100000);
		double innerY1 = this.addThenSubtract(centerY, 0.0, innerDy1);
		double innerY2 = this.addThenSubtract(centerY, 0.0, innerDy2);
		double innerY3 = this.addThenSubtract(centerY, innerDy3, 0.0);
		// The bottom inner vertex sits directly below the centre at one full inner radius.
		double innerY4 = this.addThenSubtract(centerY, innerHeight, 0.0);
		this.addThenSubtract(centerY, 0.0, innerHeight);
		GeometryPath geometryPath = new GeometryPath(getContext());
		geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// The path starts at the left outer point, runs over the top vertex to the right and
		// around the bottom, and alternates outer and inner points; close joins the last inner
		// point to the start.
		geometryPath.moveTo(x1, y2);
		geometryPath.lineTo(innerX1, innerY2);
		geometryPath.lineTo(x2, y1);
		geometryPath.lineTo(innerX3, innerY1);
		geometryPath.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
		geometryPath.lineTo(innerX4, innerY1);
		geometryPath.lineTo(x5, y1);
		geometryPath.lineTo(innerX6, innerY2);
		geometryPath.lineTo(x6, y2);
		geometryPath.lineTo(innerX5, innerY3);
		geometryPath.lineTo(x4, y3);
		geometryPath.lineTo(getContext().getSize().getWidth() / 2.0, innerY4);
		geometryPath.lineTo(x3, y3);
		geometryPath.lineTo(innerX2, innerY3);
		geometryPath.close();
		// The bounds span four inner vertices, so they shrink with adj; with adj 0 they collapse
		// to the point (width/2, centerY).
		geometryPath.setBounds(new BoundsRect(innerX2, innerY1, innerX5, innerY3));
		return geometryPath;
	}

	/// <summary>
	/// Initializes the adjust values for the geometry.
	/// </summary>
	/// <param name="writer">The <see cref="AdjustValueCollection.AdjustValueWriter"/> instance.</param>
	@Override
	protected void initAdjustValues(AdjustValueCollection.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 34601.0);
		writer.setAdjust("hf", 102572.0);
		writer.setAdjust("vf", 105210.0);
	}
}
