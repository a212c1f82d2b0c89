/*
 * Builds a two-figure open outline from the adjust values adj1 and adj2 and the frame size,
 * recomputing every guide on each getPathList call. The defaults written in initAdjustValues use
 * the same two keys that getPathList and copy read. copy and clone both produce a new BlockArc
 * carrying the same adj1 and adj2, so the adjust values are the only state passed on.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

public class BlockArc extends PresetPathBase
{
	public BlockArc()
	{
	}
	
	@Override
	public int getHandleCount()
	{
		return 23;
	}
	
	@Override
	protected void initAdjustValues(AdjustValues.AdjustValueWriter writer) {
		writer.setAdjust("adj1", 6250);
        writer.setAdjust("adj2", 0);
	}
	
	
	@Override
    public PresetGeometry2 copy()
    {
        BlockArc result = new BlockArc();
        // Only adj1 and adj2 are carried over; any new key added in initAdjustValues must also be
        // copied here, or the copy will not get the source's value.
        result.getAdjustValues().setValue("adj1", getAdjustValues().getValue("adj1"));
        result.getAdjustValues().setValue("adj2", getAdjustValues().getValue("adj2"));
        return result;
    }
	
	/**
	 * Both values go through clamp before any guide uses them, with bounds 0 and 12500 for adj1
	 * and -10000 and 10000 for adj2; adj2 may be negative, and the selectIfPositive guides below
	 * depend on its sign.
	 */
	@Override
    public ArcPath getPathList()
    {
        // Pinned adjust values.
        double adj1 = clamp(0, getAdjustValues().getValue("adj1"), 12500);
        double adj2 = clamp(-10000, getAdjustValues().getValue("adj2"), 10000);

        // Guides.
        double a1 = mulDiv(getContext().getSize().getHeight(), adj1, 100000);
        // The height-based guides set the vertical placement: the first figure runs along a1 with
        // controls at ta1 and il1, and the second along ta2, which is built from the full height
        // and a1, with controls at ba2 and ir2.
        double da1 = mulDiv(a1, 10, 3);
        double ta1 = addThenSubtract(a1, 0, da1);
        double il1 = addThenSubtract(a1, da1, 0);
        double ta2 = addThenSubtract(getContext().getSize().getHeight(), 0, a1);
        double ba2 = addThenSubtract(ta2, 0, da1);
        double ir2 = addThenSubtract(ta2, da1, 0);
        double a3 = mulDiv(getContext().getSize().getWidth(), adj2, 100000);
        double d3 = mulDiv(getContext().getSize().getWidth(), adj2, 50000);
        double du3 = com.belvovio.redaction.internal.c.a.s.ms.System.MathHelper.abs(a3);
        // dd3 and r1 both pass d3 to selectIfPositive with the two branches swapped, so they take
        // opposite options, one 0 and the other d3; the sign of adj2 therefore decides which end
        // of the figures moves inward.
        double dd3 = selectIfPositive(d3, 0, d3);
        double l1 = addThenSubtract(0, 0, dd3);
        double r1 = selectIfPositive(d3, d3, 0);
        double r3 = addThenSubtract(getContext().getSize().getWidth(), 0, r1);
        // Dividing the span between dd3 and r3 by 6 and by 3 gives the control-point x offsets for
        // the first figure; lr1 and l2 are reused as the same offsets from il4 for the second
        // figure.
        double lr1 = addThenDivide(dd3, r3, 6);
        double l3 = addThenSubtract(l1, lr1, 0);
        double l2 = addThenDivide(dd3, r3, 3);
        double r2 = addThenSubtract(l1, l2, 0);
        double t1 = addThenDivide(l1, r3, 2);
        double il2 = addThenSubtract(t1, lr1, 0);
        double ir1 = addThenDivide(il2, r3, 2);
        double il4 = addThenSubtract(0, r1, 0);
        double ir4 = addThenSubtract(getContext().getSize().getWidth(), dd3, 0);
        double lr2 = addThenSubtract(il4, lr1, 0);
        double lr3 = addThenSubtract(il4, l2, 0);
        double lr4 = addThenDivide(il4, ir4, 2);
        double stop1 = addThenSubtract(lr4, lr1, 0);
        double stop2 = addThenDivide(stop1, ir4, 2);
        double stop3 = addThenSubtract(getContext().getSize().getWidth(), 0, du3);
        double stop4 = addThenSubtract(getContext().getSize().getWidth() / 2.0, a3, 0);

        ArcPath path = new ArcPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.startFigure();
        // Each figure is two cubic Béziers meeting at a midpoint, t1 for the first and lr4 for the
        // second; startFigure before each moveTo keeps the figures unconnected, and neither is
        // closed.
        path.moveTo(l1, a1);
        path.cubicBezTo(new PointD(l3, ta1), new PointD(r2, il1), new PointD(t1, a1));
        path.cubicBezTo(new PointD(il2, ta1), new PointD(ir1, il1), new PointD(r3, a1));
        path.startFigure();
        path.moveTo(il4, ta2);
        path.cubicBezTo(new PointD(lr2, ba2), new PointD(lr3, ir2), new PointD(lr4, ta2));
        path.cubicBezTo(new PointD(stop1, ba2), new PointD(stop2, ir2), new PointD(ir4, ta2));
        return path;
    }

    @Override
    public Object clone() {
        // Returns copy(), so a clone is a new BlockArc with the adjust values copied, typed as
        // Object.
        return copy();
    }
}
