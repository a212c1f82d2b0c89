/*
 * Builds a rolled-corner outline from the single adjust value adj and the frame size. num is the
 * shorter side scaled by adj/100000, and its half num1 and quarter num2 serve as arc radii
 * throughout. buildPaths opens three paths with beginPath, passing 0, 2 and 5 as the third
 * argument, and ends with a bounds rectangle from (num, num) to (x2, y1).
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;

public class CornerRoundedShape extends PresetGeometry {
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
        writer.setAdjust("adj", 12500);
    }

    public CornerRoundedShape(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // adj is pinned to 0..25000, so num is at most a quarter of the shorter side; a 100 by 200
        // frame with the default 12500 gives num = 12.5, num1 = 6.25 and num2 = 3.125.
        double adj = clamp(0, this.getAdjustValues().getValue("adj"), 25000);
        double se = MathHelper.min(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth());
        double num = mulDiv(se, adj, 100000);
        double num1 = mulDiv(num, 1, 2);
        double num2 = mulDiv(num, 1, 4);
        // y = 1.5 times num and x = 2 times num (18.75 and 25 in that example) locate the small
        // closed subpaths. y1..y3 and x1, x2 are the matching insets from the bottom and right
        // edges.
        double y = addThenSubtract(num, num1, 0);
        double x = addThenSubtract(num, num, 0);
        double y1 = addThenSubtract(this.getFrame().getSize().getHeight(), 0, num);
        double y2 = addThenSubtract(this.getFrame().getSize().getHeight(), 0, num1);
        double y3 = addThenSubtract(y1, 0, num1);
        double x1 = addThenSubtract(this.getFrame().getSize().getWidth(), 0, num);
        double x2 = addThenSubtract(this.getFrame().getSize().getWidth(), 0, num1);
        GeometryPath path = new GeometryPath(this.getFrame());
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo(this.getFrame().getSize().getWidth(), num1);
        path.arcTo(num1, num1, 0, 5400000);
        path.lineTo(x2, num1);
        path.arcTo(num2, num2, 0, 10800000);
        path.lineTo(x1, num);
        path.lineTo(num1, num);
        path.arcTo(num1, num1, 16200000, -5400000);
        path.lineTo(0, y2);
        path.arcTo(num1, num1, 10800000, -10800000);
        path.lineTo(num, y1);
        path.lineTo(x2, y1);
        path.arcTo(num1, num1, 5400000, -5400000);
        path.close();
        // The same closed two-arc subpath at (num1, x) is drawn here in the first path and again
        // at the start of the second.
        path.moveTo(num1, x);
        path.arcTo(num1, num1, 5400000, -5400000);
        path.arcTo(num2, num2, 0, -10800000);
        path.close();
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        path.moveTo(num1, x);
        path.arcTo(num1, num1, 5400000, -5400000);
        path.arcTo(num2, num2, 0, -10800000);
        path.close();
        path.moveTo(x2, num);
        path.arcTo(num1, num1, 5400000, -16200000);
        path.arcTo(num2, num2, 10800000, -10800000);
        path.close();
        // Only this last path passes true as the fifth beginPath argument. After its closed
        // outline, each moveTo starts a separate open stroke that is never closed.
        path.beginPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(0, y);
        path.arcTo(num1, num1, 10800000, 5400000);
        path.lineTo(x1, num);
        path.lineTo(x1, num1);
        path.arcTo(num1, num1, 10800000, 10800000);
        path.lineTo(this.getFrame().getSize().getWidth(), y3);
        path.arcTo(num1, num1, 0, 5400000);
        path.lineTo(num, y1);
        path.lineTo(num, y2);
        path.arcTo(num1, num1, 0, 10800000);
        path.close();
        path.moveTo(x1, num);
        path.lineTo(x2, num);
        path.arcTo(num1, num1, 5400000, -5400000);
        path.moveTo(x2, num);
        path.lineTo(x2, num1);
        path.arcTo(num2, num2, 0, 10800000);
        path.moveTo(num1, x);
        path.lineTo(num1, y);
        path.arcTo(num2, num2, 10800000, 10800000);
        path.arcTo(num1, num1, 0, 10800000);
        path.moveTo(num, y);
        path.lineTo(num, y1);
        path.addBounds(new BoundsRect(num, num, x2, y1));
        return path;
    }
}
