/*
 * Draws a shape made of straight lines and quadratic curves in three subpaths: a closed main
 * outline, a closed piece between x3 and x4, and an outline pass that repeats the main shape and
 * adds four vertical strokes. Horizontal positions come from width and adj2, and curve heights
 * come from height and adj3 through wd16. The value y8 shifts the upper curve heights down to form
 * the lower edge.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.ms.System.MathUtils;

/**
* @inheriteddoc
*/
public class ThreeAdjustGeometry extends PresetGeometry
{

	public ThreeAdjustGeometry(ShapeFrame2 context)
	{
		super(context);
	}

	/**
	* @inheriteddoc
	*/
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter collection)
	{
		collection.setAdjust("adj1", 25000);
		collection.setAdjust("adj2", 50000);
		collection.setAdjust("adj3", 12500);
	}

	/**
	* @inheriteddoc
	*/
	@Override
	public GeometryPath buildPaths()
	{
		// adj1 is clamped before adj3 because it supplies both of adj3's bounds.
		double adj1 = clamp(0, getAdjustValues().getValue("adj1"), 100000); 
		// adj2 is limited to 25000 to 75000 and only sets x1, which places x2 and everything
		// derived from it.
		double adj2 = clamp(25000, getAdjustValues().getValue("adj2"), 75000); 
		double minAdj3 = addThenSubtract(adj1, 0, mulDiv(addThenSubtract(100000, 0, adj1), 1, 2));
		// adj3's floor is the larger of 0 and minAdj3, and its ceiling is adj1, so adj3 can never
		// exceed adj1.
		double adj3 = clamp(MathUtils.max(0, minAdj3), getAdjustValues().getValue("adj3"), adj1); 
		double x1 = mulDiv(getContext().getSize().getWidth(), adj2, 200000);
		double x2 = addThenSubtract(getContext().getSize().getWidth() / 2, 0, x1);
		double x3 = addThenSubtract(x2, getContext().getSize().getWidth() / 8, 0);
		double x4 = addThenSubtract(getContext().getSize().getWidth(), 0, x3);
		double x5 = addThenSubtract(getContext().getSize().getWidth(), 0, x2);
		double x6 = addThenSubtract(getContext().getSize().getWidth(), 0, getContext().getSize().getWidth() / 8);
		double h = mulDiv(getContext().getSize().getHeight(), adj3, 100000);
		// wd16 comes from 4, h and the width and multiplies into y1, y2, y5 and y12, so every
		// curve height scales with h.
		double wd16 = mulDiv(4, h, getContext().getSize().getWidth());
		double y1 = mulDiv(wd16, addThenSubtract(x3, 0, mulDiv(x3, x3, getContext().getSize().getWidth())), 1);
		double x7 = mulDiv(x3, 1, 2);
		double y2 = mulDiv(wd16, x7, 1);
		double x8 = addThenSubtract(getContext().getSize().getWidth(), 0, x7);
		double y3 = mulDiv(getContext().getSize().getHeight(), adj1, 100000);
		double y4 = addThenSubtract(y3, 0, h);
		double y5 = mulDiv(wd16, addThenSubtract(x2, 0, mulDiv(x2, x2, getContext().getSize().getWidth())), 1);
		double y6 = addThenSubtract(y5, y4, 0);
		// y7, the control point for the middle top curve, is a nested combination of h, y4 and y6.
		double y7 = addThenSubtract(addThenSubtract(addThenSubtract(h, y4, y6), h, 0), y4, 0);
		double y8 = addThenSubtract(getContext().getSize().getHeight(), 0, y3);
		// y9, the inner point of both side notches, mixes a 14/16 share of h with y8.
		double y9 = addThenDivide(mulDiv(h, 14, 16), y8, 2);
		double y10 = addThenSubtract(y5, y8, 0);
		double y11 = addThenSubtract(y6, y8, 0);
		double x9 = mulDiv(x2, 1, 2);
		double y12 = addThenSubtract(mulDiv(wd16, x9, 1), y8, 0);
		double x10 = addThenSubtract(getContext().getSize().getWidth(), 0, x9);
		double y13 = addThenSubtract(y7, y8, 0);
		double y14 = addThenSubtract(y1, y4, 0);
		// y15 combines y3 with y14 and serves as the control point of the lower curve in the
		// second subpath.
		double y15 = addThenSubtract(y3, y3, y14);
		// evaluated but not used by the paths below
		addThenSubtract(getContext().getSize().getHeight(), 0, h);
		GeometryPath path = new GeometryPath(getContext());
		// Main outline: top edge across three curves, right notch at (x6, y9), bottom edge across
		// three curves shifted by y8, then the left notch at width/8.
		path.beginPath( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
		path.moveTo( 0, 0);
		path.quadBezTo( new PointD(x7, y2), new PointD(x3, y1));
		path.lineTo( x2, y6);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y7), new PointD(x5, y6));
		path.lineTo( x4, y1);
		path.quadBezTo( new PointD(x8, y2), new PointD(getContext().getSize().getWidth(), 0));
		path.lineTo( x6, y9);
		path.lineTo( getContext().getSize().getWidth(), y8);
		path.quadBezTo( new PointD(x10, y12), new PointD(x5, y10));
		path.lineTo( x5, y11);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y13), new PointD(x2, y11));
		path.lineTo( x2, y10);
		path.quadBezTo( new PointD(x9, y12), new PointD(0, y8));
		path.lineTo( getContext().getSize().getWidth() / 8, y9);
		path.close();
		// Second subpath, third argument 2: the region between x3 and x4, closed by a curve that
		// dips toward y15.
		path.beginPath( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 2, false, false);
		path.moveTo( x3, y14);
		path.lineTo( x3, y1);
		path.lineTo( x2, y6);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y7), new PointD(x5, y6));
		path.lineTo( x4, y1);
		path.lineTo( x4, y14);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y15), new PointD(x3, y14));
		path.close();
		// Only this pass sets the final flag true; it repeats the main outline, then adds vertical
		// strokes at x2, x5, x3 and x4.
		path.beginPath( getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
		path.moveTo( 0, 0);
		path.quadBezTo( new PointD(x7, y2), new PointD(x3, y1));
		path.lineTo( x2, y6);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y7), new PointD(x5, y6));
		path.lineTo( x4, y1);
		path.quadBezTo( new PointD(x8, y2), new PointD(getContext().getSize().getWidth(), 0));
		path.lineTo( x6, y9);
		path.lineTo( getContext().getSize().getWidth(), y8);
		path.quadBezTo( new PointD(x10, y12), new PointD(x5, y10));
		path.lineTo( x5, y11);
		path.quadBezTo( new PointD( getContext().getSize().getWidth() / 2, y13), new PointD(x2, y11));
		path.lineTo( x2, y10);
		path.quadBezTo( new PointD(x9, y12), new PointD(0, y8));
		path.lineTo( getContext().getSize().getWidth() / 8, y9);
		path.close();
		path.moveTo( x2, y10);
		path.lineTo( x2, y6);
		path.moveTo( x5, y6);
		path.lineTo( x5, y10);
		path.moveTo( x3, y1);
		path.lineTo( x3, y14);
		path.moveTo( x4, y14);
		path.lineTo( x4, y1);
		// Bounds run from x2 to x5 and from y3 down to y11.
		path.setBounds(new BoundsRect(x2, y3, x5, y11));
		return path;
	}
}
