/*
 * Builds a frame-sized rectangle outline whose four corners are each replaced by an arc of one
 * size, dx. dx comes from the shorter side and the "adj" adjust value, which initAdjustValues
 * defaults to 16667. buildPaths writes two paths into one GeometryPath: a closed outline, then an
 * unclosed path that retraces only the left and right sides with their corner arcs. It then sets
 * bounds inset by innerDx on every side.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class PresetBevelGeometry extends PresetGeometry
{
    public PresetBevelGeometry(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // The stored "adj" passes through clamp, with 0 and 50000 as its outer arguments, before
        // it scales dx.
        double adj = clamp(0, getAdjustValues().getValue("adj"), 50000);
        // Using the shorter side gives every corner the same size on both axes, so a wide, low
        // frame gets corners sized by its height.
        double dx = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000);
        double rightCornerX = addThenSubtract(getContext().getSize().getWidth(), 0, dx);
        double bottomCornerY = addThenSubtract(getContext().getSize().getHeight(), 0, dx);
        double innerDx = mulDiv(dx, 29289, 100000);
        double innerRightCornerX = addThenSubtract(getContext().getSize().getWidth(), 0, innerDx);
        double innerBottomCornerY = addThenSubtract(getContext().getSize().getHeight(), 0, innerDx);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);

        path.moveTo(0, dx);
        // The start angles 10800000, 16200000, 0 and 5400000, each with the same 5400000 sweep,
        // take the corners in the order the outline visits them.
        path.arcTo(dx, dx, 10800000, 5400000);
        path.lineTo(rightCornerX, 0);
        path.arcTo(dx, dx, 16200000, 5400000);
        path.lineTo(getContext().getSize().getWidth(), bottomCornerY);
        path.arcTo(dx, dx, 0, 5400000);
        path.lineTo(dx, getContext().getSize().getHeight());
        path.arcTo(dx, dx, 5400000, 5400000);
        path.close();

        // Two moveTo calls and no close leave two open pieces that reuse the outline's own
        // coordinates and angles, so they lie on it.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(dx, getContext().getSize().getHeight());
        path.arcTo(dx, dx, 5400000, 5400000);
        path.lineTo(0, dx);
        path.arcTo(dx, dx, 10800000, 5400000);

        path.moveTo(rightCornerX, 0);
        path.arcTo(dx, dx, 16200000, 5400000);
        path.lineTo(getContext().getSize().getWidth(), bottomCornerY);
        path.arcTo(dx, dx, 0, 5400000);

        path.setBounds(new BoundsRect(innerDx, innerDx, innerRightCornerX, innerBottomCornerY));

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter)
    {
        adjWriter.setAdjust("adj", 16667.0);
    }
}
