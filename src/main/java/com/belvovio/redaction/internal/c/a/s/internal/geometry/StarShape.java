/*
 * Draws three stacked outlines in a fixed 21600-by-21600 coordinate space, each shifted toward
 * smaller y and larger x from the one before. The coordinates are hard-coded and there are no
 * adjust values. buildPaths emits three sections: the outlines as subpaths, the same outlines
 * again under different mode arguments, and one closed silhouette around all three. Only the
 * bounds use the frame size.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class StarShape extends PresetGeometry
{
	public StarShape(ShapeFrame2 context)
	{
		super(context);
	}
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}
	
	@Override
	public GeometryPath buildPaths()
	{
		// Each guide scales a hard-coded path coordinate (3675, 20782, 18595) from the 21600 space
		// to the frame, so the bounds match the first outline; if that coordinate changes in the
		// path, the matching numerator here must change too.
		double t2 = mulDiv(getContext().getSize().getHeight(), 3675.0, 21600.0);
		double h3 = mulDiv(getContext().getSize().getHeight(), 20782.0, 21600.0);
		double w4 = mulDiv(getContext().getSize().getWidth(), 9298.0, 21600.0);
		double w5 = mulDiv(getContext().getSize().getWidth(), 12286.0, 21600.0);
		double w1 = mulDiv(getContext().getSize().getWidth(), 18595.0, 21600.0);

		GeometryPath path = new GeometryPath(getContext());
		path.beginPath(21600, 21600, 0, false, false);
		path.moveTo(0, 20782);
		// The first outline has a curved bottom edge made by one cubicBezTo; the two outlines
		// behind it start on its top edge and end their curves at x 18595 and 20000.
		path.cubicBezTo(new PointD(9298, 23542), new PointD(9298, 18022), new PointD(18595, 18022));
		path.lineTo(18595, 3675);
		path.lineTo(0, 3675);
		path.close();
		path.moveTo(1532, 3675);
		path.lineTo(1532, 1815);
		path.lineTo(20000, 1815);
		path.lineTo(20000, 16252);
		path.cubicBezTo(new PointD(19298, 16252), new PointD(18595, 16352), new PointD(18595, 16352));
		path.lineTo(18595, 3675);
		path.close();
		path.moveTo(2972, 1815);
		path.lineTo(2972, 0);
		path.lineTo(21600, 0);
		path.lineTo(21600, 14392);
		path.cubicBezTo(new PointD(20800, 14392), new PointD(20000, 14467), new PointD(20000, 14467));
		path.lineTo(20000, 1815);
		path.close();
		// The first outline is traced here in reverse, and the two rear outlines are left unclosed
		// after their curves.
		path.beginPath(21600, 21600, 5, false, true);
		path.moveTo(0, 3675);
		path.lineTo(18595, 3675);
		path.lineTo(18595, 18022);
		path.cubicBezTo(new PointD(9298, 18022), new PointD(9298, 23542), new PointD(0, 20782));
		path.close();
		path.moveTo(1532, 3675);
		path.lineTo(1532, 1815);
		path.lineTo(20000, 1815);
		path.lineTo(20000, 16252);
		path.cubicBezTo(new PointD(19298, 16252), new PointD(18595, 16352), new PointD(18595, 16352));
		path.moveTo(2972, 1815);
		path.lineTo(2972, 0);
		path.lineTo(21600, 0);
		path.lineTo(21600, 14392);
		path.cubicBezTo(new PointD(20800, 14392), new PointD(20000, 14467), new PointD(20000, 14467));
		// The silhouette follows the curved bottom and the stepped right and top edges of all
		// three outlines in one closed loop.
		path.beginPath(21600, 21600, 5, false, false);
		path.moveTo(0, 20782);
		path.cubicBezTo(new PointD(9298, 23542), new PointD(9298, 18022), new PointD(18595, 18022));
		path.lineTo(18595, 16352);
		path.cubicBezTo(new PointD(18595, 16352), new PointD(19298, 16252), new PointD(20000, 16252));
		path.lineTo(20000, 14467);
		path.cubicBezTo(new PointD(20000, 14467), new PointD(20800, 14392), new PointD(21600, 14392));
		path.lineTo(21600, 0);
		path.lineTo(2972, 0);
		path.lineTo(2972, 1815);
		path.lineTo(1532, 1815);
		path.lineTo(1532, 3675);
		path.lineTo(0, 3675);
		path.close();
		path.setBounds(new BoundsRect(0, t2, w1, h3));
		return path;
	}
}
