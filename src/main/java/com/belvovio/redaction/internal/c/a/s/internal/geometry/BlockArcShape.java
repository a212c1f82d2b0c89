/*
 * Builds an outline from two elliptical arcs around the frame centre: an outer arc on half the
 * frame width and height, and an inner arc on those radii scaled by adj2. adj1 sets the start
 * angle of both arcs and, through a chain of selectIfPositive choices, their shared sweep.
 * getPathList reads the adjust values and the frame size from getContext on each call.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/// <summary>
/// Represents a block arc shape geometry.
/// </summary>
public class BlockArcShape extends PresetPathBase
{
	/// <summary>
	/// Clones the current object.
	/// </summary>
	/// <returns>
	/// The clone object.
	/// </returns>
	@Override
	public PresetGeometry2 copy()
	{
		// Only adj1 and adj2 are written onto the new instance.
		BlockArcShape blockArc = new BlockArcShape();
		blockArc.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
		blockArc.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
		return blockArc;
	}

	/// <summary>
	/// Calculates the path list for the geometry.
	/// </summary>
	/// <returns>
	/// The <see cref="ArcPath" /> object to calculate shape geometry.
	/// </returns>
	@Override
	public ArcPath getPathList()
	{
		// adj1 is bounded to 0..2.1599999E7 before any use, just under the 2.16E7 the sweep is
		// measured against below.
		double relAdj1 = this.clamp(0.0, this.getAdjustValues().getValue("adj1"), 2.1599999E7);
		// Both differences compare adj1 with 1.08E7, half of 2.16E7: one is positive only above
		// it, the other only below it.
		double overHalfTurn = this.addThenSubtract(relAdj1, 0.0, 1.08E7);
		double underHalfTurn = this.addThenSubtract(1.08E7, 0.0, relAdj1);
		// With the default adj1 of 1.08E7 both differences are 0, so selectIfPositive falls
		// through to 1.0799999E7, and doubling gives a sweep of 2.1599998E7; above 1.08E7 it uses
		// 2.16E7 minus adj1 instead.
		double relAdj2 = this.multiplyThenDivide(this.selectIfPositive(overHalfTurn, this.addThenSubtract(2.16E7, 0.0, relAdj1), this.selectIfPositive(underHalfTurn, underHalfTurn, 1.0799999E7)), 2.0, 1.0);
		double outerCos = this.scaledCos(getContext().getSize().getWidth() / 2.0, relAdj1);
		double outerSin = this.scaledSin(getContext().getSize().getHeight() / 2.0, relAdj1);
		double outerDx = this.scaledSinAngle(getContext().getSize().getWidth() / 2.0, outerSin, outerCos);
		double outerDy = this.scaledCosAngle(getContext().getSize().getHeight() / 2.0, outerSin, outerCos);
		double outerStartX = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, outerDx, 0.0);
		double outerStartY = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, outerDy, 0.0);
		// adj2 is bounded to 0..99000 and divided by 100000, so inner radii never exceed 0.99 of
		// the outer; the default 50000 on a 200 x 100 frame gives inner radii 50 and 25.
		double maxValue = this.clamp(0.0, this.getAdjustValues().getValue("adj2"), 99000.0);
		double x = this.multiplyThenDivide(maxValue, 1.0, 100000.0);
		double innerRadiusX = this.multiplyThenDivide(getContext().getSize().getWidth() / 2.0, x, 1.0);
		double innerRadiusY = this.multiplyThenDivide(getContext().getSize().getHeight() / 2.0, x, 1.0);
		double innerCos = this.scaledCos(innerRadiusX, relAdj1);
		double innerSin = this.scaledSin(innerRadiusY, relAdj1);
		double innerDx = this.scaledSinAngle(innerRadiusX, innerSin, innerCos);
		double innerDy = this.scaledCosAngle(innerRadiusY, innerSin, innerCos);
		double innerStartX = this.addThenSubtract(getContext().getSize().getWidth() / 2.0, innerDx, 0.0);
		double innerStartY = this.addThenSubtract(getContext().getSize().getHeight() / 2.0, innerDy, 0.0);
		ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		// reset precedes each moveTo, so each arc starts from its own computed start point.
		pathList.reset();
		pathList.moveTo(outerStartX, outerStartY);
		// Both arcs share start angle relAdj1 and sweep relAdj2, and the inner call passes its
		// radii in the same order.
		pathList.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, relAdj1, relAdj2);
		pathList.reset();
		pathList.moveTo(innerStartX, innerStartY);
		pathList.arcTo(innerRadiusY, innerRadiusX, relAdj1, relAdj2);
		return pathList;
	}

	/// <summary>
	/// Initializes the adjust values for the geometry.
	/// </summary>
	/// <param name="writer">The <see cref="AdjustValueCollection.AdjustValueWriter"/> instance.</param>
	@Override
	protected void initAdjustValues(AdjustValueCollection.AdjustValueWriter writer)
	{
		writer.setAdjust("adj1", 1.08E7);
		writer.setAdjust("adj2", 50000.0);
	}

	@Override
	public int getHandleCount()
	{
		return 15;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

}
