/*
 * Builds a preset from one "adj" adjust value that defaults to 8333 and sets its corner size. The
 * same move, arc, line, arc sequence is emitted twice: first as a closed subpath, then as an open
 * one with different beginPath arguments. The bounds set at the end come from g7, g8 and g9.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RoundedRectShape extends PresetGeometry {
	/**
	 * Initializes a new instance of the {@link RoundedRectShape} class.
	 * 
	 * @param owner The owner geometry object.
	 */
	public RoundedRectShape(ShapeFrame2 owner) {
		super(owner);
	}
	/**
	 * Initialize adjust value collection.
	 * 
	 * @param writer The writer.
	 */
	@Override
	protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
		writer.setAdjust("adj", 8333.0);
	}
	
	/**
	 * Construct geometry path list.
	 * 
	 * @return The build result.
	 */
	@Override
	public GeometryPath buildPaths() {
		// gdLst definitions
		double maxAdj = mulDiv(50000.0, getOwner().getSize().getY(), com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils.min(getOwner().getSize().getY(),getOwner().getSize().getX()));
		double adj = clamp(0.0, getAdjustValues().get("adj"), maxAdj);
		double a = mulDiv(com.belvovio.redaction.internal.c.a.s.ms.System.MathUtils.min(getOwner().getSize().getY(),getOwner().getSize().getX()), adj, 100000.0);
		double x1 = addThenSubtract(getOwner().getSize().getY(), 0.0, a);
		double g5 = scaledSin(getOwner().getSize().getX(),2700000.0);
		double g6 = scaledCos(a,2700000.0);
		double g7 = addThenSubtract(0.0, g5, 0.0);
		double g8 = addThenSubtract(a, 0.0, g6);
		double g9 = addThenSubtract(getOwner().getSize().getY(), g6, a);

		// pathLst definitions
		GeometryPath shapePath = new GeometryPath(getOwner());

		// Fill 1
		shapePath.beginPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, false);
		shapePath.moveTo(0.0, 0.0);
		shapePath.arcTo(a, getOwner().getSize().getX(), 1.62E7, 5.4E6);
		
		shapePath.lineTo(getOwner().getSize().getX(), x1);
		shapePath.arcTo(a, getOwner().getSize().getX(), 0.0, 5.4E6);
		
		// Only this first subpath is closed; the second one ends after its last arc.
		shapePath.close();

		// Shape
		shapePath.beginPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 5, false, true);
		shapePath.moveTo(0.0, 0.0);
		shapePath.arcTo(a, getOwner().getSize().getX(), 1.62E7, 5.4E6);
		shapePath.lineTo(getOwner().getSize().getX(), x1);
		shapePath.arcTo(a, getOwner().getSize().getX(), 0.0, 5.4E6);

		shapePath.setBounds(new BoundsRect(0.0, g8, g7, g9));
		
		return shapePath;
	}
}
