/*
 * Builds two three-point figures with no close call from one clamped adjust value. One runs from
 * the left and right edges at dyTop up to the top center. The other mirrors it, from the bottom
 * corners to the center at dyBottom. copy carries only adj across.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class PieSlicePresetGeometry extends PresetPathBase {

    @Override
    public int getHandleCount() {
        return 5;
    }

    @Override
    public PresetGeometry2 copy() {
        PieSlicePresetGeometry p = new PieSlicePresetGeometry();
        p.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj")); //$NON-NLS-1$
        return p;
    }

    @Override
    public ArcPath getPathList() {

        double adjval = getAdjustValues().getValue("adj"); //$NON-NLS-1$
        // The 0..50000 clamp keeps dyTop at or above mid-height and dyBottom at or below it.
        adjval = clamp(0, adjval, 50000.0);

        // Determine the position of the start and end elbow:
        double dyTop = mulDiv(adjval, getContext().getSize().getHeight(), 100000.0);
        // The default 25000 on height 80 gives a dyTop of 20 and a dyBottom of 60.
        double dyBottom = addThenSubtract(0.0, getContext().getSize().getHeight(), dyTop);

        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false,
                true);

        // Draw the top half
        path.beginFigure();
        path.moveTo(0, dyTop);
        path.lineTo(getContext().getSize().getWidth() / 2.0, 0);
        path.lineTo(getContext().getSize().getWidth(), dyTop);
        // Draw the bottom half
        path.beginFigure();
        path.moveTo(0, getContext().getSize().getHeight());
        path.lineTo(getContext().getSize().getWidth() / 2.0, dyBottom);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());

        return path;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj", 25000.0); //$NON-NLS-1$
    }

    @Override
    public Object cloneObject() {
        return copy();
    }

}
