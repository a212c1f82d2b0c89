/*
 * Builds two arc figures for a preset path: an outer one on the half width and half height, and an
 * inner one on those half sizes scaled by adj2. Both start at angle dx from adj1 and sweep the
 * same amount cang. copy duplicates both adjust values, and cloneObject returns that copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Presentation c/a/s/Internal/Geometry/FrameShape.
 */
public class FrameShape extends PresetPathBase {

	@Override
	public int getHandleCount() {
		return 13;
	}

	/**
	 * @return Creates a copy of this preset geometry.
	 */
	@Override
	public PresetGeometry2 copy() {
		FrameShape shape = new FrameShape();

		// Both adjust values are copied, so the copy computes the same arcs.
		shape.getAdjustValues().set("adj1", getAdjustValues().get("adj1"));
		shape.getAdjustValues().set("adj2", getAdjustValues().get("adj2"));

		return shape;
	}

	/**
	 * @return Gets the shape paths for transformation.
	 */
	@Override
	public ArcPath getPathList() {
		// Shape adjust values.
		double dx = clamp(0, getAdjustValues().get("adj1"), 21599999);

		// Shape guides.
		double halfTurn = addThenSubtract(10800000, 0, dx);
		double ist2 = selectIfPositive(halfTurn, halfTurn, addThenSubtract(32400000, 0, dx));
		double _3cd4 = addThenSubtract(5400000, 0, dx);
		double _5cd8 = addThenSubtract(16200000, 0, dx);
		double _7cd8 = addThenSubtract(ist2, 0, dx);
		double liner = addThenSubtract(21600000, _7cd8, 0);
		// cang is either _7cd8 or liner, chosen by which of _3cd4, halfTurn and _5cd8 comes out
		// positive; all three depend on dx, so the sweep switches between them as adj1 crosses the
		// constants used to build those guides.
		double cang = selectIfPositive(_3cd4, _7cd8, selectIfPositive(halfTurn, liner, selectIfPositive(_5cd8, _7cd8, liner)));
		// The outer start point comes from these scaled trig guides of the half sizes at dx; idx1
		// and idy1 then combine them with the half width and half height.
		double sang0 = scaledCos(getContext().getSize().getWidth() / 2, dx);
		double cang0 = scaledSin(getContext().getSize().getHeight() / 2, dx);
		double sang1 = scaledSinAngle(getContext().getSize().getWidth() / 2, cang0, sang0);
		double cang1 = scaledCosAngle(getContext().getSize().getHeight() / 2, cang0, sang0);
		double idx1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, sang1, 0);
		double idy1 = addThenSubtract(getContext().getSize().getHeight() / 2.0, cang1, 0);
		// adj2 is clamped to at most 99000 before it becomes the scale pct for the inner radii dw2
		// and dh2.
		double pct = mulDiv(clamp(0, getAdjustValues().get("adj2"), 99000), 1, 100000);
		double dw2 = mulDiv(getContext().getSize().getWidth() / 2.0, pct, 1);
		double dh2 = mulDiv(getContext().getSize().getHeight() / 2.0, pct, 1);
		// Same construction as the outer start point, but on dw2 and dh2, giving the inner
		// figure's start (adx1, idy2).
		double si20 = scaledCos(dw2, dx);
		double ci20 = scaledSin(dh2, dx);
		double sin1 = scaledSinAngle(dw2, ci20, si20);
		double cos1 = scaledCosAngle(dh2, ci20, si20);
		double adx1 = addThenSubtract(getContext().getSize().getWidth() / 2.0, sin1, 0);
		double idy2 = addThenSubtract(getContext().getSize().getHeight() / 2.0, cos1, 0);

		ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		// Draw outer arcs.
		pathList.startFigure();
		pathList.moveTo(idx1, idy1);
		pathList.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, dx, cang);

		// Draw inner arcs.
		pathList.startFigure();
		pathList.moveTo(adx1, idy2);
		pathList.arcTo(dh2, dw2, dx, cang);

		return pathList;
	}

	/**
	 * Initializes the modifying elements in the adjustValue table.
	 * 
	 * @param writer
	 *            the adjustValueWriter
	 */
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 10800000);
		writer.setAdjust("adj2", 50000);
	}

	@Override
	public Object cloneObject() {
		return copy();
	}
}
