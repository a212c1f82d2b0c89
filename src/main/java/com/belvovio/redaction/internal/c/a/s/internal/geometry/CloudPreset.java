/*
 * Builds a preset made of three circles, placed on a line running from an anchor point set by the
 * two adjust values toward a derived edge point. It also adds a main outline of eleven fixed arcs
 * in a 43200 by 43200 space, eleven separate open arcs over that outline, and then the three
 * circles again. The adjust values are not clamped. The bounds come from fixed fractions of the
 * width and height.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.api.shared.ms.System.MathHelper;

public class CloudPreset extends PresetGeometry {
	public CloudPreset(ShapeFrame2 shape) {
		super(shape);
	}

	@Override
	protected void initAdjustValues(AdjustValueList.AdjustValueWriter writer) {
		// With these defaults a 100 by 100 shape gets dxPos = -20.833 and dyPos = 62.5, which puts
		// the anchor point at (29.167, 112.5), past the shape's height.
		writer.setAdjust("adj1", -20833.0);
		writer.setAdjust("adj2", 62500.0);
	}

	@Override
	public ShapeExtent newPoint(float x, float y) {
		// Scales every point by 1.52 on both axes; the float inputs widen to double before the
		// multiplication.
		return new ShapeExtent(x * 1.52, y * 1.52);
	}

	@Override
	public GeometryPath buildPaths() {
		double dxPos = this.mulDiv(this.getContext().getSize().getWidth(), this.getAdjustValues().getAdjust("adj1"), 100000.0);
		double dyPos = this.mulDiv(this.getContext().getSize().getHeight(), this.getAdjustValues().getAdjust("adj2"), 100000.0);

		// The anchor point is the centre shifted by dxPos and dyPos; the smallest circle is
		// centred on it.
		double xPos = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, dxPos, 0.0);
		double yPos = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, dyPos, 0.0);

		// These steps use the direction of the anchor offset to derive the point edgeX, edgeY;
		// deltaX and deltaY run from the anchor to that point, and distance is their length.
		double dx1 = this.scaledSinAngle(this.getContext().getSize().getHeight() / 2.0, dxPos, dyPos);
		double dy1 = this.scaledCosAngle(this.getContext().getSize().getWidth() / 2.0, dxPos, dyPos);
		double dx2 = this.scaledSinAngle(this.getContext().getSize().getWidth() / 2.0, dx1, dy1);
		double dy2 = this.scaledCosAngle(this.getContext().getSize().getHeight() / 2.0, dx1, dy1);

		double edgeX = this.addThenSubtract(this.getContext().getSize().getWidth() / 2.0, dx2, 0.0);
		double edgeY = this.addThenSubtract(this.getContext().getSize().getHeight() / 2.0, dy2, 0.0);
		double deltaX = this.addThenSubtract(edgeX, 0.0, xPos);
		double deltaY = this.addThenSubtract(edgeY, 0.0, yPos);
		double distance = this.magnitude3(deltaX, deltaY, 0.0);
		// spacing is one third of what remains of distance after removing 6600/21600 of the
		// shorter side, and it sets the gaps between the circles.
		double spacing = this.mulDiv(this.addThenSubtract(distance, 0.0, this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 6600.0, 21600.0)), 1.0, 3.0);
		double largeRadius = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 1800.0, 21600.0);
		double middleOffset = this.addThenSubtract(spacing, largeRadius, 0.0);
		// The middle circle sits spacing plus largeRadius from the anchor, along the direction
		// given by deltaX and deltaY over distance.
		double middleDeltaX = this.mulDiv(middleOffset, deltaX, distance);
		double middleDeltaY = this.mulDiv(middleOffset, deltaY, distance);
		double middleX = this.addThenSubtract(middleDeltaX, xPos, 0.0);
		double middleY = this.addThenSubtract(middleDeltaY, yPos, 0.0);
		// The far circle sits 4800/21600 of the shorter side plus twice spacing out along the same
		// direction.
		double farOffset = this.addThenSubtract(
				this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 4800.0, 21600.0),
				this.mulDiv(spacing, 2.0, 1.0), 0.0);
		double farDeltaX = this.mulDiv(farOffset, deltaX, distance);
		double farDeltaY = this.mulDiv(farOffset, deltaY, distance);
		double farX = this.addThenSubtract(farDeltaX, xPos, 0.0);
		double farY = this.addThenSubtract(farDeltaY, yPos, 0.0);

		// The circle radii are 600, 1200 and 1800 parts of 21600 of the shorter side; if the
		// shorter side is 216, they are 6, 12 and 18.
		double mediumRadius = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 1200.0, 21600.0);
		double smallRadius = this.mulDiv(MathHelper.min(this.getContext().getSize().getHeight(), this.getContext().getSize().getWidth()), 600.0, 21600.0);

		// Start points of the three circles on their right edge
		double smallStartX = this.addThenSubtract(xPos, smallRadius, 0.0);
		double mediumStartX = this.addThenSubtract(middleX, mediumRadius, 0.0);
		double largeStartX = this.addThenSubtract(farX, largeRadius, 0.0);

		// The bounds ignore the adjust values: on a 21600 by 21600 shape they run from (2977,
		// 3262) to (17087, 17337).
		double textLeft = this.mulDiv(this.getContext().getSize().getWidth(), 2977.0, 21600.0);
		double textTop = this.mulDiv(this.getContext().getSize().getHeight(), 3262.0, 21600.0);
		double textRight = this.mulDiv(this.getContext().getSize().getWidth(), 17087.0, 21600.0);
		double textBottom = this.mulDiv(this.getContext().getSize().getHeight(), 17337.0, 21600.0);

		double w1 = this.mulDiv(this.getContext().getSize().getWidth(), 67.0, 21600.0);
		double h1 = this.mulDiv(this.getContext().getSize().getHeight(), 21577.0, 21600.0);

		double w2 = this.mulDiv(this.getContext().getSize().getWidth(), 21582.0, 21600.0);
		double h2 = this.mulDiv(this.getContext().getSize().getHeight(), 1235.0, 21600.0);

		this.toAngleUnits(dxPos, dyPos);

		GeometryPath path = new GeometryPath(this.getContext());

		// Each circle is a separate closed subpath, swept a full turn in the shape's own size
		// space.
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false,
				true);
		path.moveTo(smallStartX, yPos);
		path.arcTo(smallRadius, smallRadius, 0.0, 21600000.0);
		path.close();

		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false,
				true);
		path.moveTo(mediumStartX, middleY);
		path.arcTo(mediumRadius, mediumRadius, 0.0, 21600000.0);
		path.close();

		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false,
				true);
		path.moveTo(largeStartX, farY);
		path.arcTo(largeRadius, largeRadius, 0.0, 21600000.0);
		path.close();

		// The start point, radii and angles of the main outline are constants, independent of both
		// the adjust values and the circles.
		path.beginPath(43200.0, 43200.0, 0, false, true);
		path.moveTo(3900.0, 14370.0);
		path.arcTo(9190.0, 6753.0, -11429249.0, 7426832.0);
		path.arcTo(7267.0, 5333.0, -8646143.0, 5396714.0);
		path.arcTo(5945.0, 4365.0, -8748475.0, 5983381.0);
		path.arcTo(6595.0, 4857.0, -7859164.0, 7034504.0);
		path.arcTo(7273.0, 5333.0, -4722533.0, 6541615.0);
		path.arcTo(9220.0, 6775.0, -2776035.0, 7816140.0);
		path.arcTo(7867.0, 5785.0, 37501.0, 6842000.0);
		path.arcTo(9215.0, 6752.0, 1347096.0, 6910353.0);
		path.arcTo(10543.0, 7720.0, 3974558.0, 4542661.0);
		path.arcTo(5918.0, 4360.0, -16496525.0, 8804134.0);
		path.arcTo(5945.0, 4345.0, -14809710.0, 9151131.0);
		path.close();

		// Each moveTo starts a separate open arc in the same 43200 space, and none of them is
		// closed.
		path.beginPath(43200.0, 43200.0, 5, false, true);
		path.moveTo(4693.0, 26177.0);
		path.arcTo(5945.0, 4345.0, 5204520.0, 1585770.0);
		path.moveTo(6928.0, 34899.0);
		path.arcTo(5918.0, 4360.0, 4416628.0, 686848.0);
		path.moveTo(16478.0, 39090.0);
		path.arcTo(9215.0, 6752.0, 8257449.0, 844866.0);
		path.moveTo(28827.0, 34751.0);
		path.arcTo(9215.0, 6752.0, 387196.0, 959901.0);
		path.moveTo(34129.0, 22954.0);
		path.arcTo(7867.0, 5785.0, -4217541.0, 4255042.0);
		path.moveTo(41798.0, 15354.0);
		path.arcTo(7273.0, 5333.0, 1819082.0, 1665090.0);
		path.moveTo(38324.0, 5426.0);
		path.arcTo(6595.0, 4857.0, -824660.0, 891534.0);
		path.moveTo(29078.0, 3952.0);
		path.arcTo(6595.0, 4857.0, -8950887.0, 1091722.0);
		path.moveTo(22141.0, 4720.0);
		path.arcTo(5945.0, 4365.0, -9809656.0, 1061181.0);
		path.moveTo(14000.0, 5192.0);
		path.arcTo(9190.0, 6753.0, -4002417.0, 739161.0);
		path.moveTo(4127.0, 15789.0);
		path.arcTo(9190.0, 6753.0, 9459261.0, 711490.0);

		// The circles are emitted again with identical geometry but 5 as the third beginPath
		// argument, so any change to a circle must be made in both sets.
		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false,
				true);
		path.moveTo(smallStartX, yPos);
		path.arcTo(smallRadius, smallRadius, 0.0, 21600000.0);
		path.close();

		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false,
				true);
		path.moveTo(mediumStartX, middleY);
		path.arcTo(mediumRadius, mediumRadius, 0.0, 21600000.0);
		path.close();

		path.beginPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false,
				true);
		path.moveTo(largeStartX, farY);
		path.arcTo(largeRadius, largeRadius, 0.0, 21600000.0);
		path.close();

		path.setBounds(new BoundsRect(textLeft, textTop, textRight, textBottom));
		return path;
	}
}
