/*
 * Builds two open lines from the left side to the right-hand corners. They start k below the top
 * and k above the bottom, where k is adj as a share of the height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class WedgeShape extends PresetPathBase
{

	@Override
	public int getHandleCount()
	{
		return 34;
	}

	@Override
	public PresetGeometry2 copy()
	{
		WedgeShape b = new WedgeShape();
		// Only adj is carried over, the single adjust value getPathList reads.
		b.getAdjustValues().setAdjust("adj", getAdjustValues().getAdjust("adj"));
		return b;
	}

	@Override
	public ArcPath getPathList()
	{
		// Pinning adj below 50000 keeps k under half the height, so the upper line starts above
		// the lower one. At height 90 with the default, the lines start at about 30 and 60.
		double y = clamp(0.0, getAdjustValues().getAdjust("adj"), 49999.0);
		double k = mulDiv(y, getContext().getSize().getHeight(), 100000.0);
		double g = addThenSubtract(0.0, k, 0.0);
		double i = addThenSubtract(getContext().getSize().getHeight(), 0.0, k);
		ArcPath f = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		f.startSubpath();
		f.moveTo(0.0, g);
		f.lineTo(getContext().getSize().getWidth(), 0.0);
		f.startSubpath();
		f.moveTo(0.0, i);
		f.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		return f;
	}

	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 33333.0);
	}

	@Override
	public Object cloneObject()
	{
		return copy();
	}

}
