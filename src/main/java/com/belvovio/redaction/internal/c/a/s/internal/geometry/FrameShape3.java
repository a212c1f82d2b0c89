/*
 * Builds four closed right triangles, one in each corner of the frame, all sized by emuAdj. emuAdj
 * depends only on the width and height, which pass through magnitude3 and are scaled by 1/20. The
 * text bounds are the rectangle left inside once emuAdj is taken from each side. No adjust values
 * are read, so initAdjustValues sets nothing.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class FrameShape3 extends PresetGeometry
{
	public FrameShape3(ShapeFrame2 context)
	{
		super(context);
	}


	@Override
	public GeometryPath buildPaths() 
	{		
		// emuAdj depends only on the frame size, so every triangle and every side of the bounds
		// changes together when the frame is resized.
		double emuAdj = mulDiv(1, magnitude3(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0), 20);
		// emuBot and emuRight are the far edges pulled in by emuAdj. Each triangle keeps its right
		// angle at the frame corner it sits in.
		double emuBot = addThenSubtract(0, getContext().getSize().getHeight(), emuAdj);
		double emuRight = addThenSubtract(0, getContext().getSize().getWidth(), emuAdj);

		GeometryPath path = new GeometryPath(getContext());        
		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(0, 0);
		path.lineTo(emuAdj, 0);
		path.lineTo(0, emuAdj);
		path.close();

		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(0, emuBot);
		path.lineTo(emuAdj, getContext().getSize().getHeight());
		path.lineTo(0, getContext().getSize().getHeight());
		path.close();

		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(emuRight, 0);
		path.lineTo(getContext().getSize().getWidth(), 0);
		path.lineTo(getContext().getSize().getWidth(), emuAdj);
		path.close();

		path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		path.moveTo(getContext().getSize().getWidth(), emuBot);
		path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
		path.lineTo(emuRight, getContext().getSize().getHeight());
		path.close();

		path.setBounds(new BoundsRect(emuAdj, emuAdj, emuRight, emuBot));
		return path;
	}


	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
	{
	}
}
