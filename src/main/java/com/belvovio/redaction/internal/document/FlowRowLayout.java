package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.ChartPointUtil;

final class FlowRowLayout extends FlowRowBase
{
    private float lastX;

    public FlowRowLayout(long context)
    {
        super(context);
        // lastX starts as the float whose bits are the low 32 bits of the packed context.
        lastX = Float.intBitsToFloat((int)context);
    }

    /// Computes row bounds for specific fragment
    /**
     * Computes row bounds for specific fragment
     * @param item Fragment to measure
     * @return Row bounds
     */
    @Override
    public final BoundsRect computeBounds(FlowItem item)
    {
        // Expand this fragment to x
        float height = Math.max(getBounds().getHeight(), item.getHeight());
        // Height can grow for any item, but left and right widen only for items with extent. Right
        // 50, cursor 40 and width 20 give right 60.
        float left = getBounds().getLeft();
        float right = getBounds().getRight();

        // Inc bounds
        if (item.hasExtent())
        {
            left = Math.min(left, getCursorX());
            right = Math.max(right, getCursorX() + item.getWidth());
        }

        return new BoundsRect(left, getBounds().getY(), right - left, height);
    }

    /// Appends fragment to line
    /**
     * Appends fragment to line
     * @param item Fragment to append
     */
    @Override
    public final void append(FlowItem item)
    {
        // Update bounds
        setBounds(computeBounds(item));

        // Position the fragment
        item.setPosition(ChartPointUtil.pack(
            getCursorX(),
            getBounds().getY()
        ));

        // Place this fragment
        getItems().add(item);

        // We appended line
        float left = getCursorX();
        float advanceWidth = item.getAdvance();

        // Save position
        setCursorX(getCursorX() + advanceWidth);
        // A trailing item leaves lastX at its own start while the cursor still advances past it.
        // The next row can then continue from there.
        lastX = item.isTrailing() ? left : getCursorX();
    }

    /// Creates next line fragment
    /**
     * Creates next line fragment
     * @param z Whether the next line continues from the last position
     * @param lineInterval Line interval
     * @return Next line
     */
    @Override
    public final FlowRowBase createNext(boolean z, float lineInterval)
    {
        // Create line
        if (z)
            return new FlowRowStart(
                ChartPointUtil.pack(lastX,
                                   getBounds().getBottom() + lineInterval));

        // When z is false the next row restarts at x 0. Both branches start at the current bottom
        // plus lineInterval.
        return new FlowRowLayout(
            ChartPointUtil.pack(0,
                               getBounds().getBottom() + lineInterval));
    }
}
