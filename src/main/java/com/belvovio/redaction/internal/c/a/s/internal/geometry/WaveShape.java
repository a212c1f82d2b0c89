/*
 * Builds two open curves, one near the top and one near the bottom of the frame, from two adjust
 * values. "adj1" sets how far the curves sit in from the top and bottom edges and how far their
 * control points swing. "adj2" shortens one curve's span from one end and the other's from the
 * opposite end. Each curve places its control points one third and two thirds of the way along its
 * span. copy carries both values into a new instance, and cloneObject returns that copy.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper;

/**
 * Defines Wave shape.
 */
public class WaveShape extends PresetPathBase
{
    /**
     * Gets count of values.
     */
    @Override
    public int getHandleCount()
    {
        return 21;
    }

    /**
     * @return Clones this instance.
     */
    @Override
    public PresetGeometry2 copy()
    {
        WaveShape newShape = new WaveShape();
        newShape.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        newShape.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));

        return newShape;
    }

    /**
     * @return Gets path list.
     */
    @Override
    public ArcPath getPathList()
    {
        //check values
        double adj1 = this.clamp(0, getAdjustValues().getValue("adj1"), 20000);
        // adj2 is limited to -10000..10000, so dx2, which scales the width by adj2 over 50000,
        // shifts the curves by at most a fifth of the width either way.
        double adj2 = this.clamp(-10000, getAdjustValues().getValue("adj2"), 10000);

        //compute shape values
        double y1 = this.mulDiv(this.getContext().getSize().getY(), adj1, 100000);

        // The control points swing dy2, which is 10/3 of the edge offset, above and below each
        // baseline. For a 300 by 100 frame with adj1 12500, y1 = 12.5, dy2 ≈ 41.7, y2 ≈ -29.2, y3
        // ≈ 54.2 and y4 = 87.5.
        double dy2 = this.mulDiv(y1, 10.0, 3.0);

        double y2 = this.addThenSubtract(y1, 0, dy2);
        double y3 = this.addThenSubtract(y1, dy2, 0);
        double y4 = this.addThenSubtract(this.getContext().getSize().getY(), 0, y1);
        double y5 = this.addThenSubtract(y4, 0, dy2);
        double y6 = this.addThenSubtract(y4, dy2, 0);
        double dx1 = this.mulDiv(this.getContext().getSize().getX(), adj2, 100000);
        double dx2 = this.mulDiv(this.getContext().getSize().getX(), adj2, 50000);

        double absDx1 = MathHelper.abs(dx1);
        // The sign of dx2 decides which end of each curve is trimmed. With adj2 5000 and width
        // 300, dx2 = 30, dx3 = 0 and dx4 = 30, so the top curve runs 0..270 and the bottom curve
        // 30..300. With adj2 -5000 the top runs 30..300 and the bottom 0..270. dx5 is a third of
        // either span, 90 in both cases.
        double dx3 = this.selectIfPositive(dx2, 0, dx2);
        double x1 = this.addThenSubtract(0, 0, dx3);
        double dx4 = this.selectIfPositive(dx2, dx2, 0);
        double x4 = this.addThenSubtract(this.getContext().getSize().getX(), 0, dx4);
        double dx5 = this.addThenDivide(dx3, x4, 3.0);
        double x2 = this.addThenSubtract(x1, dx5, 0);
        double x3 = this.addThenDivide(x2, x4, 2);
        double x5 = this.addThenSubtract(0, dx4, 0);
        double x8 = this.addThenSubtract(this.getContext().getSize().getX(), dx3, 0);
        double x6 = this.addThenSubtract(x5, dx5, 0);
        double x7 = this.addThenDivide(x6, x8, 2);
        this.addThenSubtract(this.getContext().getSize().getX(), 0, absDx1);
        this.addThenSubtract(this.getContext().getSize().getX() / 2.0, dx1, 0);


        ArcPath paths = new ArcPath(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);

        //draw
        paths.resetAdjustValues();
        paths.moveTo(x1, y1);

                paths.cubicBezTo(
                new PointD(x2, y2),
                new PointD(x3, y3),
                new PointD(x4, y1));

        paths.resetAdjustValues();
        paths.moveTo(x5, y4);

                paths.cubicBezTo(
                new PointD(x6, y5),
                new PointD(x7, y6),
                new PointD(x8, y4));


        return paths;
    }

    /**
     * Inits adjust values.
     */
    @Override
    protected void initAdjustValues(AdjustValues.AdjustValueWriter writer)
    {
        writer.setAdjust("adj1", 12500);
        writer.setAdjust("adj2", 0);
    }


    @Override
    public Object cloneObject() {
        return copy();
    }
}
