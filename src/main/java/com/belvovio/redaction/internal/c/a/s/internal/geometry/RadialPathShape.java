/*
 * Builds one closed outline of 63 straight segments around the centre of the owner's frame. Its
 * points alternate between an outer ring, derived from half the width and height with fixed
 * constants, and an inner ring, scaled by the single "adj" adjust value. buildPaths computes every
 * coordinate first and then walks them in a fixed order. The walk starts at the left middle and
 * passes the top, right and bottom middles before close, and the bounds are then set from the
 * inner ring.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class RadialPathShape extends PresetGeometry
{
	/**
	 * Initializes a new instance of the {@link RadialPathShape} class.
	 * 
	 * @param owner The owner geometry object.
	 */
	public RadialPathShape(ShapeFrame2 owner) {
		super(owner); 
	}
	
	/**
	 * Initialize adjust value collection.
	 * 
	 * @param writer The writer.
	 */
	@Override
	protected void initAdjustValues(PresetShapeBase.AdjustValueWriter writer) {
		// The default is 0.75 * 50000, that is 37500, which lies inside the 0 to 50000 range given
		// to clamp below.
		writer.setAdjust("adj", 0.75 * 50000);
	}
	
	/**
	 * Construct geometry path list.
	 * 
	 * @return The build result.
	 */
	@Override
	public GeometryPath buildPaths() {
		// gdLst definitions
		double adj = clamp(0.0, getAdjustValues().get("adj"), 50000.0);

		// Outer-ring offsets: a37 down to a25 scale half the width by a descending list of
		// constants over 100000, and a38 down to a26 scale half the height by the same list. a31
		// and a32 use scaledSin and scaledCos with 2700000.0 instead of a constant.
		double a37 = mulDiv(getOwner().getSize().getX() / 2, 98079.0, 100000.0);
		double a35 = mulDiv(getOwner().getSize().getX() / 2, 92388.0, 100000.0);
		double a33 = mulDiv(getOwner().getSize().getX() / 2, 83147.0, 100000.0);
		double a31 = scaledSin(getOwner().getSize().getX() / 2,2700000.0);
		double a29 = mulDiv(getOwner().getSize().getX() / 2, 55557.0, 100000.0);
		double a27 = mulDiv(getOwner().getSize().getX() / 2, 38268.0, 100000.0);
		double a25 = mulDiv(getOwner().getSize().getX() / 2, 19509.0, 100000.0);
		double a38 = mulDiv(getOwner().getSize().getY() / 2, 98079.0, 100000.0);
		double a36 = mulDiv(getOwner().getSize().getY() / 2, 92388.0, 100000.0);
		double a34 = mulDiv(getOwner().getSize().getY() / 2, 83147.0, 100000.0);
		double a32 = scaledCos(getOwner().getSize().getY() / 2,2700000.0);
		double a30 = mulDiv(getOwner().getSize().getY() / 2, 55557.0, 100000.0);
		double a28 = mulDiv(getOwner().getSize().getY() / 2, 38268.0, 100000.0);
		double a26 = mulDiv(getOwner().getSize().getY() / 2, 19509.0, 100000.0);
		// _x1 to _x7 pass each outer offset as the third argument of addThenSubtract on the half
		// width. _x8 to _x14 pass the same offsets as the second argument in reverse order, so _x7
		// and _x8 share a25 and _x1 and _x14 share a37. The _y values follow the same scheme on
		// the half height.
		double _x1 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a37);
		double _x2 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a35);
		double _x3 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a33);
		double _x4 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a31);
		double _x5 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a29);
		double _x6 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0,a27);
		double _x7 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a25);
		double _x8 = addThenSubtract(getOwner().getSize().getX() / 2, a25, 0.0);
		double _x9 = addThenSubtract(getOwner().getSize().getX() / 2, a27, 0.0);
		double _x10 = addThenSubtract(getOwner().getSize().getX() / 2, a29, 0.0);
		double _x11 = addThenSubtract(getOwner().getSize().getX() / 2, a31, 0.0);
		double _x12 = addThenSubtract(getOwner().getSize().getX() / 2, a33, 0.0);
		double _x13 = addThenSubtract(getOwner().getSize().getX() / 2, a35, 0.0);
		double _x14 = addThenSubtract(getOwner().getSize().getX() / 2, a37, 0.0);
		double _y1 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a38);
		double _y2 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a36);
		double _y3 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a34);
		double _y4 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a32);
		double _y5 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a30);
		double _y6 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a28);
		double _y7 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a26);
		double _y8 = addThenSubtract(getOwner().getSize().getY() / 2, a26, 0.0);
		double _y9 = addThenSubtract(getOwner().getSize().getY() / 2, a28, 0.0);
		double _y10 = addThenSubtract(getOwner().getSize().getY() / 2, a30, 0.0);
		double _y11 = addThenSubtract(getOwner().getSize().getY() / 2, a32, 0.0);
		double _y12 = addThenSubtract(getOwner().getSize().getY() / 2, a34, 0.0);
		double _y13 = addThenSubtract(getOwner().getSize().getY() / 2, a36, 0.0);
		double _y14 = addThenSubtract(getOwner().getSize().getY() / 2, a38, 0.0);
		
		// hR and vR scale half the width and height by adj over 50000, so the whole inner ring
		// follows the adjust value while the outer ring depends only on the frame size.
		double hR = mulDiv(getOwner().getSize().getX() / 2, adj, 50000.0);
		double vR = mulDiv(getOwner().getSize().getY() / 2, adj, 50000.0);
		// Inner-ring offsets use a second list of eight constants applied alike to hR and vR; the
		// x offsets are named a36_1 down to a23 and the y offsets a36_2 down to a22.
		double a36_1 = mulDiv(hR, 99518.0,100000.0);
		double a34_1 = mulDiv(hR, 95694.0, 100000.0);
		double a33_1 = mulDiv(hR, 88192.0, 100000.0);
		double a31_1 = mulDiv(hR, 77301.0, 100000.0);
		double a29_1 = mulDiv(hR, 63439.0, 100000.0);
		double a27_1 = mulDiv(hR, 47140.0, 100000.0);
		double a25_1 = mulDiv(hR, 29028.0, 100000.0);
		double a23 = mulDiv(hR, 9802.0, 100000.0);
		double a36_2 = mulDiv(vR, 99518.0, 100000.0);
		double a34_2 = mulDiv(vR, 95694.0, 100000.0);
		double a33_2 = mulDiv(vR, 88192.0, 100000.0);
		double a30_1 = mulDiv(vR, 77301.0, 100000.0);
		double a28_1 = mulDiv(vR, 63439.0, 100000.0);
		double a26_1 = mulDiv(vR, 47140.0, 100000.0);
		double a24 = mulDiv(vR, 29028.0, 100000.0);
		double a22 = mulDiv(vR, 9802.0, 100000.0);

		// _x15 to _x30 and _y15 to _y30 follow the same argument-position scheme as the outer
		// ring, with sixteen values per axis because the inner list has eight constants.
		double _x15 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a36_1);
		double _x16 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a34_1);
		double _x17 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a33_1);
		double _x18 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a31_1);
		double _x19 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0,a29_1);
		double _x20 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0,a27_1);
		double _x21 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0,a25_1);
		double _x22 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a23);
		double _x23 = addThenSubtract(getOwner().getSize().getX() / 2, a23, 0.0);
		double _x24 = addThenSubtract(getOwner().getSize().getX() / 2, a25_1, 0.0);
		double _x25 = addThenSubtract(getOwner().getSize().getX() / 2, a27_1, 0.0);
		double _x26 = addThenSubtract(getOwner().getSize().getX() / 2, a29_1, 0.0);
		double _x27 = addThenSubtract(getOwner().getSize().getX() / 2, a31_1, 0.0);
		double _x28 = addThenSubtract(getOwner().getSize().getX() / 2, a33_1, 0.0);
		double _x29 = addThenSubtract(getOwner().getSize().getX() / 2, a34_1, 0.0);
		double _x30 = addThenSubtract(getOwner().getSize().getX() / 2, a36_1, 0.0);
		double _y15 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0,a36_2);
		double _y16 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a34_2);
		double _y17 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a33_2);
		double _y18 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a30_1);
		double _y19 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0,a28_1);
		double _y20 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0,a26_1);
		double _y21 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a24);
		double _y22 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a22);
		double _y23 = addThenSubtract(getOwner().getSize().getY() / 2, a22, 0.0);
		double _y24 = addThenSubtract(getOwner().getSize().getY() / 2, a24, 0.0);
		double _y25 = addThenSubtract(getOwner().getSize().getY() / 2, a26_1, 0.0);
		double _y26 = addThenSubtract(getOwner().getSize().getY() / 2, a28_1, 0.0);
		double _y27 = addThenSubtract(getOwner().getSize().getY() / 2, a30_1, 0.0);
		double _y28 = addThenSubtract(getOwner().getSize().getY() / 2, a33_2, 0.0);
		double _y29 = addThenSubtract(getOwner().getSize().getY() / 2, a34_2, 0.0);
		double _y30 = addThenSubtract(getOwner().getSize().getY() / 2, a36_2, 0.0);

		// a17 and a19 feed only the bounds rectangle set at the end.
		double a17 = scaledSin(hR,2700000.0);
		double a19 = scaledCos(vR,2700000.0);

		double _x31 = addThenSubtract(getOwner().getSize().getX() / 2, 0.0, a17);
		double _y31 = addThenSubtract(getOwner().getSize().getY() / 2, 0.0, a19);

		double _x32 = addThenSubtract(getOwner().getSize().getX() / 2, a17, 0.0);
		double _y32 = addThenSubtract(getOwner().getSize().getY() / 2, a19, 0.0);
		addThenSubtract(getOwner().getSize().getY() / 2, 0.0, vR);

		
		// pathLst definitions
		GeometryPath shapePath = new GeometryPath(getOwner());
		shapePath.beginPath(getOwner().getSize().getX(), getOwner().getSize().getY(), 0, false, true);
		// The walk starts at (0, height / 2) and then alternates between inner-ring and outer-ring
		// points.
		shapePath.moveTo(0.0, getOwner().getSize().getY() / 2);
		// Each vertex pairs an x from one end of its constant list with a y from the other end:
		// (_x15, _y22) joins 99518 on hR with 9802 on vR, and (_x1, _y7) joins 98079 on the half
		// width with 19509 on the half height.
		shapePath.lineTo(_x15, _y22);
		shapePath.lineTo(_x1, _y7);
		shapePath.lineTo(_x16, _y21);
		shapePath.lineTo(_x2, _y6);
		shapePath.lineTo(_x17, _y20);
		shapePath.lineTo(_x3, _y5);
		shapePath.lineTo(_x18, _y19);
		shapePath.lineTo(_x4, _y4);
		shapePath.lineTo(_x19, _y18);
		shapePath.lineTo(_x5, _y3);
		shapePath.lineTo(_x20, _y17);
		shapePath.lineTo(_x6, _y2);
		shapePath.lineTo(_x21, _y16);
		shapePath.lineTo(_x7, _y1);
		shapePath.lineTo(_x22, _y15);
		// Top middle. From here x switches to the second-argument values (_x23 and _x8 onward),
		// while y walks back through the same _y1 to _y7 and _y15 to _y22 values in reverse order.
		shapePath.lineTo(getOwner().getSize().getX() / 2, 0.0);
		shapePath.lineTo(_x23, _y15);
		shapePath.lineTo(_x8, _y1);
		shapePath.lineTo(_x24, _y16);
		shapePath.lineTo(_x9, _y2);
		shapePath.lineTo(_x25, _y17);
		shapePath.lineTo(_x10, _y3);
		shapePath.lineTo(_x26, _y18);
		shapePath.lineTo(_x11, _y4);
		shapePath.lineTo(_x27, _y19);
		shapePath.lineTo(_x12, _y5);
		shapePath.lineTo(_x28, _y20);
		shapePath.lineTo(_x13, _y6);
		shapePath.lineTo(_x29, _y21);
		shapePath.lineTo(_x14, _y7);
		shapePath.lineTo(_x30, _y22);
		// Right middle. The lower half uses _y23 to _y30 and _y8 to _y14, the y values built with
		// the offset in the second argument.
		shapePath.lineTo(getOwner().getSize().getX(), getOwner().getSize().getY() / 2);
		shapePath.lineTo(_x30, _y23);
		shapePath.lineTo(_x14, _y8);
		shapePath.lineTo(_x29, _y24);
		shapePath.lineTo(_x13, _y9);
		shapePath.lineTo(_x28, _y25);
		shapePath.lineTo(_x12, _y10);
		shapePath.lineTo(_x27, _y26);
		shapePath.lineTo(_x11, _y11);
		shapePath.lineTo(_x26, _y27);
		shapePath.lineTo(_x10, _y12);
		shapePath.lineTo(_x25, _y28);
		shapePath.lineTo(_x9, _y13);
		shapePath.lineTo(_x24, _y29);
		shapePath.lineTo(_x8, _y14);
		shapePath.lineTo(_x23, _y30);
		// Bottom middle. The last quarter walks the third-argument x values back to _x15 before
		// close.
		shapePath.lineTo(getOwner().getSize().getX() / 2, getOwner().getSize().getY());
		shapePath.lineTo(_x22, _y30);
		shapePath.lineTo(_x7, _y14);
		shapePath.lineTo(_x21, _y29);
		shapePath.lineTo(_x6, _y13);
		shapePath.lineTo(_x20, _y28);
		shapePath.lineTo(_x5, _y12);
		shapePath.lineTo(_x19, _y27);
		shapePath.lineTo(_x4, _y11);
		shapePath.lineTo(_x18, _y26);
		shapePath.lineTo(_x3, _y10);
		shapePath.lineTo(_x17, _y25);
		shapePath.lineTo(_x2, _y9);
		shapePath.lineTo(_x16, _y24);
		shapePath.lineTo(_x1, _y8);
		shapePath.lineTo(_x15, _y23);
		shapePath.close();

		// The bounds run from (_x31, _y31) to (_x32, _y32), built from a17 and a19, so they depend
		// on adj through hR and vR and not on the outer-ring constants.
		shapePath.setBounds(new BoundsRect(_x31, _y31, _x32, _y32));
		return shapePath;
	}

}
