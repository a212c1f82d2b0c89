/*
 * Builds an arc outline from one "adj" adjust value that defaults to 10800000. The clamped value
 * adj1 is passed as the third argument of a single arcTo on a new ArcPath, and a value derived
 * from it is passed as the fourth. The shape reports 11 handles, and copy carries over only "adj".
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ArcShape2 extends ArcShapeBase {
	
	@Override
	public int getHandleCount() {
		return 11;
	}
	
	@Override
	public PresetGeometry2 copy() {
		ArcShape2 value = new ArcShape2();
		value.getAdjustValues().set("adj", getAdjustValues().get("adj"));
		return value;
	}
	
	@Override
	public ArcPath getPathList() {
		// gdLst definitions
		double adj1 = clamp(0.0, getAdjustValues().get("adj"), 21599999.0);
		double _x1 = addThenSubtract(adj1, 0.0, 10800000.0);
		double _x2 = addThenSubtract(10800000.0, 0.0, adj1);
		
		// t1 comes from nested selectIfPositive calls, first on _x1 and then on _x2, with
		// 10800000.0 - 1 as the innermost fallback; adj is then mulDiv(t1, 2.0, 1.0).
		double t1 = selectIfPositive(_x1, addThenSubtract(21600000.0, 0.0, adj1), selectIfPositive(_x2, _x2, 10800000.0 - 1));
		double adj = mulDiv(t1, 2.0, 1.0);
		// gdLst definitions
		double x1 = scaledCos(getOwner().getSize().getX() / 2, getAdjustValues().get("adj"));
		double a = scaledSin(getOwner().getSize().getY() / 2, getAdjustValues().get("adj"));
		double x2 = scaledSinAngle(getOwner().getSize().getX() / 2, a, x1);
		double y2 = scaledCosAngle(getOwner().getSize().getY() / 2, a, x1);

		double x3 = addThenSubtract(getOwner().getSize().getX() / 2, x2, 0.0);
		double y3 = addThenSubtract(getOwner().getSize().getY() / 2, y2, 0.0);
		

		// pathLst definitions
		ArcPath shapePath = new ArcPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);
		shapePath.startSubpath();
		// The arc begins at (x3, y3), which is built from half the size and the adjust value.
		shapePath.moveTo(x3, y3);		
		shapePath.arcTo(getOwner().getSize().getY() / 2, getOwner().getSize().getX() / 2, adj1, adj);
		return shapePath;
	}

	/**
	 * Initialize adjust value collection.
	 * 
	 * @param writer The writer.
	 */
	@Override
	protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer)
	{
		writer.setAdjust("adj", 10800000.0);
	}
	
	@Override
	public Object clone() {
	return copy();
	}
}
