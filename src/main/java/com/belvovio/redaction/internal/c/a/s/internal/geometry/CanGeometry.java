/*
 * Builds a rectangle with rounded corners whose radius is one sixth of the shorter side, and reads
 * no adjust values. buildPaths joins four corner arcs with straight edges, then sets bounds inset
 * by c on every side.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.core.shapes.ms.System.MsMath;

public class CanGeometry extends PresetGeometry {

	public CanGeometry(ShapeFrame2 context) {
		super(context);
	}

	@Override
	public GeometryPath buildPaths() {
		// q and x are where the top and right straight edges stop: width and height less one
		// radius.
		double q = addThenSubtract(getContext().getSize().getWidth(), 0.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
		
                double x = addThenSubtract(getContext().getSize().getHeight(), 0.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
		
                // inset of a rounded corner: radius * (1 - cos 45deg)
                double c = mulDiv(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 29289.0, 100000.0);
		
                // For a 120 by 60 frame the radius is 10, so q is 110, x is 50 and c is about
                // 2.93. The bounds then run from about (2.93, 2.93) to (117.07, 57.07).
                double yb = addThenSubtract(getContext().getSize().getWidth(), 0.0, c);
		
                double v = addThenSubtract(getContext().getSize().getHeight(), 0.0, c);
		
                GeometryPath u = new GeometryPath(getContext());
		
                u.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
		
                // The path starts one radius below the top-left corner. Each straight edge ends
                // one radius short of the next corner, where the following arcTo picks up.
                u.moveTo(0.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0);
		
                u.arcTo(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 1.08E07, 5.4E06);
		
                u.lineTo(q, 0.0);
		
                u.arcTo(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 1.62E07, 5.4E06);
		
                u.lineTo(getContext().getSize().getWidth(), x);
		
                u.arcTo(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 0.0, 5.4E06);
		
                u.lineTo(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, getContext().getSize().getHeight());
		
                u.arcTo(MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, MsMath.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()) / 6.0, 5.4E06, 5.4E06);
		
                u.close();

		u.setBounds(new BoundsRect(c, c, yb, v));
		
		return u;
	}
        
        /**
         * buildPaths reads no adjust values, so none are registered.
         */
        @Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
	}

}
