package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.office.presentation.ms.System.SystemMath;

/// <summary>
/// Represents a rounded rectangle shape geometry.
/// </summary>
public class CanvasShape extends PresetGeometry
{
	/// <summary>
	/// Initializes a new instance of the <see cref="CanvasShape"/> class.
	/// </summary>
	/// <param name="context">The <see cref="ShapeFrame2"/> that is used to calculate the geometry.</param>
	public CanvasShape(ShapeFrame2 context)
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
		// Clamped so the corner radius never exceeds half the shorter side. For example, 200 × 100
		// with the default 16667 gives about 16.67.
		double relativeAdjValue = this.clamp(0.0, this.getAdjustValues().getValue("adj"), 50000.0);
		double treshold = this.multiplyThenDivide(SystemMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), relativeAdjValue, 100000.0);
		double x2 = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, treshold);
		double y2 = this.addThenSubtract(getContext().getSize().getHeight(), 0.0, treshold);
		// The inset is 29289/100000 of the radius, about 4.88 in that example; the bounds are
		// shrunk by it on every side.
		double inset = this.multiplyThenDivide(treshold, 29289.0, 100000.0);
		double insetRight = this.addThenSubtract(getContext().getSize().getWidth(), 0.0, inset);
		double insetBottom = this.addThenSubtract(getContext().getSize().getHeight(), 0.0, inset);
		GeometryPath geometryPath = new GeometryPath(getContext());
		geometryPath.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		geometryPath.moveTo(0.0, treshold);
		// Angles are in 60000ths of a degree, so each corner arc sweeps a quarter turn. Corners
		// are drawn top-left, top-right, bottom-right, then bottom-left.
		geometryPath.arcTo(treshold, treshold, 10800000.0, 5400000.0);
		geometryPath.lineTo(x2, 0.0);
		geometryPath.arcTo(treshold, treshold, 16200000.0, 5400000.0);
		geometryPath.lineTo(getContext().getSize().getWidth(), y2);
		geometryPath.arcTo(treshold, treshold, 0.0, 5400000.0);
		geometryPath.lineTo(treshold, getContext().getSize().getHeight());
		geometryPath.arcTo(treshold, treshold, 5400000.0, 5400000.0);
		geometryPath.close();
		geometryPath.setBounds(new BoundsRect(inset, inset, insetRight, insetBottom));
		return geometryPath;
	}

	/// <summary>
	/// Gets the real shape extent, based on the applied adjust values.
	/// </summary>
	/// <param name="width">The source extent width.</param>
	/// <param name="height">The source extent height.</param>
	/// <returns>
	/// The shape extent, based on the applied adjust values.
	/// </returns>
	@Override
	public ShapeExtent newPoint(float width, float height)
	{
		// Uses the same radius and inset as buildPaths, computed from the given extent. The result
		// grows each dimension by twice the inset, so 200 × 100 becomes about 209.76 × 109.76.
		double relativeAdjValue = this.clamp(0.0, this.getAdjustValues().getValue("adj"), 50000.0);
		double t = this.multiplyThenDivide(SystemMath.minF(height, width), relativeAdjValue, 100000.0);
		double tr = this.multiplyThenDivide(t, 29289.0, 100000.0);
		return new ShapeExtent((double)width + 2.0 * tr, (double)height + 2.0 * tr);
	}

	/// <summary>
	/// Initializes the adjust values for the geometry.
	/// </summary>
	/// <param name="writer">The <see cref="AdjustValueCollection.AdjustValueWriter"/> instance.</param>
	@Override
	protected void initAdjustValues(AdjustValueCollection.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 16667);
	}
}
