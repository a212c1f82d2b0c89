/*
 * Builds two subpaths: a closed rectangle over the whole frame, and a four-point polyline with no
 * close call. Each polyline coordinate is an adj value per 100000 of the frame: odd-numbered
 * values give y against height, and even-numbered ones give x against width. Nothing is clamped,
 * so points can land outside the frame, and the bounds stay at the full frame either way.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class ChevronPresetGeometry extends PresetGeometry {
    public ChevronPresetGeometry(ShapeFrame2 frame) {
        super(frame);
    }

    @Override
    public GeometryPath buildPaths() {
        // With the defaults on a 120 by 96 frame, the first point is about (-10.0, 18.0), and adj7
        // at 112963 puts the last point at y 108.4, below the frame.
        double dppys2 = mulDiv((double)getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000.0D); //$NON-NLS-1$
        double dppxs3 = mulDiv((double)getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000.0D); //$NON-NLS-1$
        double dppys4 = mulDiv((double)getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000.0D); //$NON-NLS-1$
        double dppxs5 = mulDiv((double)getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000.0D); //$NON-NLS-1$
        double dppys6 = mulDiv((double)getContext().getSize().getHeight(), getAdjustValues().getValue("adj5"), 100000.0D); //$NON-NLS-1$
        double dppxs7 = mulDiv((double)getContext().getSize().getWidth(), getAdjustValues().getValue("adj6"), 100000.0D); //$NON-NLS-1$
        double dppys8 = mulDiv((double)getContext().getSize().getHeight(), getAdjustValues().getValue("adj7"), 100000.0D); //$NON-NLS-1$
        double dppxs9 = mulDiv((double)getContext().getSize().getWidth(), getAdjustValues().getValue("adj8"), 100000.0D); //$NON-NLS-1$
        GeometryPath paths = new GeometryPath(getContext());
        // The first subpath does not depend on any adjust value.
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        paths.moveTo(0.0D, 0.0D);
        paths.lineTo((double)getContext().getSize().getWidth(), 0.0D);
        paths.lineTo((double)getContext().getSize().getWidth(), (double)getContext().getSize().getHeight());
        paths.lineTo(0.0D, (double)getContext().getSize().getHeight());
        paths.close();
        paths.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        paths.moveTo(dppxs3, dppys2);
        paths.lineTo(dppxs5, dppys4);
        paths.lineTo(dppxs7, dppys6);
        paths.lineTo(dppxs9, dppys8);
        paths.setBounds(new BoundsRect(0.0D, 0.0D, getContext().getSize().getWidth(),
                getContext().getSize().getHeight()));
        return paths;
    }

    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter w) {
        w.setAdjust("adj1", 18750.0D); //$NON-NLS-1$
        w.setAdjust("adj2", -8333.0D); //$NON-NLS-1$
        w.setAdjust("adj3", 18750.0D); //$NON-NLS-1$
        w.setAdjust("adj4", -16667.0D); //$NON-NLS-1$
        w.setAdjust("adj5", 100000.0D); //$NON-NLS-1$
        w.setAdjust("adj6", -16667.0D); //$NON-NLS-1$
        w.setAdjust("adj7", 112963.0D); //$NON-NLS-1$
        w.setAdjust("adj8", -8333.0D); //$NON-NLS-1$
    }
}
