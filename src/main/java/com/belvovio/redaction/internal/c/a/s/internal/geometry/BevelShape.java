/*
 * Builds an adjustable preset path made of two open curves that span the full frame width. The
 * first curve starts at the top-left corner, and the second runs along the lower part of the
 * frame. The adjust value "adj" is clamped, scaled against the frame height and split into fixed
 * fractions that set where each curve ends and where its control points sit vertically.
 * initAdjustValues seeds "adj", copy carries it into a fresh instance, and cloneObject returns
 * that copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

/**
 * Defines BevelShape shape.
 */
public class BevelShape extends PresetPathBase
{
    /**
     * Gets count of values.
     */
    @Override
    public int getHandleCount()
    {
        return 18;
    }

    /**
     * @return Clones this instance.
     */
    @Override
    public PresetGeometry2 copy()
    {
        BevelShape newShape = new BevelShape();
        // Only "adj" is read by getPathList, so copying this one value lets the copy draw the same
        // curves.
        newShape.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return newShape;
    }

    /**
     * @return Gets path list.
     */
    @Override
    public ArcPath getPathList()
    {
        //check values
        double adj = this.clamp(0, getAdjustValues().getValue("adj"), 56338);

        // adj is first limited to 0..56338, so a is that many hundred-thousandths of the height.
        // The offsets x4 to x7 below are fixed multiples of a: 3/4, 5/4, 3/8 and 1/8.
        double a = this.mulDiv(adj, this.getContext().getSize().getY(), 100000);

        double x4 = this.mulDiv(a, 3.0, 4.0);
        double x5 = this.mulDiv(a, 5.0, 4.0);
        double x6 = this.mulDiv(a, 3.0, 8.0);
        double x7 = this.mulDiv(a, 1.0, 8.0);

        double x8 = this.addThenSubtract(this.getContext().getSize().getY(), 0, x6);
        double x9 = this.addThenSubtract(x7, this.getContext().getSize().getY(), 0);

        double xL = this.addThenSubtract(0, a, 0);
        double xT = this.addThenSubtract(0, x4, 0);
        double xC = this.addThenSubtract(0, x5, 0);
        this.addThenSubtract(0, x6, 0);

        this.addThenSubtract(0, x7, 0);

        double xG = this.addThenSubtract(0, x8, 0);
        double xJ = this.addThenSubtract(0, x9, 0);
        double xH = this.addThenSubtract(0, this.getContext().getSize().getX() / 3.0, 0);
        double xI = this.addThenSubtract(this.getContext().getSize().getX(), 0, this.getContext().getSize().getX() / 3.0);

        ArcPath paths = new ArcPath(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);

        //path
        paths.resetAdjustValues();
        paths.moveTo(0, 0);
        paths.cubicBezTo(
                new PointD(xH, xT),
                new PointD(xI, xC),
                new PointD(this.getContext().getSize().getX(), xL));


        paths.resetAdjustValues();
        // The second curve starts and ends at xG, which is x6 up from the bottom edge. Both of its
        // control points sit at xJ, which is the height plus x7.
        paths.moveTo(0, xG);
        paths.cubicBezTo(
                new PointD(xH, xJ),
                new PointD(xI, xJ),
                new PointD(this.getContext().getSize().getX(), xG));


        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
    {
        writer.setAdjust("adj", 45977);
    }


    @Override
    public Object cloneObject() {
        return copy();
    }
}
