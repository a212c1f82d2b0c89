/*
 * Builds one path of three closed subpaths. The first is an outer loop of four arcs, sized by half
 * the height and half the width, starting from the left midpoint. The other two are single arcs
 * whose start points lie on opposite sides of the centre. Both inner arcs use size maxY/maxX and
 * sweep ar1, and their angles come from a chain: aw1, then st1, then dR, so each value must be
 * computed before the next. The bounds form a box centred on the frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class PresetFoldedGeometry extends PresetGeometry
{
    public PresetFoldedGeometry(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // adjustment values
        double adj = clamp(0, getAdjustValues().getValue("adj"), 50000);
        double dx = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adj, 100000);
        double maxX = addThenSubtract(getContext().getSize().getWidth() / 2, 0, dx);
        double maxY = addThenSubtract(getContext().getSize().getHeight() / 2, 0, dx);

        double dL = toAngleUnits(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        // aw1 depends on dL, the same toAngleUnits(width, height) that st1 recomputes; st1 then
        // feeds dR, and dR feeds rSin and rCos.
        double aw1 = toAngleUnits(mulDiv(maxX, maxY, magnitude3(scaledSin(maxY, dL), scaledCos(maxX, dL), 0)), mulDiv(dx, 1, 2));

        double ar1 = addThenSubtract(-10800000, mulDiv(aw1, 2, 1), 0);
        double st1 = addThenSubtract(toAngleUnits(getContext().getSize().getWidth(), getContext().getSize().getHeight()), 0, aw1);
        double sw1 = addThenSubtract(st1, 0, 10800000);

        double dR = mulDiv(maxX, maxY, magnitude3(scaledSin(maxY, st1), scaledCos(maxX, st1), 0));
        double rSin = scaledSin(dR, st1);
        double rCos = scaledCos(dR, st1);

        // sax/say put rSin and rCos in the add slot of addThenSubtract around the centre, and
        // eax/eay put them in the subtract slot, so the two inner arcs start mirrored through the
        // centre.
        double sax = addThenSubtract(getContext().getSize().getWidth() / 2, rSin, 0);
        double say = addThenSubtract(getContext().getSize().getHeight() / 2, rCos, 0);
        double eax = addThenSubtract(getContext().getSize().getWidth() / 2, 0, rSin);
        double eay = addThenSubtract(getContext().getSize().getHeight() / 2, 0, rCos);

        // The fixed angle 2700000 makes the bounds depend only on the frame size, not on adj.
        double bX = scaledSin(getContext().getSize().getWidth() / 2, 2700000);
        double bY = scaledCos(getContext().getSize().getHeight() / 2, 2700000);
        double cbX = addThenSubtract(getContext().getSize().getWidth() / 2, 0, bX);
        double cbXB = addThenSubtract(getContext().getSize().getWidth() / 2, bX, 0);
        double cbY = addThenSubtract(getContext().getSize().getHeight() / 2, 0, bY);
        double cbYB = addThenSubtract(getContext().getSize().getHeight() / 2, bY, 0);

        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // boundary path
        path.moveTo(0, getContext().getSize().getHeight() / 2);
        // Each arcTo here takes half the height first and half the width second, the same order as
        // maxY, maxX in the inner arcs.
        path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 10800000, 5400000);
        path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 16200000, 5400000);
        path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 0, 5400000);
        path.arcTo(getContext().getSize().getHeight() / 2, getContext().getSize().getWidth() / 2, 5400000, 5400000);
        path.close();

        path.moveTo(sax, say);
        path.arcTo(maxY, maxX, st1, ar1);
        path.close();

        path.moveTo(eax, eay);
        path.arcTo(maxY, maxX, sw1, ar1);
        path.close();

        // bounding rectangle for path
        path.setBounds(new BoundsRect(cbX, cbY, cbXB, cbYB));

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter)
    {
        adjWriter.setAdjust("adj", 18750.0);
    }
}
