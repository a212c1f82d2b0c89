package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathUtil;

/**
 * Presentation c/a/s/Internal/Geometry/ChordShape.
 */
public class ChordShape extends PresetGeometry {

	/**
	 * Initializes a new instance of the ChordShape class.
	 * 
	 * @param ofPreviousStateContext
	 *            the shapeFrame2
	 */
	public ChordShape(ShapeFrame2 ofPreviousStateContext) {
		super(ofPreviousStateContext);
	}

	/**
	 * Creates an path array of the shape.
	 */
	@Override
	public GeometryPath buildPaths() {
		// Shape adjust values.
		double adj1 = clamp(0, getAdjustValues().get("adj1"), 50000);

		// Both values are clamped to 50000, so each cut is at most half the shorter side and
		// opposite cuts cannot cross.
		double adj2 = clamp(0, getAdjustValues().get("adj2"), 50000);

		// Shape guides.
		double dr1 = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj1, 100000);
		double idx1 = addThenSubtract(getContext().getSize().getWidth(), 0, dr1);
		double idy1 = addThenSubtract(getContext().getSize().getHeight(), 0, dr1);
		double dr2 = mulDiv(MathUtil.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj2, 100000);
		double idx2 = addThenSubtract(getContext().getSize().getWidth(), 0, dr2);
		double idy2 = addThenSubtract(getContext().getSize().getHeight(), 0, dr2);
		// dr3 is half the larger of dr1 and dr2. With a 200 by 100 frame and the defaults 0 and
		// 16667: dr1 is 0, dr2 is about 16.667 and dr3 about 8.333.
		double dr3 = mulDiv(selectIfPositive(addThenSubtract(dr1, 0, dr2), dr1, dr2), 1, 2);
		double idx3 = addThenSubtract(getContext().getSize().getWidth(), 0, dr3);
		double idy3 = addThenSubtract(getContext().getSize().getHeight(), 0, dr3);

		GeometryPath pathList = new GeometryPath(getContext());

		// Draw the outline with cut corners.
		pathList.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		{
			// Diagonally opposite corners share a cut: top-left and bottom-right use dr1, and
			// top-right and bottom-left use dr2.
			pathList.moveTo(dr1, 0.0);
			pathList.lineTo(idx2, 0.0);
			pathList.lineTo(getContext().getSize().getWidth(), dr2);
			pathList.lineTo(getContext().getSize().getWidth(), idy1);
			pathList.lineTo(idx1, getContext().getSize().getHeight());
			pathList.lineTo(dr2, getContext().getSize().getHeight());
			pathList.lineTo(0.0, idy2);
			pathList.lineTo(0.0, dr1);
			pathList.close();
		}

		// Stretch the shape to the full rectangle.
		pathList.setBounds(new BoundsRect(dr3, dr3, idx3, idy3));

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
		writer.setAdjust("adj1", 0);
		writer.setAdjust("adj2", 16667);
	}
}
