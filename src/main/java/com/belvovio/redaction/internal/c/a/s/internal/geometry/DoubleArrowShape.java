package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class DoubleArrowShape extends PresetPathBase {
	@Override
	public int getHandleCount() {
		return 28;
	}
	
	/**
	 * Creates a copy of this shape with the same adjust value.
	 * 
	 * @return The copied shape.
	 */
	@Override
	public PresetGeometry2 copy() {
		// Only "adj" is carried over to the new shape. Any other state starts fresh.
		DoubleArrowShape value = new DoubleArrowShape();
		value.getAdjustValues().set("adj", getAdjustValues().get("adj"));
		
		return value;
	}
	
	/**
	 * Initialize adjust value collection.
	 * 
	 * @param writer The writer.
	 */
	@Override
	protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
		// Default adj is 50000, half of the 100000 scale.
		writer.setAdjust("adj", 0.5 * 100000);
	}
	
	/**
	 * Gets the base path list of this geometry.
	 */
	@Override
	public ArcPath getPathList() {
		// gdLst definitions
		double adj1 = clamp(6250.0, getAdjustValues().get("adj"), 100000.0);
		// adj1 is limited to [6250, 100000]. adj is that fraction of min(Y, X).
		double adj = mulDiv(adj1, com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils.min(getOwner().getSize().getY(),getOwner().getSize().getX()), 100000.0);

		// gdLst definitions
		double a3 = addThenSubtract(getOwner().getSize().getY(), 0.0, adj);
		// y2 = 2 * adj - Y. Example: X = 200, Y = 100, default adj1 gives adj 50 and y2 0, so the
		// control point is (100, 0).
		double y2 = addThenSubtract(addThenSubtract(0.0, adj, 0.0), 0.0, a3);

		// pathLst definitions
		ArcPath shapePath = new ArcPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);
		// Two separate subpaths: a straight line along the top edge, and a quadratic curve from
		// bottom-left to bottom-right.
		shapePath.startSubpath();
		shapePath.moveTo(0.0, 0.0);
		shapePath.lineTo(getOwner().getSize().getX(), 0.0);
		shapePath.startSubpath();
		shapePath.moveTo(0.0, getOwner().getSize().getY());		
		shapePath.quadTo(new PointD(getOwner().getSize().getX() / 2, y2), new PointD(getOwner().getSize().getX(), getOwner().getSize().getY()));		
		
		return shapePath;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
}
