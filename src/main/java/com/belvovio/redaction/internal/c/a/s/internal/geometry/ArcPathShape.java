package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Presentation c/a/s/Internal/Geometry/ArcPathShape.
 */
public class ArcPathShape extends PresetPathBase {

	@Override
	public int getHandleCount() {
		return 36;
	}

	/**
	 * @return Creates a copy of this preset geometry.
	 */
	@Override
	public PresetGeometry2 copy() {
		ArcPathShape shape = new ArcPathShape();

		// Only "adj" is carried over, because it is the only adjust value this shape sets.
		shape.getAdjustValues().set("adj", getAdjustValues().get("adj"));

		return shape;
	}

	/**
	 * @return Gets the shape paths for transformation.
	 */
	@Override
	public ArcPath getPathList() {
		// Shape adjust values.
		double dx = mulDiv(clamp(0, getAdjustValues().get("adj"), 49999), getContext().getSize().getWidth(), 100000);

		// Shape guides.
		double idx1 = addThenSubtract(0, dx, 0);
		double idx2 = addThenSubtract(getContext().getSize().getWidth(), 0, dx);

		ArcPath pathList = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		// Draw top line.
		{
			// Each line begins its own figure, so the top and bottom lines are never joined.
			pathList.startFigure();
			pathList.moveTo(0.0, 0.0);
			pathList.lineTo(getContext().getSize().getWidth(), 0.0);
		}

		// Draw bottom line.
		{
			pathList.startFigure();
			pathList.moveTo(idx1, getContext().getSize().getHeight());
			pathList.lineTo(idx2, getContext().getSize().getHeight());
		}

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
		writer.setAdjust("adj", 33333);
	}

	@Override
	public Object cloneObject() {
		return copy();
	}
}
