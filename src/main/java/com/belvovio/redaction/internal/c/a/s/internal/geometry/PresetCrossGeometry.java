/*
 * Builds a geometry that depends only on the frame size, because initAdjustValues writes nothing.
 * wd and wl come from the shorter side, xmin/xmax/ymin/ymax sit around the centre, and the
 * bentArrowHeads values are offsets from xmin and ymin. buildPaths emits four paths into one
 * GeometryPath: the frame rectangle plus a closed curved loop, that same loop again under mode 1,
 * a second loop through related points, and the frame rectangle once more. Bounds cover the whole
 * frame.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

public class PresetCrossGeometry extends PresetGeometry
{
    public PresetCrossGeometry(ShapeFrame2 context)
    {
        super(context);
    }

    @Override
    public GeometryPath buildPaths()
    {
        // wd and wl both scale the shorter side, so the figure keeps its proportions when width
        // and height differ.
        double wd = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3., 8.);

        // ymin/ymax and xmin/xmax put wd in opposite slots of addThenSubtract around half the
        // height and half the width, giving a box centred on the frame.
        double ymin = addThenSubtract(getContext().getSize().getHeight() / 2, 0, wd);
        double ymax = addThenSubtract(getContext().getSize().getHeight() / 2, wd, 0);
        double xmin = addThenSubtract(getContext().getSize().getWidth() / 2, 0, wd);
        double xmax = addThenSubtract(getContext().getSize().getWidth() / 2, wd, 0);

        double wl = mulDiv(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 3., 4.);

        // points
        double bentArrowHeadsWd = mulDiv(wl, 7., 8.);
        // Each point below is xmin or ymin combined with a fraction of wl, so the whole figure
        // moves with that centred box.
        double bentArrowHeadsinY = addThenSubtract(ymin, mulDiv(wl, 3., 4.), 0);
        double bentArrowHeadsaxY = addThenSubtract(ymin, mulDiv(wl, 5., 8.), 0);
        double bentArrowHeadsaxX = addThenSubtract(xmin, bentArrowHeadsWd, 0);
        double bentArrowHeadsinX = addThenSubtract(xmin, mulDiv(wl, 3., 4.), 0);
        double bentArrowHeadsmidX = addThenSubtract(xmin, mulDiv(wl, 5., 8.), 0);
        double bentArrowHeadsCtrX = addThenSubtract(xmin, mulDiv(wl, 3., 8.), 0);
        double bentArrowHeadsCtrXB = addThenSubtract(xmin, mulDiv(wl, 1., 4.), 0);
        double bentArrowHeadsCtrYB = addThenSubtract(ymin, mulDiv(wl, 1., 4.), 0);

        // shape
        double bentArrowHeadsRadius = mulDiv(wl, 3., 8.);
        // bentArrowHeadsCtrY2 is used only as the size of the small arcs, while
        // bentArrowHeadsRadius sizes the large ones.
        double bentArrowHeadsCtrY2 = mulDiv(wl, 1., 8.);
        GeometryPath path = new GeometryPath(getContext());
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        // The frame rectangle and the loop that follows share this path, so both subpaths are
        // emitted under mode 0.
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();

        // This loop sweeps its small arcs positively and its large arcs negatively; the mode 5
        // loop below swaps which size goes with which sign.
        path.moveTo(xmax, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsinX, ymin);
        path.lineTo(getContext().getSize().getWidth() / 2, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsmidX, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsmidX, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 0, 5400000);
        path.lineTo(bentArrowHeadsCtrX, bentArrowHeadsinY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 5400000, 5400000);
        path.lineTo(bentArrowHeadsCtrXB, bentArrowHeadsCtrYB);
        path.lineTo(xmin, bentArrowHeadsCtrYB);
        path.lineTo(xmin, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 10800000, -5400000);
        path.lineTo(getContext().getSize().getWidth() / 2, ymax);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 5400000, -5400000);
        path.lineTo(bentArrowHeadsaxX, bentArrowHeadsCtrYB);
        path.close();

        // This path repeats the previous loop point for point, with only the beginPath mode
        // changed, so an edit to one loop has to be made to both.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 1, false, false);
        path.moveTo(xmax, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsinX, ymin);
        path.lineTo(getContext().getSize().getWidth() / 2, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsmidX, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsmidX, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 0, 5400000);
        path.lineTo(bentArrowHeadsCtrX, bentArrowHeadsinY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 5400000, 5400000);
        path.lineTo(bentArrowHeadsCtrXB, bentArrowHeadsCtrYB);
        path.lineTo(xmin, bentArrowHeadsCtrYB);
        path.lineTo(xmin, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 10800000, -5400000);
        path.lineTo(getContext().getSize().getWidth() / 2, ymax);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 5400000, -5400000);
        path.lineTo(bentArrowHeadsaxX, bentArrowHeadsCtrYB);
        path.close();

        // The start angles match the first loop, but here the large arcs sweep +5400000 and the
        // small ones -5400000, and mostly the same coordinates are visited in a different order.
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(xmax, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsaxX, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsaxX, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 0, 5400000);
        path.lineTo(bentArrowHeadsCtrX, ymax);
        path.arcTo(bentArrowHeadsRadius, bentArrowHeadsRadius, 5400000, 5400000);
        path.lineTo(xmin, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsCtrXB, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsCtrXB, bentArrowHeadsaxY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 10800000, -5400000);
        path.lineTo(getContext().getSize().getWidth() / 2, bentArrowHeadsinY);
        path.arcTo(bentArrowHeadsCtrY2, bentArrowHeadsCtrY2, 5400000, -5400000);
        path.lineTo(bentArrowHeadsmidX, bentArrowHeadsCtrYB);
        path.lineTo(getContext().getSize().getWidth() / 2, bentArrowHeadsCtrYB);
        path.lineTo(bentArrowHeadsinX, ymin);
        path.close();

        // rect region
        path.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        // The frame rectangle is emitted again on its own path, under the same mode 5 as the loop
        // before it.
        path.moveTo(0, 0);
        path.lineTo(getContext().getSize().getWidth(), 0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        path.lineTo(0, getContext().getSize().getHeight());
        path.close();

        // The bounds are the full frame, unlike the inset bounds the other presets here set.
        path.setBounds(new BoundsRect(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter adjWriter)
    {
        // no adjustment
    }
}
