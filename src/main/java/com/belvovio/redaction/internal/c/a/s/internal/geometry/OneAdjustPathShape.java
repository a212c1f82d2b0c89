package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * 
 * One adjust path shape.
 */
public class OneAdjustPathShape extends PresetPathBase {
    @Override
    public int getHandleCount() {
        // Always reports 3 handles, whatever the adjust value.
        return 3;
    }

    /**
         Copy the current object.
        
         @return Copied object.
    */
    @Override
    public PresetGeometry2 copy() {
        OneAdjustPathShape copy = new OneAdjustPathShape();
        // The copy uses the no-argument constructor, so only the "adj" value is carried over.
        copy.getAdjustValues().setAdjust("adj", getAdjustValues().getAdjust("adj"));
        return copy;
    }

    /**
         Gets path list builder.
        
         @return Multipath builder.
    */
    @Override
    public MultiPathBuilder getPathList() {
        // adj is clamped to [0, 100000] and taken as a share of the height. The default 50000 at
        // height 80 gives 40.
        double hAdj = mulDiv(clamp(0, getAdjustValues().getAdjust("adj"), 100000), getContext().getSize().getHeight(), 100000);
        MultiPathBuilder builder = new MultiPathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The first sub-path runs from the left edge at hAdj, up to the top centre, then down to
        // the right edge at hAdj.
        builder.beginPath();
        builder.moveTo(0, hAdj);
        builder.lineTo(getContext().getSize().getWidth() / 2f, 0);
        builder.lineTo(getContext().getSize().getWidth(), hAdj);
        // The second sub-path is a separate line along the bottom edge. Neither sub-path is
        // closed.
        builder.beginPath();
        builder.moveTo(0, getContext().getSize().getHeight());
        builder.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        return builder;
    }

    /**
         Initializes default values of the adjust.
        
         @param list Adjust value writer.
    */
    @Override
    protected void initAdjustValues(AdjustValueList.AdjustValueWriter list) {
        list.setAdjust("adj", 50000);
    }

    /**
         Clones object.
        
         @return Cloned object.
    */
    @Override
    public Object deepClone() {
        return this.copy();
    }
}
